/*
 * When the button is pressed, hands the task given at construction to activity.executeTask; which
 * button was pressed is not checked.
 */
package com.weltetia.app.reader.activity;

import android.content.DialogInterface;

/**
 * "OK": the gift books are downloaded.
 */
class DownloadConfirmListener implements DialogInterface.OnClickListener {
    private final JDMyLocalResActivity activity;
    private final Runnable task;

    DownloadConfirmListener(JDMyLocalResActivity activity, Runnable task) {
        this.activity = activity;
        this.task = task;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.executeTask(task);
    }
}
