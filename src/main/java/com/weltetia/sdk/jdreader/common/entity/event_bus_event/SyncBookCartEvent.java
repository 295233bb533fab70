package com.weltetia.sdk.jdreader.common.entity.event_bus_event;

/**
 * 同步购物车数量的事件
 */
public class SyncBookCartEvent extends BaseEvent {

}
