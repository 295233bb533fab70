package com.weltetia.app.reader.gallery.widget;

import android.view.View;
import android.view.animation.Animation;

/**
 * The end of a slide: a closed panel hides its content, the handle shows the new state and the
 * listener hears it.
 */
class PanelAnimationListener implements Animation.AnimationListener {
    private final Panel panel;

    PanelAnimationListener(Panel panel) {
        this.panel = panel;
    }

    @Override
    public void onAnimationStart(Animation animation) {
        panel.state = PanelState.ANIMATING;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        panel.state = PanelState.READY;
        if (panel.opened) {
            panel.contentView.setVisibility(View.GONE);
        }
        panel.clearAnimation();
        Panel.updateHandle(panel);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
