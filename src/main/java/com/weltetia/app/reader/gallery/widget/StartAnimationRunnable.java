package com.weltetia.app.reader.gallery.widget;

import android.view.View;
import android.view.animation.TranslateAnimation;

/**
 * Slides the content in (a closed panel) or out (an open one), from where a drag left it; slide
 * modes 0 and 2 hide it above or to the left, the others below or to the right.
 */
class StartAnimationRunnable implements Runnable {
    private final Panel panel;

    StartAnimationRunnable(Panel panel) {
        this.panel = panel;
    }

    @Override
    public void run() {
        boolean vertical = panel.orientation == Panel.VERTICAL;
        int size = vertical ? panel.contentHeight : panel.contentWidth;
        int hidden = (panel.slideMode == 0 || panel.slideMode == 2) ? -size : size;
        float from = panel.opened ? 0 : hidden;
        float to = panel.opened ? hidden : 0;
        if (panel.state == PanelState.TRACKING || panel.state == PanelState.FLYING) {
            from = vertical ? panel.offsetY : panel.offsetX;
        }
        panel.offsetX = 0;
        panel.offsetY = 0;
        if (size == 0 || from == to) {
            panel.state = PanelState.READY;
            if (panel.opened) {
                panel.contentView.setVisibility(View.GONE);
            }
            Panel.updateHandle(panel);
            return;
        }
        TranslateAnimation animation = vertical ? new TranslateAnimation(0, 0, from, to)
                : new TranslateAnimation(from, to, 0, 0);
        long duration = panel.animationDuration > 0 ? panel.animationDuration : panel.defaultDuration;
        animation.setDuration((long) (duration * Math.abs(to - from) / size));
        animation.setAnimationListener(panel.animationListener);
        if (panel.interpolator != null) {
            animation.setInterpolator(panel.interpolator);
        }
        panel.state = PanelState.ANIMATING;
        panel.startAnimation(animation);
    }
}
