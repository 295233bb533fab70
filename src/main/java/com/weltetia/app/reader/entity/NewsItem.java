package com.weltetia.app.reader.entity;

/**
 * A paragraph of a news article: title and HTML content.
 */
public class NewsItem {
    public String title;
    public String content;
}
