/*
 * Handles reading-screen messages on the looper of the thread that created it. SHOW_TOOLBAR makes
 * the toolbar visible and opens the seek panel; HIDE_TOOLBAR hides the toolbar; any other code is
 * ignored.
 */
package com.weltetia.app.reader.localreading;

import android.os.Handler;
import android.os.Message;
import android.view.View;

/**
 * UI messages of the reading screen: 1 shows the toolbar (with the page seek panel), 2 hides it.
 */
public class ReadHandler extends Handler {
    public static final int SHOW_TOOLBAR = 1;
    public static final int HIDE_TOOLBAR = 2;

    private final BookReadActivity activity;

    public ReadHandler(BookReadActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        // Messages that arrive before the toolbar exists are dropped.
        if (activity.toolbar == null) {
            return;
        }
        switch (msg.what) {
            case SHOW_TOOLBAR:
                activity.toolbar.setVisibility(View.VISIBLE);
                BookReadActivity.showSeekPagePanel(activity);
                break;
            case HIDE_TOOLBAR:
                activity.toolbar.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }
}
