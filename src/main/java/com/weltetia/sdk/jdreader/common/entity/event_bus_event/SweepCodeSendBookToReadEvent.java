/*
 * Event carrying the id of an ebook loaded after a code scan. The constructor supplies the id, and
 * setEbookId can replace it.
 */
package com.weltetia.sdk.jdreader.common.entity.event_bus_event;

/**
 * 扫码后，网络加载图书成功后，需要提交领取图书消息
 */
public class SweepCodeSendBookToReadEvent extends BaseEvent {

    private long ebookId;

    public SweepCodeSendBookToReadEvent(long ebookId) {
        this.ebookId = ebookId;
    }

    public long getEbookId() {
        return ebookId;
    }

    public void setEbookId(long ebookId) {
        this.ebookId = ebookId;
    }
}
