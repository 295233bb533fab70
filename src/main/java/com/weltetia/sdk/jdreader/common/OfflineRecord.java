/*
 * Holds one row of the OFFLINE_RECORD table as six nullable fields, which OfflineRecordDao binds
 * and reads in the column order id, userPin, type, content, time, deleted.
 */
package com.weltetia.sdk.jdreader.common;

/**
 * A record a user made offline, kept until it is sent, mapped to table "OFFLINE_RECORD" by OfflineRecordDao.
 */
public class OfflineRecord {

    /**
     * Primary key; null until OfflineRecordDao inserts the object, then set to the SQLite row id.
     */
    private Long id;
    private String userPin;
    private Integer type;
    private String content;
    private Long time;
    private Integer deleted;

    public OfflineRecord() {
    }

    public OfflineRecord(Long id) {
        this.id = id;
    }

    /**
     * Argument order must match the cursor column order that OfflineRecordDao.readEntity passes
     * in; userPin and content are both Strings, so swapping them would still compile and load
     * values into the wrong fields.
     */
    public OfflineRecord(Long id, String userPin, Integer type, String content, Long time, Integer deleted) {
        this.id = id;
        this.userPin = userPin;
        this.type = type;
        this.content = content;
        this.time = time;
        this.deleted = deleted;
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

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public Long getTime() {
        return time;
    }

    public void setTime(Long time) {
        this.time = time;
    }

    public Integer getDeleted() {
        return deleted;
    }

    public void setDeleted(Integer deleted) {
        this.deleted = deleted;
    }
}
