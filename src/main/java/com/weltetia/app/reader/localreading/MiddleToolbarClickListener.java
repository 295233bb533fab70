package com.weltetia.app.reader.localreading;

import android.view.View;

/**
 * A tap on the free middle of the toolbar closes it.
 */
public class MiddleToolbarClickListener implements View.OnClickListener {
    private final BookReadActivity activity;

    public MiddleToolbarClickListener(BookReadActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.uiHandler.obtainMessage(ReadHandler.HIDE_TOOLBAR).sendToTarget();
    }
}
