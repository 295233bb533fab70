package com.weltetia.sdk.jdreader.common.entity.event_bus_event;

/**
 * 显示换商弹窗消息
 */
public class ChangeCompanyEntityEvent extends BaseEvent {}
