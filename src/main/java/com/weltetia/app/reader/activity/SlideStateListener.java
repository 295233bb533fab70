package com.weltetia.app.reader.activity;

/**
 * The side menu settled: back on the shelf (screen 1) its title bar is set up again.
 */
class SlideStateListener implements com.bob.android.lib.slide.b {
    private final JDMyLocalResActivity activity;

    SlideStateListener(JDMyLocalResActivity activity) {
        this.activity = activity;
    }

    @Override
    public void a(int whichScreen) {
        if (whichScreen == 1) {
            activity.setupTitleBar();
        }
    }
}
