/*
 * Wraps android.util.Log. While DEBUG is false, d, i and e return 0 instead of Log's written byte
 * count; f logs at error level with an empty tag and an appended newline.
 */
package com.weltetia.sdk.jdreader.common.base.utils;

import android.util.Log;

/**
 * 日志工具。DEBUG 为 false 时 d、i、e 不输出；f 总是输出。
 */
public class JDLog {

    private static boolean DEBUG = false;

    public static int d(String tag, String msg) {
        if (DEBUG) {
            return Log.d(tag, msg);
        }
        return 0;
    }

    public static int i(String tag, String msg) {
        if (DEBUG) {
            return Log.i(tag, msg);
        }
        return 0;
    }

    public static int e(String tag, String msg) {
        if (DEBUG) {
            return Log.e(tag, msg);
        }
        return 0;
    }

    public static void f(String msg) {
        Log.e("", msg + "\n");
    }
}
