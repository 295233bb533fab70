/*
 * Event carrying a message string set at construction; it has only a getter, so the message is
 * read-only afterward.
 */
package com.weltetia.sdk.jdreader.common.entity.event_bus_event;

/**
 * 运营服务到期
 */
public class TobServiceExpireEvent extends BaseEvent {
    private String message;

    public TobServiceExpireEvent(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
