/*
 * Wraps android.util.Log behind a static DEBUG switch that is false, so d, i, e and eOutConsole
 * write nothing and the int methods return 0. When enabled, d, i and e append the caller's thread,
 * file, line and method, found by getFunctionName. i logs at debug level, not info.
 */
package com.weltetia.sdk.jdreader.common.utils;

import android.util.Log;

public class LogUtils {

	private static boolean DEBUG = false;

    public static int d(String tag, String msg) {
		if (DEBUG) {
			return Log.d(tag, msg + getFunctionName());
		}
		return 0;
	}

    public static int i(String tag, String msg) {
		if (DEBUG) {
			return Log.d(tag, msg + getFunctionName());
		}
		return 0;
	}

    public static int e(String tag, String msg) {
		if (DEBUG) {
			return Log.e(tag, msg + getFunctionName());
		}
		return 0;
	}
    /**
     * Walks the stack from the top, skipping native frames, Thread frames and LogUtils frames, so
     * the first frame left is the caller, giving "[main: Foo.java:42 onCreate ]". If every frame
     * is skipped the result is null.
     */
    private static String getFunctionName() {
		String functionName = null;
		StackTraceElement[] stackTrace = Thread.currentThread().getStackTrace();
		if (stackTrace != null) {
			for (StackTraceElement trace : stackTrace) {
				if (trace.isNativeMethod())
					continue;
				if (trace.getClassName().equals(Thread.class.getName()))
					continue;
				if (trace.getClassName().equals(LogUtils.class.getName()))
					continue;
				functionName = "[" + Thread.currentThread().getName() + ": " + trace.getFileName() + ":" + trace.getLineNumber() + " " + trace.getMethodName() + " ]";
				return functionName;
			}
		}
		return functionName;
	}

    public static void eOutConsole(String tag, String message) {
		if (DEBUG) {
			Log.e(tag, message);
		}
	}
}
