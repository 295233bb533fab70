/*
 * Holds one received push message as nullable fields that JDPushMessageDao maps to SQLite columns;
 * null fields are stored as NULL.
 */
package com.weltetia.sdk.jdreader.common;

/**
 * A received push message, mapped to table "JDPUSH_MESSAGE" by JDPushMessageDao.
 */
public class JDPushMessage {

    /**
     * Null until inserted; JDPushMessageDao then sets it to the new row id.
     */
    private Long id;
    private String messageId;
    private Long time;
    private String alerMessage;
    private String content;
    /**
     * Stored as INTEGER 1 or 0, or NULL when null, so a value read back may be true, false or
     * null.
     */
    private Boolean hasShowed;

    public JDPushMessage() {
    }

    public JDPushMessage(Long id) {
        this.id = id;
    }

    /**
     * readEntity passes the six columns in this order, hasShowed last as a Boolean or null.
     */
    public JDPushMessage(Long id, String messageId, Long time, String alerMessage, String content, Boolean hasShowed) {
        this.id = id;
        this.messageId = messageId;
        this.time = time;
        this.alerMessage = alerMessage;
        this.content = content;
        this.hasShowed = hasShowed;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getMessageId() {
        return messageId;
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }

    public Long getTime() {
        return time;
    }

    public void setTime(Long time) {
        this.time = time;
    }

    public String getAlerMessage() {
        return alerMessage;
    }

    public void setAlerMessage(String alerMessage) {
        this.alerMessage = alerMessage;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public Boolean getHasShowed() {
        return hasShowed;
    }

    public void setHasShowed(Boolean hasShowed) {
        this.hasShowed = hasShowed;
    }
}
