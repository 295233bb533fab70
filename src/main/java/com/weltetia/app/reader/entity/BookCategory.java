package com.weltetia.app.reader.entity;

/**
 * A category of the try-read lists.
 */
public class BookCategory {
    public long id;
    public String name;
}
