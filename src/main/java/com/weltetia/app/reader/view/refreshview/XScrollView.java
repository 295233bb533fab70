/*
 * Calls one optional listener with the new vertical scroll offset each time the scroll position
 * changes.
 */
package com.weltetia.app.reader.view.refreshview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * The reading room's scroll view: reports the vertical scroll position as it changes.
 */
public class XScrollView extends ScrollView {

    public interface onScrllListener {
        void onScrll(int y);
    }

    /**
     * One listener at a time: setting another replaces it, and null turns the reports off.
     */
    private onScrllListener onScrllListener;

    public XScrollView(Context context) {
        super(context);
    }

    public XScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public XScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnScrllListener(onScrllListener listener) {
        this.onScrllListener = listener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        // Super runs first, so the scroll view's own handling is complete before the listener
        // hears of the change.
        super.onScrollChanged(l, t, oldl, oldt);
        if (onScrllListener != null) {
            // Only t, the new vertical offset in pixels, is passed on. The horizontal offset and
            // the old values are dropped.
            onScrllListener.onScrll(t);
        }
    }
}
