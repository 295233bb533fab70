package com.weltetia.app.reader.entity;

/**
 * The reader switched between day and night colours: panels repaint in the stored mode.
 */
public class ChangeNightModeEvent extends BaseEvent {
}
