/*
 * Shows msg as a short toast on the context held by ContextHolder, and does nothing while that
 * context is null.
 */
package com.weltetia.app.reader.base.pay;

import android.widget.Toast;

import com.weltetia.app.reader.util.ContextHolder;

/**
 * A short message to the user.
 */
public class MessageToast {
    public static void show(String msg) {
        if (ContextHolder.getContext() != null) {
            Toast.makeText(ContextHolder.getContext(), msg, Toast.LENGTH_SHORT).show();
        }
    }
}
