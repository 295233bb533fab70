/*
 * Shows short user messages through MessageToast; plain, info and warning messages look the same,
 * and debug text only goes to the log.
 */
package com.weltetia.app.reader.common.helper;

import android.util.Log;

import com.weltetia.app.reader.base.pay.MessageToast;

/**
 * Short messages to the user; showDebug only logs.
 */
public class ToastHelper {
    public static void show(String msg) {
        MessageToast.show(msg);
    }

    public static void showInfo(String msg) {
        MessageToast.show(msg);
    }

    public static void showWarning(String msg) {
        MessageToast.show(msg);
    }

    public static void showDebug(String msg) {
        // A null message is logged as the text "null".
        Log.d("ToastHelper", String.valueOf(msg));
    }
}
