/*
 * Holds five boxed fields for one row, with an empty, an id-only and a full constructor and plain
 * accessors. Nothing is checked or derived, so each field may be null and any length value,
 * negative included, is kept as given.
 */
package com.weltetia.sdk.jdreader.common;

/**
 * Reading time already reported for one book of a user, mapped to table "READING_TIME_DATA" by ReadingTimeDataDao.
 */
public class ReadingTimeData {

    private Long id;
    private String userPin;
    private Long ebookId;
    private Long documentId;
    private Long length;

    public ReadingTimeData() {
    }

    public ReadingTimeData(Long id) {
        this.id = id;
    }

    /**
     * Argument order is id, userPin, ebookId, documentId, length; the three Long parameters after
     * userPin share a type, so swapping them compiles but stores the values in the wrong fields.
     */
    public ReadingTimeData(Long id, String userPin, Long ebookId, Long documentId, Long length) {
        this.id = id;
        this.userPin = userPin;
        this.ebookId = ebookId;
        this.documentId = documentId;
        this.length = length;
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

    public Long getDocumentId() {
        return documentId;
    }

    public void setDocumentId(Long documentId) {
        this.documentId = documentId;
    }

    public Long getLength() {
        return length;
    }

    public void setLength(Long length) {
        this.length = length;
    }
}
