package com.weltetia.app.reader.activity;

import android.content.Intent;
import android.view.View;

import com.weltetia.app.reader.util.ui.shelf.LocalBookTab;

/**
 * The empty shelf: a tap opens the local books, where books are added.
 */
class EmptyViewClickListener implements View.OnClickListener {
    private final FirstActivity activity;

    EmptyViewClickListener(FirstActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.startActivity(new Intent().setClassName(activity, LocalBookTab.SHELF_ACTIVITY));
    }
}
