package com.weltetia.sdk.jdreader.common.entity.event_bus_event;

/**
 * 显示换商成功图标
 */
public class ShowChangeCompanyIconEntityEvent extends BaseEvent {
}
