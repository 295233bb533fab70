/*
 * Wraps android.util.Log so messages carry the caller's thread, file, line and method. d, i, e and
 * eOutConsole log only when DEBUG is set, and the first three return 0 otherwise. f always logs at
 * error level with an empty tag.
 */
package com.weltetia.sdk.jdreader.jebreader.util;

import android.util.Log;

/**
 * 输出日志
 */
public class MZLog {

    /**
     * Private and never changed within the class, so the gated methods stay silent.
     */
    private static boolean DEBUG = false;

    public static int d(String tag, String msg) {
        int retValue = 0;
        if (DEBUG) {
            retValue = Log.d(tag, msg + getFunctionName());
        }
        return retValue;
    }

    public static int i(String tag, String msg) {
        int retValue = 0;
        if (DEBUG) {
            // i logs at debug level, the same as d.
            retValue = Log.d(tag, msg + getFunctionName());
        }
        return retValue;
    }

    public static int e(String tag, String msg) {
        int retValue = 0;
        if (DEBUG) {
            retValue = Log.e(tag, msg + getFunctionName());
        }
        return retValue;
    }

    private static String getFunctionName() {
        String result = null;
        StackTraceElement[] sts = Thread.currentThread().getStackTrace();
        if (sts == null) {
            return null;
        }
        // Skips native frames, Thread frames from getStackTrace and MZLog's own frames, so the
        // first remaining frame is the caller, e.g. "[main: Reader.java:42 open ]".
        for (StackTraceElement st : sts) {
            if (st.isNativeMethod()) {
                continue;
            }
            if (st.getClassName().equals(Thread.class.getName())) {
                continue;
            }
            if (st.getClassName().equals(MZLog.class.getName())) {
                continue;
            }
            result = "[" + Thread.currentThread().getName() + ": " + st.getFileName() + ":" + st.getLineNumber() + " " + st.getMethodName() + " ]";
            return result;
        }
        return result;
    }

    public static void f(String message) {
        String logString = "";
        logString = message + getFunctionName();
        Log.e("", logString + "\n");
        logString = message + "\n";
    }

    public static void eOutConsole(String tag, String msg) {
        if (DEBUG) {
            Log.e(tag, msg);
        }
    }
}
