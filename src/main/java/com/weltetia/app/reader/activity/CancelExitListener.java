/*
 * Only closes the exit dialog; nothing else changes and the activity stays open.
 */
package com.weltetia.app.reader.activity;

import android.content.DialogInterface;

/**
 * The user stays.
 */
class CancelExitListener implements DialogInterface.OnClickListener {
    private final FirstActivity activity;

    CancelExitListener(FirstActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
