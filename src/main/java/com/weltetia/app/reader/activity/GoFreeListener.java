package com.weltetia.app.reader.activity;

import android.content.DialogInterface;
import android.content.Intent;

import com.weltetia.app.reader.common.util.PrefsHelper;

/**
 * "Get them": opens the free books; the offer is not made again.
 */
class GoFreeListener implements DialogInterface.OnClickListener {
    private final FirstActivity activity;

    GoFreeListener(FirstActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        PrefsHelper.putBoolean("showFreeBookDialog", false);
        activity.startActivity(new Intent(activity, FreeBookActivity.class));
    }
}
