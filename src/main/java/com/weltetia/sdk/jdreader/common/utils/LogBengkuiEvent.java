/*
 * Empty event type that adds nothing to BaseEvent; only its class sets it apart.
 */
package com.weltetia.sdk.jdreader.common.utils;

import com.weltetia.sdk.jdreader.common.entity.event_bus_event.BaseEvent;

public class LogBengkuiEvent extends BaseEvent {
}
