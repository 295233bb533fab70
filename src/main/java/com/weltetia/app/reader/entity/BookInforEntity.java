package com.weltetia.app.reader.entity;

/**
 * What the old version's book lists show of a book: id, cover, name, author, stars and type.
 */
public class BookInforEntity {
    public int bookid;
    public String picUrl;
    public String name;
    public String author;
    public int star;
    public int bookType;
}
