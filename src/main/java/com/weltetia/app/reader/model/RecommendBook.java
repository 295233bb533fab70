package com.weltetia.app.reader.model;

/**
 * A book recommended beside a detail page.
 */
public class RecommendBook {
    public long id;
    public int bookType;
    public String title;
    public String author;
    public String coverUrl;
    /** Screenshots of a media book. */
    public String[] screenshots = new String[0];
}
