/*
 * Event carrying only an expiry time string, which setExpireTime can replace. It does not extend
 * BaseEvent.
 */
package com.weltetia.sdk.jdreader.common.entity.event_bus_event;

public class UpdateBookinfoCidEvent {
    private String expireTime;

    public UpdateBookinfoCidEvent(String expireTime) {
        this.expireTime = expireTime;
    }

    public String getExpireTime() {
        return expireTime;
    }

    public void setExpireTime(String expireTime) {
        this.expireTime = expireTime;
    }
}
