/*
 * Marker event with no data; the explicit constructor does nothing beyond the default.
 */
package com.weltetia.sdk.jdreader.common.entity.event_bus_event;

public class HideLoadingEvent extends BaseEvent
{

    public HideLoadingEvent()
    {
    }
}
