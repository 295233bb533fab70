package com.weltetia.sdk.jdreader.common.entity.event_bus_event;

/**
 * 未读消息改变事件
 */
public class UnreadNotificationEvent extends BaseEvent {}
