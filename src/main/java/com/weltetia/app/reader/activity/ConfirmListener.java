package com.weltetia.app.reader.activity;

import android.content.DialogInterface;

/**
 * The document keeps its own name as its book: it is bound under that name, with no server book.
 */
class ConfirmListener implements DialogInterface.OnClickListener {
    private final Bookcase3rdBindActivity activity;

    ConfirmListener(Bookcase3rdBindActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (activity.document != null) {
            activity.serverBookName.setText(activity.document.name);
            activity.bindDocument(null, activity.document.name);
        }
    }
}
