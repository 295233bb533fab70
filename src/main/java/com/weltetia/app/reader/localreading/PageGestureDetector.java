/*
 * Routes the page view's touch stream to PageView. Single-pointer events go to a GestureDetector
 * whose callbacks become tap, long-press, drag and fling calls. Events with more than one pointer
 * go to a ScaleGestureDetector for zoom. Touch down and touch up are also sent to PageView
 * directly. The dragging flag ties one gesture together: it is cleared on down and up, and it
 * decides whether a scroll starts a drag or moves one.
 */
package com.weltetia.app.reader.localreading;

import android.graphics.PointF;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

/**
 * Turns the touches of the page view into its page-turn calls: touch down, drag start/move,
 * touch up, single tap, long press, fling end and pinch zoom.
 */
public class PageGestureDetector {
    private final PageView pageView;
    private final GestureDetector gestureDetector;
    private final ScaleGestureDetector scaleDetector;
    /**
     * True once onDragStart has accepted the current gesture.
     */
    private boolean dragging = false;

    public PageGestureDetector(PageView view) {
        this.pageView = view;
        gestureDetector = new GestureDetector(view.getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                pageView.onSingleTap(e);
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                pageView.onLongPress(e);
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                PointF p = new PointF(e2.getX(), e2.getY());
                if (!dragging) {
                    // If the view refuses the start, the next scroll of the same gesture asks
                    // again.
                    dragging = pageView.onDragStart(p);
                    return dragging;
                }
                return pageView.onDragMove(p);
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                return pageView.onFlingEnd();
            }
        });
        gestureDetector.setIsLongpressEnabled(true);
        scaleDetector = new ScaleGestureDetector(view.getContext(), new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScaleBegin(ScaleGestureDetector detector) {
                pageView.onZoomStart();
                return true;
            }

            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // The factor is relative to the previous scale event; for example, 1.1 means the
                // fingers are 10% further apart than last time.
                return pageView.onScale(detector.getScaleFactor());
            }
        });
    }

    public boolean onTouchEvent(MotionEvent event) {
        // Any event with two or more pointers goes only to the scale detector, so taps and drags
        // are not reported while pinching.
        if (event.getPointerCount() > 1) {
            return scaleDetector.onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Each new touch starts out not dragging. The down event then also reaches the
                // gesture detector below, which needs it to detect taps and scrolls.
                dragging = false;
                pageView.onTouchDown(event);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // The detector sees the up event first, so onSingleTapUp or onFling fire before
                // onTouchUp, whose result is returned.
                gestureDetector.onTouchEvent(event);
                dragging = false;
                return pageView.onTouchUp(event);
            default:
                break;
        }
        return gestureDetector.onTouchEvent(event);
    }
}
