package com.weltetia.app.reader.plugin.pdf;

import com.bob.android.lib.slide.SlideListener;

/**
 * The outline panel opened or closed: the menu is hidden while the panel is open.
 */
public class OutlineSlideListener implements SlideListener {
    private final LePDFActivity activity;

    public OutlineSlideListener(LePDFActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onScreenChanged(int whichScreen) {
        if (whichScreen == 0 && LePDFActivity.readerView != null && LePDFActivity.readerView.isMenuShown()) {
            activity.toggleMenu();
        }
    }
}
