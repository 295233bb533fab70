/*
 * When a slide-in animation ends, this stamps MyGalleryLayout.lastSelectTime, which restarts the 3
 * s wait that the auto-scroll checks before moving on.
 */
package com.weltetia.app.reader.util.ui.view;

import android.view.animation.Animation;

/**
 * The slide-in of the next gallery item.
 */
class SlideInListener implements Animation.AnimationListener {
    private final MyGalleryLayout layout;

    SlideInListener(MyGalleryLayout layout) {
        this.layout = layout;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // Timing from the animation's end keeps the animation's own length out of the wait.
        layout.lastSelectTime = System.currentTimeMillis();
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
