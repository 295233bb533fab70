package com.weltetia.app.reader.util.ui.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

/**
 * A dialog of the old PDF reader: title, an optional view of its own, and its buttons.
 */
public class AppDialog extends AlertDialog {
    public AppDialog(Context context) {
        super(context);
    }

    public final void setTitleText(String title) {
        setTitle(title);
    }

    public final void setCustomView(View view) {
        setView(view);
    }

    public final void setConfirmButton(int textId, DialogInterface.OnClickListener listener) {
        setButton(BUTTON_POSITIVE, getContext().getString(textId), listener);
    }

    public final void setCancelButton(int textId, DialogInterface.OnClickListener listener) {
        setButton(BUTTON_NEGATIVE, getContext().getString(textId), listener);
    }
}
