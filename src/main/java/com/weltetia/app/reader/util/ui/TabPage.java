package com.weltetia.app.reader.util.ui;

/**
 * A page that a TabGroupView shows and hides as its tab is chosen.
 */
public interface TabPage {
    void onShow();

    void onHide();
}
