package com.weltetia.sdk.jdreader.common.entity.event_bus_event;

/**
 * 有新礼包
 */
public class ShowGiftBagEvent extends BaseEvent {}
