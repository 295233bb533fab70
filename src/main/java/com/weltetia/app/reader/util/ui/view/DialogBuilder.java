/*
 * Collects a title, a message, two optional buttons and a cancel listener, and turns them into a
 * CustomDialog in create. Title, message and the cancel listener are set through public fields,
 * the buttons through chaining setters. Any part left null is not applied. show runs create and
 * then shows the result, so each call makes a new dialog.
 */
package com.weltetia.app.reader.util.ui.view;

import android.content.Context;
import android.content.DialogInterface;

/**
 * Builds a dialog of the old version: title, message, up to two buttons and what a cancel does.
 */
public class DialogBuilder {
    private final Context context;
    public String title;
    public String message;
    public DialogInterface.OnCancelListener onCancelListener;
    private String positiveText;
    private DialogInterface.OnClickListener positiveListener;
    private String negativeText;
    private DialogInterface.OnClickListener negativeListener;

    public DialogBuilder(Context context) {
        this.context = context;
    }

    /**
     * Calling this again replaces the earlier text and listener; a null text leaves the positive
     * button out.
     */
    public final DialogBuilder setPositiveButton(String text, DialogInterface.OnClickListener listener) {
        positiveText = text;
        positiveListener = listener;
        return this;
    }

    public final DialogBuilder setNegativeButton(String text, DialogInterface.OnClickListener listener) {
        negativeText = text;
        negativeListener = listener;
        return this;
    }

    public final CustomDialog create() {
        CustomDialog dialog = new CustomDialog(context);
        if (title != null) {
            dialog.setTitle(title);
        }
        if (message != null) {
            dialog.setMessage(message);
        }
        // A button is added only when its text is set. Its listener may be null, and a tap then
        // simply closes the dialog.
        if (positiveText != null) {
            dialog.setButton(DialogInterface.BUTTON_POSITIVE, positiveText, positiveListener);
        }
        if (negativeText != null) {
            dialog.setButton(DialogInterface.BUTTON_NEGATIVE, negativeText, negativeListener);
        }
        if (onCancelListener != null) {
            dialog.setOnCancelListener(onCancelListener);
        }
        return dialog;
    }

    public final CustomDialog show() {
        CustomDialog dialog = create();
        dialog.show();
        return dialog;
    }
}
