/*
 * Logging bridge that passes each level of the hot-fix library's log calls to the matching
 * android.util.Log method. Messages are formatted only when arguments are given.
 */
package com.weltetia.sdk.jdreader.common.hotfix.Log;

import android.util.Log;

import com.tencent.tinker.lib.util.TinkerLog;

/**
 * 热修复库的日志输出。
 */
public class MyLogImp implements TinkerLog.TinkerLogImp {

    /**
     * With no arguments, msg is returned unchanged, so a literal % such as "100%" is not parsed as
     * a format specifier and cannot throw.
     */
    private static String format(String msg, Object... obj) {
        return obj == null || obj.length == 0 ? msg : String.format(msg, obj);
    }

    @Override
    public void v(String tag, String msg, Object... obj) {
        Log.v(tag, format(msg, obj));
    }

    @Override
    public void i(String tag, String msg, Object... obj) {
        Log.i(tag, format(msg, obj));
    }

    @Override
    public void w(String tag, String msg, Object... obj) {
        Log.w(tag, format(msg, obj));
    }

    @Override
    public void d(String tag, String msg, Object... obj) {
        Log.d(tag, format(msg, obj));
    }

    @Override
    public void e(String tag, String msg, Object... obj) {
        Log.e(tag, format(msg, obj));
    }

    @Override
    public void printErrStackTrace(String tag, Throwable tr, String format, Object... obj) {
        // A null format becomes an empty string before formatting, so String.format never receives
        // null; the throwable goes to Log.e as the third argument.
        Log.e(tag, format(format == null ? "" : format, obj), tr);
    }
}
