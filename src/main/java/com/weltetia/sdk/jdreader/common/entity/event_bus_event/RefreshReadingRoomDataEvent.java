package com.weltetia.sdk.jdreader.common.entity.event_bus_event;

/**
 * 刷新阅览室界面数据
 */
public class RefreshReadingRoomDataEvent extends BaseEvent {}
