/*
 * Empty common superclass that most event types in this package extend.
 */
package com.weltetia.sdk.jdreader.common.entity.event_bus_event;

/**
 * 事件基类
 */
public class BaseEvent
{

    public BaseEvent()
    {
    }

}
