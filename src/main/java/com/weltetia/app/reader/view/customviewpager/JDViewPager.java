/*
 * Auto-scroll is a self-reposting runnable on a main-thread Handler. Each run turns one page and
 * posts the next run after the interval, but only while the autoScroll flag is still true.
 * startAutoScroll and stopAutoScroll set the flag and clear any pending run. Touch dispatch pauses
 * a running auto-scroll on finger down and restarts it on up or cancel. Detaching from the window
 * removes the pending run.
 */
package com.weltetia.app.reader.view.customviewpager;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * A banner pager that turns to the next page every interval while auto-scroll runs. With cycle
 * on, the last page is followed by the first. A finger on the pager holds the turning until it
 * lifts.
 */
public class JDViewPager extends ViewPager {
    public static final long DEFAULT_INTERVAL = 3000;

    private long interval = DEFAULT_INTERVAL;
    private boolean cycle = true;
    private boolean autoScroll;
    private boolean stoppedByTouch;
    /**
     * Using the main looper keeps setCurrentItem on the UI thread wherever the pager is created.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable scrollTask = new Runnable() {
        @Override
        public void run() {
            scrollOnce();
            // The flag is checked after the page turns, so stopAutoScroll ends the chain even
            // while a run is executing.
            if (autoScroll) {
                handler.postDelayed(this, interval);
            }
        }
    };

    public JDViewPager(Context context) {
        super(context);
    }

    public JDViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setInterval(long interval) {
        // Zero or a negative value falls back to 3000 ms.
        this.interval = interval > 0 ? interval : DEFAULT_INTERVAL;
    }

    public void setCycle(boolean cycle) {
        this.cycle = cycle;
    }

    public void startAutoScroll() {
        autoScroll = true;
        // Pending runs are removed before posting, so calling start twice still leaves one chain
        // and does not turn pages twice as fast.
        handler.removeCallbacks(scrollTask);
        handler.postDelayed(scrollTask, interval);
    }

    public void stopAutoScroll() {
        autoScroll = false;
        handler.removeCallbacks(scrollTask);
    }

    private void scrollOnce() {
        PagerAdapter adapter = getAdapter();
        int count = adapter == null ? 0 : adapter.getCount();
        // With zero or one page there is nothing to turn, yet the chain keeps reposting until it
        // is stopped.
        if (count <= 1) {
            return;
        }
        // For example, with 3 pages on page 2, next is 3, which is at least 3. With cycle on, the
        // pager jumps to page 0 without animation; with cycle off it stays on the last page.
        int next = getCurrentItem() + 1;
        if (next >= count) {
            if (cycle) {
                setCurrentItem(0, false);
            }
        } else {
            setCurrentItem(next, true);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN && autoScroll) {
            // The flag records that a touch paused scrolling, so lifting the finger restarts it
            // only if it was running when the finger went down.
            stoppedByTouch = true;
            stopAutoScroll();
        } else if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && stoppedByTouch) {
            stoppedByTouch = false;
            startAutoScroll();
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onDetachedFromWindow() {
        // This drops the pending turn, so a detached pager is not turned. autoScroll stays as it
        // was, and reattaching does not restart the chain until startAutoScroll is called again.
        handler.removeCallbacks(scrollTask);
        super.onDetachedFromWindow();
    }
}
