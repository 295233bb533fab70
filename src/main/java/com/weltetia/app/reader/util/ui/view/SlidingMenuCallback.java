package com.weltetia.app.reader.util.ui.view;

/**
 * The screen of a SlidingMenuView: its title bar is set up again when the menu closes.
 */
public interface SlidingMenuCallback {
    void setupTitleBar();
}
