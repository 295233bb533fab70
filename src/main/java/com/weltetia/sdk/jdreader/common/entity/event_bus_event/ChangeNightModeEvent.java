/*
 * Event carrying whether night mode is on; isNight is false until setNight is called.
 */
package com.weltetia.sdk.jdreader.common.entity.event_bus_event;

public class ChangeNightModeEvent extends BaseEvent
{
    private boolean isNight;

    public boolean isNight()
    {
        return isNight;
    }

    public void setNight(boolean night)
    {
        isNight = night;
    }
}
