/*
 * Event carrying a login token supplied at construction; only a getter exists, so the token is
 * read-only.
 */
package com.weltetia.sdk.jdreader.common.entity.event_bus_event;

public class JDLoginEvent extends BaseEvent
{
    private String token;

    public JDLoginEvent(String token)
    {
        this.token = token;
    }

    public String getToken()
    {
        return token;
    }
}
