/*
 * Event with public noteId and guid fields, which are 0 and null when left unset.
 */
package com.weltetia.sdk.jdreader.common.entity.event_bus_event;

/**
 * 打开点评
 * 
 * 
 */
public class OpenTimelineTweetActivityEvent extends BaseEvent
{
    public long noteId;
    public String guid;
}
