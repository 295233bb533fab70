package com.weltetia.app.reader.gallery.widget;

import android.view.MotionEvent;
import android.view.View;

/**
 * Touches on the handle go to the panel's gesture detector; lifting the finger after a drag
 * finishes the move.
 */
class HandleTouchListener implements View.OnTouchListener {
    private final Panel panel;

    HandleTouchListener(Panel panel) {
        this.panel = panel;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (panel.state == PanelState.ANIMATING) {
            return false;
        }
        if (!panel.gestureDetector.onTouchEvent(event) && event.getAction() == MotionEvent.ACTION_UP
                && panel.state == PanelState.TRACKING) {
            panel.post(panel.animateRunnable);
        }
        return false;
    }
}
