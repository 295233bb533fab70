/*
 * Holds a document's id, title, author and cover as plain fields with getters and setters and no
 * logic; the strings stay null and the id 0 until set.
 */
package com.weltetia.sdk.jdreader.jebreader.entity;

/**
 * The document part of an AboutBookEntity answer.
 */
public class AboutDocument {
    private long id;
    private String title;
    private String author;
    private String cover;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }
}
