/*
 * Adds nothing to BaseEvent; only its type tells it apart.
 */
package com.weltetia.app.reader.personcenter;

import com.weltetia.sdk.jdreader.common.entity.event_bus_event.BaseEvent;

public class PersonCenterEvent extends BaseEvent {
}
