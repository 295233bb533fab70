package com.weltetia.sdk.jdreader.common.entity.event_bus_event;

/**
 * 用户获取贝壳余额成功后通知用户个人信息刷新
 */
public class UpDateUserReadBean extends BaseEvent {}
