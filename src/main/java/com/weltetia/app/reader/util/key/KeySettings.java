package com.weltetia.app.reader.util.key;

import com.weltetia.app.reader.util.AppPrefs;

/**
 * The reader's key setting: whether every page key turns forward ("keyAlwaysNext", off unless set).
 */
public class KeySettings {
    public static boolean isAlwaysNext() {
        return AppPrefs.getPreferences().getBoolean("keyAlwaysNext", false);
    }
}
