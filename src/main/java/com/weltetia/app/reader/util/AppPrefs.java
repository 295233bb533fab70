package com.weltetia.app.reader.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The old version's preferences: login cookies, "remember", switches.
 */
public class AppPrefs {
    public static final String NAME = "jdreader_old";

    public static SharedPreferences getPreferences() {
        return ContextHolder.getContext().getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    /** Whether a crash is written to crash.log (on unless switched off). */
    public static boolean isCrashLogEnabled() {
        return getPreferences().getBoolean("crashLog", true);
    }
}
