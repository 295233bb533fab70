package com.weltetia.sdk.jdreader.common.entity.event_bus_event;

/**
 * 隐藏换商成功图标
 */
public class HideChangCompanyEvent extends BaseEvent {
}
