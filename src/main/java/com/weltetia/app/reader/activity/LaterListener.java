package com.weltetia.app.reader.activity;

import android.content.DialogInterface;

/**
 * "Next time": the offer is made again at the next start.
 */
class LaterListener implements DialogInterface.OnClickListener {
    private final FirstActivity activity;

    LaterListener(FirstActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
