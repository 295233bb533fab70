package com.weltetia.app.reader.activity;

/**
 * Where a list of free books comes from: its title (and category).
 */
public class BookSource {
    public String title;
    public int categoryId;
}
