/*
 * Event with a public tabIndex field, which is 0 unless a sender assigns it.
 */
package com.weltetia.sdk.jdreader.common.entity.event_bus_event;

/**
 * 打开找书界面
 */
public class OpenAddBookActivityEvent extends BaseEvent{
    public int tabIndex;
}
