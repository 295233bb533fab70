package com.weltetia.app.reader.util.ui.view;

import android.app.AlertDialog;
import android.content.Context;

/**
 * A dialog of the old version (made by DialogBuilder).
 */
public class CustomDialog extends AlertDialog {
    protected CustomDialog(Context context) {
        super(context);
    }
}
