package com.weltetia.sdk.jdreader.jebreader.epub.epub.paging;

import android.graphics.RectF;

/**
 * A laid-out piece of a page: its paragraph index and the rectangle it takes on the page.
 */
public abstract class Element {
    protected int paraIndex;
    protected RectF rect = new RectF();

    public int getParaIndex() {
        return paraIndex;
    }

    public RectF getRect() {
        return rect;
    }

    /**
     * The text this element shows, or the image path for an image.
     */
    public abstract String getContent();
}
