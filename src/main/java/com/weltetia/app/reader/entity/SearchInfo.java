package com.weltetia.app.reader.entity;

/**
 * A search or a link target: words, what it links to (linkType 1 a web page; targetType 3 a book
 * list) and its address.
 */
public class SearchInfo {
    public String keyword;
    public String title;
    public String imageUrl;
    public int linkType;
    public int targetType;
    public String url;
}
