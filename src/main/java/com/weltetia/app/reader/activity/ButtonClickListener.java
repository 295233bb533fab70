/*
 * Routes the two shelf buttons by view id: button1 opens the activity named by
 * LocalBookTab.SHELF_ACTIVITY and button2 opens JDMyAccountActivity; clicks from any other view do
 * nothing.
 */
package com.weltetia.app.reader.activity;

import android.content.Intent;
import android.view.View;

import com.weltetia.app.reader.util.ui.shelf.LocalBookTab;

import com.weltetia.app.reader.R;

/**
 * The two buttons of the cover-flow shelf: button1 the local books, button2 the account.
 */
class ButtonClickListener implements View.OnClickListener {
    private final FirstActivity activity;

    ButtonClickListener(FirstActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.button1) {
            // The shelf activity is started by its class name string, not by a class object.
            activity.startActivity(new Intent().setClassName(activity, LocalBookTab.SHELF_ACTIVITY));
        } else if (v.getId() == R.id.button2) {
            activity.startActivity(new Intent(activity, JDMyAccountActivity.class));
        }
    }
}
