package com.weltetia.app.reader.activity;

import android.view.View;
import android.widget.EditText;

/**
 * Clears the error mark of the feedback text once the user is back in it.
 */
class FocusListener implements View.OnFocusChangeListener {
    private final FeedbackActivity activity;

    FocusListener(FeedbackActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus && v instanceof EditText) {
            ((EditText) v).setError(null);
        }
    }
}
