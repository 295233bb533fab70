/*
 * Event carrying a content string fixed at construction; it has no setter, so the content cannot
 * change afterward.
 */
package com.weltetia.sdk.jdreader.common.entity.event_bus_event;

/**
 * 打开dialog
 */

public class CheckUserAliveEvent extends BaseEvent{
    private String content;

    public CheckUserAliveEvent(String content) {
        this.content = content;
    }
    public String getContent() {
        return content;
    }
}
