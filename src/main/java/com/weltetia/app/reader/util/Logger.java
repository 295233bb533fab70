/*
 * Static wrappers around android.util.Log. Each message goes through String.valueOf, so a null
 * message is logged as "null". log(msg) uses the fixed tag, and the other methods take the
 * caller's tag.
 */
package com.weltetia.app.reader.util;

import android.util.Log;
import android.widget.Toast;

/**
 * Log output of the old version, plus show() for a short message to the user.
 */
public class Logger {
    private static final String TAG = "JDReader";

    public static void log(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void log(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void debug(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void i(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void show(String msg) {
        // Does nothing until ContextHolder has a context; the toast uses the application context
        // that ContextHolder keeps.
        if (ContextHolder.getContext() != null) {
            Toast.makeText(ContextHolder.getContext(), msg, Toast.LENGTH_SHORT).show();
        }
    }
}
