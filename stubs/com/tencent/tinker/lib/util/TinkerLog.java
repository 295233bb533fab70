// Stand-in for Tinker's TinkerLog (hotfix library, not served): formats and passes log lines to the
// installed TinkerLogImp, by default to android.util.Log.
package com.tencent.tinker.lib.util;

import android.util.Log;

public class TinkerLog {

    public interface TinkerLogImp {
        void v(String tag, String msg, Object... obj);

        void i(String tag, String msg, Object... obj);

        void w(String tag, String msg, Object... obj);

        void d(String tag, String msg, Object... obj);

        void e(String tag, String msg, Object... obj);

        void printErrStackTrace(String tag, Throwable tr, String format, Object... obj);
    }

    private static String format(String msg, Object... obj) {
        // An empty argument array returns the message unformatted here, so a lone "%d" or "%%" in
        // it is logged as written. Tinker's default log formats whenever the array is non-null,
        // which throws on "%d" and turns "%%" into "%".
        return obj == null || obj.length == 0 ? msg : String.format(msg, obj);
    }

    private static final TinkerLogImp DEBUG_LOG = new TinkerLogImp() {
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
            Log.e(tag, format(format == null ? "" : format, obj), tr);
        }
    };

    private static TinkerLogImp tinkerLogImp = DEBUG_LOG;

    public static void setTinkerLogImp(TinkerLogImp imp) {
        tinkerLogImp = imp;
    }

    public static TinkerLogImp getImpl() {
        return tinkerLogImp;
    }

    public static void v(String tag, String msg, Object... obj) {
        if (tinkerLogImp != null) {
            tinkerLogImp.v(tag, msg, obj);
        }
    }

    public static void i(String tag, String msg, Object... obj) {
        if (tinkerLogImp != null) {
            tinkerLogImp.i(tag, msg, obj);
        }
    }

    public static void w(String tag, String msg, Object... obj) {
        if (tinkerLogImp != null) {
            tinkerLogImp.w(tag, msg, obj);
        }
    }

    public static void d(String tag, String msg, Object... obj) {
        if (tinkerLogImp != null) {
            tinkerLogImp.d(tag, msg, obj);
        }
    }

    public static void e(String tag, String msg, Object... obj) {
        if (tinkerLogImp != null) {
            tinkerLogImp.e(tag, msg, obj);
        }
    }

    public static void printErrStackTrace(String tag, Throwable tr, String format, Object... obj) {
        if (tinkerLogImp != null) {
            tinkerLogImp.printErrStackTrace(tag, tr, format, obj);
        }
    }
}
