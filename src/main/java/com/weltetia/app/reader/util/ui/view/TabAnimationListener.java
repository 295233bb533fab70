/*
 * Sets SlidTabGroupView.animating to true when the page-slide animation starts and back to false
 * when it ends; a repeat leaves the flag alone.
 */
package com.weltetia.app.reader.util.ui.view;

import android.view.animation.Animation;

/**
 * Keeps swipes from switching tabs while the pages slide.
 */
class TabAnimationListener implements Animation.AnimationListener {
    private final SlidTabGroupView view;

    TabAnimationListener(SlidTabGroupView view) {
        this.view = view;
    }

    @Override
    public void onAnimationStart(Animation animation) {
        view.animating = true;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        view.animating = false;
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
