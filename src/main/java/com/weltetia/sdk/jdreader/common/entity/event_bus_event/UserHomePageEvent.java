/*
 * Event carrying a userPin string, which is null until setUserPin assigns it.
 */
package com.weltetia.sdk.jdreader.common.entity.event_bus_event;

public class UserHomePageEvent extends BaseEvent
{
    private String userPin;

    public String getUserPin()
    {
        return userPin;
    }

    public void setUserPin(String userPin)
    {
        this.userPin = userPin;
    }
}
