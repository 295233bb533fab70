package com.weltetia.sdk.jdreader.common.entity.event_bus_event;

/**
 * 打开我的页
 */
public class OpenPersonCenterEvent extends BaseEvent
{
}
