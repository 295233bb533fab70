/*
 * Reads and writes values through AppPrefs' shared preferences. A missing string reads as empty
 * text, and each write is committed synchronously before the method returns.
 */
package com.weltetia.app.reader.common.util;

import com.weltetia.app.reader.util.AppPrefs;

/**
 * Reads the old version's preferences.
 */
public class PrefsHelper {
    public static boolean getBoolean(String key, boolean def) {
        return AppPrefs.getPreferences().getBoolean(key, def);
    }

    /**
     * An absent key and a stored empty string read the same here.
     */
    public static String getString(String key) {
        return AppPrefs.getPreferences().getString(key, "");
    }

    public static void putString(String key, String value) {
        AppPrefs.getPreferences().edit().putString(key, value).commit();
    }

    public static void putBoolean(String key, boolean value) {
        AppPrefs.getPreferences().edit().putBoolean(key, value).commit();
    }
}
