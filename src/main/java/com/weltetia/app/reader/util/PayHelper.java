package com.weltetia.app.reader.util;

import android.app.Activity;

/**
 * Helper of the old pay screen: the screen it belongs to.
 */
public class PayHelper {
    private final Activity activity;

    public PayHelper(Activity activity) {
        this.activity = activity;
    }

    public final Activity getActivity() {
        return activity;
    }
}
