package com.weltetia.sdk.jdreader.jebreader.entity;

/**
 * One book of a store list: id, name, author and cover url.
 */
public class StoreBook {
    public long ebookId;
    public String name;
    public String author;
    public String imageUrl;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }
}
