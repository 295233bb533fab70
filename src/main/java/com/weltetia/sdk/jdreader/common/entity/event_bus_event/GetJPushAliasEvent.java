package com.weltetia.sdk.jdreader.common.entity.event_bus_event;

/**
 * 获取推送别名
 */
public class GetJPushAliasEvent extends BaseEvent {}
