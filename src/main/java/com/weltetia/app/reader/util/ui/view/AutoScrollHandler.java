package com.weltetia.app.reader.util.ui.view;

import android.os.Handler;

/**
 * The handler the gallery's auto-scroll runs on.
 */
class AutoScrollHandler extends Handler {
    private final MyGalleryLayout layout;

    AutoScrollHandler(MyGalleryLayout layout) {
        this.layout = layout;
    }
}
