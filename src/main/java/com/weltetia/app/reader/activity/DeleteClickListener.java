/*
 * Clears the binding screen's search field when tapped.
 */
package com.weltetia.app.reader.activity;

import android.view.View;

/**
 * Empties the search box.
 */
class DeleteClickListener implements View.OnClickListener {
    private final Bookcase3rdBindActivity activity;

    DeleteClickListener(Bookcase3rdBindActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.searchEdit.setText("");
    }
}
