package com.weltetia.app.reader.localreading;

/**
 * Taps on the middle of the page view.
 */
public interface PageClickListener {
    void onCenterClick();
}
