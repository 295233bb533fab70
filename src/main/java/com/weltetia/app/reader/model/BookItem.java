package com.weltetia.app.reader.model;

/**
 * A row of a store book list (itemType 1 an e-book, 2 a media book).
 */
public class BookItem {
    public long bookId;
    public int bookType;
    public int itemType = 1;
    public String title;
    public String author;
    public String coverUrl;
    public String price;
    public int sales;
    public float score;
    public boolean hasRating;
}
