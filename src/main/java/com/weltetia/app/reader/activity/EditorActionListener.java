/*
 * Runs the book search from the keyboard's action key.
 */
package com.weltetia.app.reader.activity;

import android.text.TextUtils;
import android.view.KeyEvent;
import android.widget.TextView;

/**
 * The search key of the keyboard searches like the search button.
 */
class EditorActionListener implements TextView.OnEditorActionListener {
    private final Bookcase3rdBindActivity activity;

    EditorActionListener(Bookcase3rdBindActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // The text is trimmed, so "  abc " searches for "abc", and blank text does nothing.
        String name = v.getText().toString().trim();
        if (!TextUtils.isEmpty(name)) {
            activity.searchBooks(name);
        }
        // true is returned for every action, whether or not a search ran, so the event is always
        // consumed.
        return true;
    }
}
