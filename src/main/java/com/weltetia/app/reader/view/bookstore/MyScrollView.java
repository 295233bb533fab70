/*
 * Passes every scroll offset change to one optional listener, after the scroll view has updated
 * itself, with the new and old x and y unchanged.
 */
package com.weltetia.app.reader.view.bookstore;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * A scroll view that reports every scroll position change, for pages whose title bar fades with
 * the scroll.
 */
public class MyScrollView extends ScrollView {

    public interface OnScrollListener {
        void onScroll(int scrollX, int scrollY, int oldScrollX, int oldScrollY);
    }

    /**
     * This is a single slot: a second call to the setter replaces the listener, and null stops the
     * reports.
     */
    private OnScrollListener onScrollListener;

    public MyScrollView(Context context) {
        super(context);
    }

    public MyScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnScrollListener(OnScrollListener onScrollListener) {
        this.onScrollListener = onScrollListener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        // Super runs first so the view's own scroll handling is done before the listener reacts to
        // the new offsets.
        super.onScrollChanged(l, t, oldl, oldt);
        if (onScrollListener != null) {
            // The reported values are pixel offsets of the content, so scrollY is 0 at the top.
            onScrollListener.onScroll(l, t, oldl, oldt);
        }
    }
}
