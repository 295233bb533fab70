package com.weltetia.sdk.jdreader.common.entity.event_bus_event;

/**
 * 刷新电子书籍更新状态
 */
public class RefreshEbookUpdateStateEvent extends BaseEvent {}
