package com.weltetia.sdk.jdreader.common.entity.event_bus_event;

/**
 * 登录成功
 */
public class LoginSuccessEvent extends BaseEvent{}
