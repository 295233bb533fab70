package com.weltetia.app.reader.activity;

import android.text.TextUtils;
import android.view.View;

/**
 * Searches the server's books by the words in the search box.
 */
class SearchClickListener implements View.OnClickListener {
    private final Bookcase3rdBindActivity activity;

    SearchClickListener(Bookcase3rdBindActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        String name = activity.searchEdit.getText().toString().trim();
        if (!TextUtils.isEmpty(name)) {
            activity.searchBooks(name);
        }
    }
}
