// Small working replacement for the com.bob slide library's SlideTouchDelegate (library not served): the
// main view that the Workspace asks before taking a touch (isAnimating) and hands an unused touch to.
package com.bob.android.lib.slide;

import android.view.MotionEvent;

public interface SlideTouchDelegate {
    boolean isAnimating();

    void onTouch(MotionEvent event);
}
