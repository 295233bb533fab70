package com.weltetia.app.reader.bookstore.view;

import android.view.animation.Interpolator;

/**
 * Fast at first, slowing to a stop: the header of PullScrollView springs back with it.
 */
public class PullInterpolator implements Interpolator {

    @Override
    public float getInterpolation(float t) {
        t -= 1.0f;
        return t * t * t * t * t + 1.0f;
    }
}
