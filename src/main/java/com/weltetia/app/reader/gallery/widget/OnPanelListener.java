package com.weltetia.app.reader.gallery.widget;

/**
 * Hears a Panel close or open.
 */
public interface OnPanelListener {
    void onPanelClosed();

    void onPanelOpened();
}
