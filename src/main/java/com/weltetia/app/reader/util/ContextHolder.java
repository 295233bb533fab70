package com.weltetia.app.reader.util;

import android.content.Context;

/**
 * Holds the application context for the old version's static helpers.
 */
public class ContextHolder {
    private static Context context;

    public static void setContext(Context c) {
        context = c.getApplicationContext() != null ? c.getApplicationContext() : c;
    }

    public static Context getContext() {
        return context;
    }
}
