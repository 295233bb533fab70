/*
 * A ViewPager whose swiping can be turned off with setSpeech. While the flag is set, both touch
 * handlers return false, so no gesture is intercepted or consumed. Pages can then change only
 * through code, such as setCurrentItem.
 */
package com.weltetia.sdk.jdreader.jebreader.epub.reading;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * The reader's page pager. While text is being spoken the pages can not be swiped.
 */
public class ReadViewPager extends ViewPager {
    private boolean isSpeech = false;

    public ReadViewPager(Context context) {
        super(context);
    }

    public ReadViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSpeech(boolean speech) {
        isSpeech = speech;
    }

    public boolean isSpeech() {
        return isSpeech;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Returning false here keeps the pager from taking the gesture from its child views.
        if (isSpeech) {
            return false;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (isSpeech) {
            return false;
        }
        return super.onTouchEvent(ev);
    }
}
