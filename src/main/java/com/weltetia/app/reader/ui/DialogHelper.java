package com.weltetia.app.reader.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

/**
 * Confirmation dialogs of the intermediate version's screens.
 */
public class DialogHelper {
    /**
     * Builds the activity's confirmation dialog: the message with OK (calls confirm) and Cancel
     * (closes it). It is returned unshown.
     */
    public static AlertDialog setup(Activity activity, String message, DialogInterface.OnClickListener confirm) {
        return new AlertDialog.Builder(activity)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, confirm)
                .setNegativeButton(android.R.string.cancel, null)
                .create();
    }
}
