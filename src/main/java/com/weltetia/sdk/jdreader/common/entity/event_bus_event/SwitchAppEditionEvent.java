/*
 * Marker event with no data; the explicit constructor adds no behaviour.
 */
package com.weltetia.sdk.jdreader.common.entity.event_bus_event;

/**
 * 切换App版本
 */
public class SwitchAppEditionEvent extends BaseEvent
{

    public SwitchAppEditionEvent() {
    }
}
