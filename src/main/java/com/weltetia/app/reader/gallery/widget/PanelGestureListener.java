/*
 * Turns gestures on the panel handle into panel moves. onDown clears the drag sum and calls the
 * panel's startAnimation. onScroll adds to the drag, clamps it to the content's range on the
 * panel's axis, stores it as the panel's offset and redraws. onFling marks the panel FLYING and
 * posts the panel's animation runnable, which starts from that offset.
 */
package com.weltetia.app.reader.gallery.widget;

import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * Drags of the handle move the content along the slide axis (within its size); a fling finishes
 * the move.
 */
class PanelGestureListener extends GestureDetector.SimpleOnGestureListener {
    private final Panel panel;
    /**
     * Running drag distance since onDown, in pixels, signed in the direction the finger moved.
     */
    private float scrollX;
    private float scrollY;

    PanelGestureListener(Panel panel) {
        this.panel = panel;
    }

    final void setScroll(int x, int y) {
        scrollX = x;
        scrollY = y;
    }

    @Override
    public boolean onDown(MotionEvent e) {
        scrollX = 0;
        scrollY = 0;
        panel.startAnimation();
        return true;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        panel.state = PanelState.FLYING;
        panel.post(panel.animateRunnable);
        return true;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        panel.state = PanelState.TRACKING;
        boolean hideBefore = panel.slideMode == 0 || panel.slideMode == 2;
        if (panel.orientation == Panel.VERTICAL) {
            // distanceY is the old position minus the new, so subtracting it adds the finger's
            // move. A drag up of 30 px gives -30, which stays -30 when hideBefore holds and
            // contentHeight is 200, while a drag of -250 clamps to -200.
            scrollY -= distanceY;
            panel.offsetY = hideBefore ? Panel.clamp(scrollY, -panel.contentHeight, 0)
                    : Panel.clamp(scrollY, 0, panel.contentHeight);
        } else {
            scrollX -= distanceX;
            panel.offsetX = hideBefore ? Panel.clamp(scrollX, -panel.contentWidth, 0)
                    : Panel.clamp(scrollX, 0, panel.contentWidth);
        }
        panel.invalidate();
        return true;
    }
}
