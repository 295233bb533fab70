package com.weltetia.sdk.jdreader.common.entity.event_bus_event;

/**
 * 打开登录界面
 */
public class OpenLoginActivityEvent extends BaseEvent{}
