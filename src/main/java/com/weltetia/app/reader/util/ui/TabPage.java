package com.weltetia.app.reader.util.ui;

/**
 * A page that a TabGroupView shows and hides as its tab is chosen.
 */
public interface TabPage {
    void onShow();

    void onHide();

    /** The page's view (null while it has none). */
    default android.view.View getTabView() {
        return null;
    }
}
