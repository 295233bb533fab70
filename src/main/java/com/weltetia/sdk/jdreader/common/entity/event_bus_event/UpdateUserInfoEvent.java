package com.weltetia.sdk.jdreader.common.entity.event_bus_event;

/**
 * 修改用户信息成功后，更新单例中的信息
 */
public class UpdateUserInfoEvent extends BaseEvent {}
