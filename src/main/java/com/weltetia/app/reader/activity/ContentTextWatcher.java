/*
 * Removes the error mark on the feedback field as soon as its text changes; the other two
 * callbacks do nothing.
 */
package com.weltetia.app.reader.activity;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Clears the error mark of the feedback text while the user types.
 */
class ContentTextWatcher implements TextWatcher {
    private final FeedbackActivity activity;

    ContentTextWatcher(FeedbackActivity activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // setError is called only when an error is set, so typing without an error leaves the
        // field untouched.
        if (activity.contentEdit.getError() != null) {
            activity.contentEdit.setError(null);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
