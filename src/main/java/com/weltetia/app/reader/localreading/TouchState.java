package com.weltetia.app.reader.localreading;

import android.graphics.PointF;

/**
 * Where the finger is on the page view (in render coordinates) and how hard it presses.
 */
public class TouchState {
    public final PointF position = new PointF();
    public float pressure = 0.8f;
    private final PageView pageView;

    public TouchState(PageView pageView, byte mode) {
        this.pageView = pageView;
    }
}
