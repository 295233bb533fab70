/*
 * Plain entity for one record: a row id, user, book and document identifiers, and a last-update
 * value. All fields are boxed, so each can be null and map to SQL NULL.
 */
package com.weltetia.sdk.jdreader.common;

/**
 * Last bookmark sync time of one book for one user, mapped to table "BOOK_MARK_SYNC" by BookMarkSyncDao.
 */
public class BookMarkSync {

    private Long id;
    private String userPin;
    private Long ebookId;
    private Long docId;
    private Long lastUpdateTime;

    /**
     * No-argument constructor, so a record can be created empty and filled through setters.
     */
    public BookMarkSync() {
    }

    public BookMarkSync(Long id) {
        this.id = id;
    }

    /**
     * The argument order matches the column order that BookMarkSyncDao.readEntity passes in: id,
     * userPin, ebookId, docId, lastUpdateTime.
     */
    public BookMarkSync(Long id, String userPin, Long ebookId, Long docId, Long lastUpdateTime) {
        this.id = id;
        this.userPin = userPin;
        this.ebookId = ebookId;
        this.docId = docId;
        this.lastUpdateTime = lastUpdateTime;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getUserPin() {
        return userPin;
    }

    public void setUserPin(String userPin) {
        this.userPin = userPin;
    }

    public Long getEbookId() {
        return ebookId;
    }

    public void setEbookId(Long ebookId) {
        this.ebookId = ebookId;
    }

    public Long getDocId() {
        return docId;
    }

    public void setDocId(Long docId) {
        this.docId = docId;
    }

    public Long getLastUpdateTime() {
        return lastUpdateTime;
    }

    public void setLastUpdateTime(Long lastUpdateTime) {
        this.lastUpdateTime = lastUpdateTime;
    }
}
