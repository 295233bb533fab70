/*
 * Holds three boxed fields with an empty, an id-only and a full constructor and plain accessors;
 * each field may be null and nothing is validated.
 */
package com.weltetia.sdk.jdreader.common;

/**
 * The receive record of a gift book for a user, mapped to table "SEND_BOOK_RECEIVE_INFO" by SendBookReceiveInfoDao.
 */
public class SendBookReceiveInfo {

    private Long id;
    private Long ebookId;
    private String userPin;

    public SendBookReceiveInfo() {
    }

    public SendBookReceiveInfo(Long id) {
        this.id = id;
    }

    /**
     * Order is id, ebookId, userPin, matching the column order that SendBookReceiveInfoDao uses
     * for SEND_BOOK_RECEIVE_INFO.
     */
    public SendBookReceiveInfo(Long id, Long ebookId, String userPin) {
        this.id = id;
        this.ebookId = ebookId;
        this.userPin = userPin;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getEbookId() {
        return ebookId;
    }

    public void setEbookId(Long ebookId) {
        this.ebookId = ebookId;
    }

    public String getUserPin() {
        return userPin;
    }

    public void setUserPin(String userPin) {
        this.userPin = userPin;
    }
}
