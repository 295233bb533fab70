package com.weltetia.app.reader.activity;

import android.app.Activity;

/**
 * The old reader screen now shown (null when none), for code that must reach it.
 */
public class ActivityHolder {
    private static Activity current;

    public static void setCurrent(Activity activity) {
        current = activity;
    }

    public static Activity getCurrent() {
        return current;
    }
}
