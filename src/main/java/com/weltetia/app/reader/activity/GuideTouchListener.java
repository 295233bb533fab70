/*
 * Hides the touched guide view when the finger lifts and records in preferences that it should not
 * be shown again.
 */
package com.weltetia.app.reader.activity;

import android.view.MotionEvent;
import android.view.View;

import com.weltetia.app.reader.common.util.PrefsHelper;

/**
 * A touch on the guide page hides it for good.
 */
class GuideTouchListener implements View.OnTouchListener {
    private final JDMyLocalResActivity activity;

    GuideTouchListener(JDMyLocalResActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            v.setVisibility(View.GONE);
            PrefsHelper.putBoolean("localGuidePage", false);
        }
        // Returning true for every event, ACTION_DOWN included, is what lets ACTION_UP reach this
        // listener, and it keeps the touches from the views beneath.
        return true;
    }
}
