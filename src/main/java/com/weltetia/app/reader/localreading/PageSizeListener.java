package com.weltetia.app.reader.localreading;

/**
 * Told when the page view changes size.
 */
public interface PageSizeListener {
    void onSizeChanged(int width, int height);
}
