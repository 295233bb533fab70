/*
 * Thin wrappers over android.util.Log that write only while DEBUG is true; by default that is the
 * build's debug flag.
 */
package com.weltetia.app.reader.personcenter.old;

import android.util.Log;

import com.weltetia.app.reader.BuildConfig;

/**
 * 日志：调试包才输出
 */
public class MZLog {

    /**
     * DEBUG is public and not final, so code can switch logging on or off at runtime.
     */
    public static boolean DEBUG = BuildConfig.DEBUG;

    public static void d(String tag, String msg) {
        if (DEBUG) {
            // String.valueOf turns a null message into "null", so a null message is still written.
            Log.d(tag, String.valueOf(msg));
        }
    }

    public static void i(String tag, String msg) {
        if (DEBUG) {
            Log.i(tag, String.valueOf(msg));
        }
    }

    public static void e(String tag, String msg) {
        if (DEBUG) {
            Log.e(tag, String.valueOf(msg));
        }
    }

    /** 同时打到控制台，调试时看 */
    public static void eOutConsole(String tag, String msg) {
        if (DEBUG) {
            Log.e(tag, String.valueOf(msg));
            // Also goes to standard output, with the tag and message joined by a colon.
            System.out.println(tag + ": " + msg);
        }
    }
}
