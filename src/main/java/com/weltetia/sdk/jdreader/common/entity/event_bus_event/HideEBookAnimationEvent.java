/*
 * Marker event with no fields; its type is the entire signal.
 */
package com.weltetia.sdk.jdreader.common.entity.event_bus_event;

public class HideEBookAnimationEvent extends BaseEvent {

}
