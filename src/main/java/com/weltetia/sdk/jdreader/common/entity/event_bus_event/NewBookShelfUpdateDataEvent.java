package com.weltetia.sdk.jdreader.common.entity.event_bus_event;

/**
 * 书架更新数据
 */
public class NewBookShelfUpdateDataEvent extends BaseEvent{}
