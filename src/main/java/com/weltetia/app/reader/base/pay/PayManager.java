package com.weltetia.app.reader.base.pay;

import android.app.Activity;

/**
 * The pay session of the old pay screen: the screen it belongs to.
 */
public class PayManager {
    private final Activity activity;

    public PayManager(Activity activity) {
        this.activity = activity;
    }

    public final Activity getActivity() {
        return activity;
    }
}
