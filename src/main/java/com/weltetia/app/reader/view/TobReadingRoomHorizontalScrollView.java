/*
 * A HorizontalScrollView with no scroll bar or over-scroll glow that watches its own touch stream.
 * Once a drag reaches the right end, it records where the finger was. If the finger lifts far
 * enough left of that point, it calls the listener. The recorded point is reset on every down, up
 * and cancel, and every event still goes on to normal scrolling.
 */
package com.weltetia.app.reader.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.HorizontalScrollView;

/**
 * A row of books that scrolls sideways. Pulled on past its right end (by a quarter of its width
 * or 60dp, whichever is less), it tells its listener, which opens the full list; setOpenToRight
 * turns that off for short rows.
 */
public class TobReadingRoomHorizontalScrollView extends HorizontalScrollView {

    public interface OnToRightListener {
        void onToRight();
    }

    private OnToRightListener onToRightListener;
    private boolean openToRight = true;
    /**
     * The x where the finger was when the row first could not scroll further right during this
     * gesture; -1 means not yet.
     */
    private float pullStartX = -1;

    public TobReadingRoomHorizontalScrollView(Context context) {
        super(context);
        init();
    }

    public TobReadingRoomHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public TobReadingRoomHorizontalScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setHorizontalScrollBarEnabled(false);
        setOverScrollMode(OVER_SCROLL_NEVER);
    }

    public void setOnToRightListener(OnToRightListener onToRightListener) {
        this.onToRightListener = onToRightListener;
    }

    public void setOpenToRight(boolean openToRight) {
        this.openToRight = openToRight;
    }

    /**
     * A row 320px wide at density 2 gives min(80, 120) = 80px.
     */
    private float threshold() {
        float sixtyDp = 60 * getResources().getDisplayMetrics().density;
        return Math.min(getWidth() / 4f, sixtyDp);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                pullStartX = -1;
                break;
            case MotionEvent.ACTION_MOVE:
                // canScrollHorizontally(1) is false when the content's right edge is showing. The
                // start point is taken only once and is dropped if the row can scroll right again.
                if (!canScrollHorizontally(1)) {
                    if (pullStartX < 0) {
                        pullStartX = ev.getX();
                    }
                } else {
                    pullStartX = -1;
                }
                break;
            case MotionEvent.ACTION_UP:
                // The distance is start minus current x, because pulling on past the right end
                // moves the finger left; a start of 300 and a lift at 200 gives 100px.
                if (pullStartX >= 0 && pullStartX - ev.getX() > threshold()
                        && openToRight && onToRightListener != null) {
                    onToRightListener.onToRight();
                }
                pullStartX = -1;
                break;
            case MotionEvent.ACTION_CANCEL:
                pullStartX = -1;
                break;
            default:
                break;
        }
        // Every event is passed on, so scrolling and flinging work as usual while the pull is
        // tracked.
        return super.onTouchEvent(ev);
    }
}
