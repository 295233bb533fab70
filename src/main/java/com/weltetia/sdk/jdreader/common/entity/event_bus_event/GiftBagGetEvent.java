package com.weltetia.sdk.jdreader.common.entity.event_bus_event;

public class GiftBagGetEvent {
}
