/*
 * Dismisses the rename dialog it was built with and does nothing else, so no rename happens.
 */
package com.weltetia.app.reader.localreading;

import android.app.AlertDialog;
import android.view.View;

/**
 * "Cancel" of the rename dialog.
 */
public class CancelClickListener implements View.OnClickListener {
    private final BookNavActivity activity;
    private final AlertDialog dialog;

    public CancelClickListener(BookNavActivity activity, AlertDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
