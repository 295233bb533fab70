package com.weltetia.sdk.jdreader.common.entity.event_bus_event;

/**
 * 跳转我的页面
 */
public class GuidePersonCenterEvent extends BaseEvent
{
}
