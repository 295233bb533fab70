/*
 * Info and error messages both go through MessageToast.show, so they look exactly alike.
 */
package com.weltetia.app.reader.common.tools;

import com.weltetia.app.reader.base.pay.MessageToast;

/**
 * Short messages to the user.
 */
public class Notifier {
    public static void showInfo(String msg) {
        MessageToast.show(msg);
    }

    public static void showError(String msg) {
        MessageToast.show(msg);
    }
}
