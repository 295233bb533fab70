/*
 * Watches each gesture as it is dispatched, before the pager or its pages handle it. It calls the
 * single-touch listener when the finger lifts close to where it went down and soon enough. Events
 * are always passed on afterwards, so the pager still swipes as usual.
 */
package com.weltetia.app.reader.view.bookstore;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

/**
 * A store pager that also reports a plain tap (a touch that neither moved nor lasted long) to its
 * single-touch listener, so a page can open what it shows while swiping still turns pages.
 */
public class AutoViewPager extends ViewPager {

    public interface OnSingleTouchListener {
        void onSingleTouch(View view);
    }

    private OnSingleTouchListener onSingleTouchListener;
    private float downX;
    private float downY;
    private long downTime;
    private final int touchSlop;

    public AutoViewPager(Context context) {
        super(context);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public AutoViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setOnSingleTouchListener(OnSingleTouchListener onSingleTouchListener) {
        this.onSingleTouchListener = onSingleTouchListener;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // getActionMasked ignores pointer-index bits; only the first-finger down and the final up
        // matter here.
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                downTime = ev.getEventTime();
                break;
            case MotionEvent.ACTION_UP:
                // Example: with a slop of 24 px, down at (100, 100) and up at (110, 95) within the
                // long-press timeout counts as a tap. Moving 30 px sideways or holding long does
                // not.
                if (Math.abs(ev.getX() - downX) < touchSlop && Math.abs(ev.getY() - downY) < touchSlop
                        && ev.getEventTime() - downTime < ViewConfiguration.getLongPressTimeout()
                        && onSingleTouchListener != null) {
                    // The pager itself is passed, not the page that was touched.
                    onSingleTouchListener.onSingleTouch(this);
                }
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(ev);
    }
}
