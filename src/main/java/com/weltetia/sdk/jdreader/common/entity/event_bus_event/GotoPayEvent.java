/*
 * Event carrying the id of the ebook to purchase; ebookId is 0 until setEbookId is called.
 */
package com.weltetia.sdk.jdreader.common.entity.event_bus_event;

/**
 * 购买事件 
 */
    public class GotoPayEvent extends BaseEvent {

        private long ebookId;

        public long getEbookId() {
        return ebookId;
    }

        public void setEbookId(long ebookId) {
        this.ebookId = ebookId;
    }

    }
