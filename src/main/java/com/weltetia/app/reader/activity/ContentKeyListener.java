/*
 * Submits the feedback form when Enter is released in the text field.
 */
package com.weltetia.app.reader.activity;

import android.view.KeyEvent;
import android.view.View;

/**
 * Enter in the feedback text submits the form.
 */
class ContentKeyListener implements View.OnKeyListener {
    private final FeedbackActivity activity;

    ContentKeyListener(FeedbackActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Only the key-up is taken, so one press submits once; the key-down returns false and
        // still reaches the view.
        if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_UP) {
            FeedbackActivity.submitFeedback(activity);
            return true;
        }
        return false;
    }
}
