/*
 * Checks the typed password against the open document's core. Success marks the activity as
 * unlocked and builds its views; failure shows the password dialog again with the same saved
 * state.
 */
package com.weltetia.app.reader.plugin.pdf;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;

/**
 * "Yes" of the password dialog: a right password opens the document, a wrong one asks again.
 */
public class PasswordConfirmListener implements View.OnClickListener, DialogInterface.OnClickListener {
    private final LePDFActivity activity;
    private final Bundle savedInstanceState;

    public PasswordConfirmListener(LePDFActivity activity, Bundle savedInstanceState) {
        this.activity = activity;
        this.savedInstanceState = savedInstanceState;
    }

    private void confirm() {
        // Without an input view, an empty password is tried.
        String password = activity.passwordInput == null ? "" : activity.passwordInput.getText().toString();
        // A missing core counts as a wrong password and asks again.
        if (LePDFActivity.pdfCore != null && LePDFActivity.pdfCore.authenticatePassword(password)) {
            activity.hasPassword = true;
            activity.initViews();
        } else {
            activity.showPasswordDialog(savedInstanceState);
        }
    }

    @Override
    public void onClick(View v) {
        confirm();
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Dismissed before confirm, so this dialog is gone before any retry prompt is shown.
        dialog.dismiss();
        confirm();
    }
}
