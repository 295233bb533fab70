package com.weltetia.app.reader.gallery.widget;

/**
 * States of a Panel's move (READY ... FLYING) and of the shelf's panel as it is shown (opened or
 * closed, in landscape or portrait).
 */
public enum PanelState {
    READY,
    ABOUT_TO_ANIMATE,
    ANIMATING,
    TRACKING,
    FLYING,
    CLOSED_LANDSCAPE,
    CLOSED_PORTRAIT,
    OPENED_LANDSCAPE,
    OPENED_PORTRAIT
}
