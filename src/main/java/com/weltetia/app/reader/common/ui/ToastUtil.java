package com.weltetia.app.reader.common.ui;

import com.weltetia.app.reader.base.pay.MessageToast;

/**
 * A short message to the user.
 */
public class ToastUtil {
    public static void show(String msg) {
        MessageToast.show(msg);
    }
}
