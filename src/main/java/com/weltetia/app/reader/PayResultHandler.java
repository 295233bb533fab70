package com.weltetia.app.reader;

import android.widget.Toast;

/**
 * An order of the old gift page whose payment is not confirmed (pending, cancelled or failed):
 * the user is told so and stays on the page. Nothing here marks an order paid.
 */
public class PayResultHandler {

    public static void handle() {
        if (MyApplication.getAppContext() != null) {
            Toast.makeText(MyApplication.getAppContext(), "订单尚未支付完成", Toast.LENGTH_SHORT).show();
        }
    }
}
