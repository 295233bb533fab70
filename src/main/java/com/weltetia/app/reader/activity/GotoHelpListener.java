/*
 * Each tap starts a new help screen; the listener keeps no state beyond the screen it starts from.
 */
package com.weltetia.app.reader.activity;

import android.content.Intent;
import android.view.View;

/**
 * Opens the online-reading help (EBookHelpActivity, "key" 1) from the reading-card list.
 */
class GotoHelpListener implements View.OnClickListener {
    private final OnlineReadCardActivity activity;

    GotoHelpListener(OnlineReadCardActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(activity, EBookHelpActivity.class);
        // The extra is an int, so the help screen has to read it as one.
        intent.putExtra("key", 1);
        activity.startActivity(intent);
    }
}
