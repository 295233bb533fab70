/*
 * Event carrying an ebook id and an expiry time held as a string. Both come from the constructor
 * and can be replaced through setters. Unlike most event types in this package, it does not extend
 * BaseEvent.
 */
package com.weltetia.sdk.jdreader.common.entity.event_bus_event;

/**
 * 数字化阅读权益到期，刷新列表
 */
public class UpdataChangDuListEvent {
    private long ebookId;
    private String expireTime;

    public UpdataChangDuListEvent(long ebookId, String expireTime) {
        this.ebookId = ebookId;
        this.expireTime = expireTime;
    }

    public void setEbookId(long ebookId) {
        this.ebookId = ebookId;
    }

    public long getEbookId() {
        return ebookId;
    }

    public String getExpireTime() {
        return expireTime;
    }

    public void setExpireTime(String expireTime) {
        this.expireTime = expireTime;
    }
}
