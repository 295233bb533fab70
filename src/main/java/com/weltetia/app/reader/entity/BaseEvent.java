package com.weltetia.app.reader.entity;

/**
 * The intermediate version's event base: its screens subscribe to it and post its kinds on the
 * event bus.
 */
public class BaseEvent extends com.weltetia.sdk.jdreader.common.entity.event_bus_event.BaseEvent {
}
