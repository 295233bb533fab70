package com.weltetia.app.reader.model;

/**
 * A search or a link target: words, what it links to (linkType 1 a web page; targetType 3 the book
 * list of a category) and its address or category.
 */
public class SearchInfo {
    public String keyword;
    public String title;
    public String imageUrl;
    public int linkType;
    public int targetType;
    public String url;
    public int categoryId;
}
