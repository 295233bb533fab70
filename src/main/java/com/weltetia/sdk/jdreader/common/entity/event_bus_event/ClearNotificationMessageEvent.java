/*
 * Event naming which notification category to clear. TYPE_FIND and TYPE_MESSAGE are the two values
 * offered, but the public field accepts any string, including null.
 */
package com.weltetia.sdk.jdreader.common.entity.event_bus_event;

/**
 * 清除通知消息
 */
public class ClearNotificationMessageEvent extends BaseEvent {
    public static final String TYPE_FIND = "find";
    public static final String TYPE_MESSAGE = "message";

    public String type;

    public ClearNotificationMessageEvent(String type) {
        this.type = type;
    }

}
