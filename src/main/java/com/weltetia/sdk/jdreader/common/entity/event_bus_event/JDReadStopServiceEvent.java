package com.weltetia.sdk.jdreader.common.entity.event_bus_event;

/**
 * 关闭app,停止后台服务
 */
public class JDReadStopServiceEvent extends BaseEvent {
}
