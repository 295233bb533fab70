/*
 * Holds one mentioned-book row as nullable fields; MentionBookDao maps them to SQLite columns,
 * storing null as NULL.
 */
package com.weltetia.sdk.jdreader.common;

/**
 * A book recently mentioned by a user, mapped to table "MENTION_BOOK" by MentionBookDao.
 */
public class MentionBook {

    /**
     * Local row key, null before insert and set by MentionBookDao to the new row id; separate from
     * mentionBookId.
     */
    private Long id;
    /**
     * Stored in its own INTEGER column and read back as null when that column is NULL.
     */
    private Long mentionBookId;
    private String mentionBookName;
    private Long mentionTime;
    private String userPin;

    public MentionBook() {
    }

    public MentionBook(Long id) {
        this.id = id;
    }

    /**
     * MentionBookDao.readEntity calls this with the five columns in table order.
     */
    public MentionBook(Long id, Long mentionBookId, String mentionBookName, Long mentionTime, String userPin) {
        this.id = id;
        this.mentionBookId = mentionBookId;
        this.mentionBookName = mentionBookName;
        this.mentionTime = mentionTime;
        this.userPin = userPin;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getMentionBookId() {
        return mentionBookId;
    }

    public void setMentionBookId(Long mentionBookId) {
        this.mentionBookId = mentionBookId;
    }

    public String getMentionBookName() {
        return mentionBookName;
    }

    public void setMentionBookName(String mentionBookName) {
        this.mentionBookName = mentionBookName;
    }

    public Long getMentionTime() {
        return mentionTime;
    }

    public void setMentionTime(Long mentionTime) {
        this.mentionTime = mentionTime;
    }

    public String getUserPin() {
        return userPin;
    }

    public void setUserPin(String userPin) {
        this.userPin = userPin;
    }
}
