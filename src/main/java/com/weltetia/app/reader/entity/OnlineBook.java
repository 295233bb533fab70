package com.weltetia.app.reader.entity;

/**
 * A book the user reads online (bookType 1), as handed to the reader.
 */
public class OnlineBook {
    public long id;
    public long bookId;
    public long orderId;
    public int bookType;
    public String title;
    public String author;
    public String coverUrl;
    public String size;
}
