package com.weltetia.sdk.jdreader.common.entity.event_bus_event;

/**
 * 修改头像成功后，更新单例中的头像
 */
public class UpdateUserAvatarEvent extends BaseEvent {}
