/*
 * Plain mutable holder for a book's result code and message, its comment, note and rating counts,
 * a total time in seconds and a nested AboutDocument, each reached through a get/set pair with no
 * validation or derived values. Unset int fields read as 0 and unset references as null.
 */
package com.weltetia.sdk.jdreader.jebreader.entity;

public class AboutBookEntity {
    private String code;
    private String message;
    private int bookCommentCount;
    private int notes_count;
    private int rating;
    private int total_time_in_seconds;
    private AboutDocument document;

    public int getBookCommentCount() {
        return bookCommentCount;
    }

    public void setBookCommentCount(int bookCommentCount) {
        this.bookCommentCount = bookCommentCount;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    /**
     * The accessor names keep the underscored field names as they stand, so callers must use
     * getNotes_count and getTotal_time_in_seconds.
     */
    public int getNotes_count() {
        return notes_count;
    }

    public void setNotes_count(int notes_count) {
        this.notes_count = notes_count;
    }

    public int getRating() {
        return rating;
    }

    public void setRating(int rating) {
        this.rating = rating;
    }

    public int getTotal_time_in_seconds() {
        return total_time_in_seconds;
    }

    public void setTotal_time_in_seconds(int total_time_in_seconds) {
        this.total_time_in_seconds = total_time_in_seconds;
    }

    public AboutDocument getDocument() {
        return document;
    }

    public void setDocument(AboutDocument document) {
        this.document = document;
    }
}
