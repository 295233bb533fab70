package com.weltetia.sdk.jdreader.common.entity.event_bus_event;

/**
 * 请求是否有新礼包消息
 */
public class ReqIsHaveGiftBagEvent extends BaseEvent{
}
