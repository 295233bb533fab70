package com.weltetia.sdk.jdreader.common.entity.event_bus_event;

/**
 * 用户点击了礼包中某一个礼物
 */
public class GiftBagClickActionEvent extends BaseEvent {}
