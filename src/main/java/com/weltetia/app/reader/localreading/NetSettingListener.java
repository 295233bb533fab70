/*
 * Sends the user to the system wireless settings from the online reading dialog.
 */
package com.weltetia.app.reader.localreading;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;

import com.weltetia.app.reader.online.OnlineBook;

/**
 * Online reading dialog, no network: opens the system network settings.
 */
public class NetSettingListener implements DialogInterface.OnClickListener {
    private final OnlineBook book;
    private final Activity activity;

    public NetSettingListener(OnlineBook book, Activity activity) {
        this.book = book;
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The dialog is dismissed before the settings screen starts, so it is not left open behind
        // it.
        dialog.dismiss();
        activity.startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
    }
}
