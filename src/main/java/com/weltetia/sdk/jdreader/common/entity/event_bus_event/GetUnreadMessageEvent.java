package com.weltetia.sdk.jdreader.common.entity.event_bus_event;

/**
 * 获取未读消息
 */
public class GetUnreadMessageEvent extends BaseEvent {
   
}
