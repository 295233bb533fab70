/*
 * A Runnable that builds a dialog from the given builder and shows it when run.
 */
package com.weltetia.app.reader.activity;

import android.app.AlertDialog;

/**
 * Shows the dialog, unless the screen is closing.
 */
class ShowDialogTask implements Runnable {
    private final FirstActivity activity;
    private final AlertDialog.Builder builder;

    ShowDialogTask(FirstActivity activity, AlertDialog.Builder builder) {
        this.activity = activity;
        this.builder = builder;
    }

    @Override
    public void run() {
        // The task may run later than it was posted, so a screen that is already closing gets no
        // dialog.
        if (!activity.isFinishing()) {
            builder.create().show();
        }
    }
}
