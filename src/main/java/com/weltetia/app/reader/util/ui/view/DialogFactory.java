package com.weltetia.app.reader.util.ui.view;

import android.content.Context;

/**
 * Makes the dialogs of a screen of the old PDF reader.
 */
public class DialogFactory {
    private final Context context;

    public DialogFactory(Context context) {
        this.context = context;
    }

    public final AppDialog create() {
        return new AppDialog(context);
    }
}
