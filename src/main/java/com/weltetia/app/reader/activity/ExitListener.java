/*
 * Finishes the activity when the exit dialog is confirmed; which button was pressed is not
 * checked.
 */
package com.weltetia.app.reader.activity;

import android.content.DialogInterface;

/**
 * The user confirmed leaving: the shelf closes.
 */
class ExitListener implements DialogInterface.OnClickListener {
    private final FirstActivity activity;

    ExitListener(FirstActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.finish();
    }
}
