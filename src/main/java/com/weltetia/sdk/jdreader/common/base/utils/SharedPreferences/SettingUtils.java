/*
 * Wraps one private preferences file named "settings", taken from the application object that
 * JDReadApplicationLike returns, behind a lazily created singleton with double-checked locking.
 * Each put method stages a value on the one shared editor and commits it at once, ignoring the
 * success flag that commit returns. Each get method reads straight from the preferences object.
 */
package com.weltetia.sdk.jdreader.common.base.utils.SharedPreferences;

import android.content.Context;
import android.content.SharedPreferences;

import com.weltetia.app.reader.application.JDReadApplicationLike;

/**
 * 获取Preferences的工具类
 */
public class SettingUtils {
    /**
     * Volatile so that a thread passing the unlocked null check in getInstance also sees the
     * fields the constructor set.
     */
    private static volatile SettingUtils instance = null;

    private SharedPreferences.Editor editor = null;
    private SharedPreferences preferences = null;

    public SettingUtils() {
        preferences = JDReadApplicationLike.getInstance().getApplication().getSharedPreferences("settings", Context.MODE_PRIVATE);
        // The one editor is kept for the object's whole life, so edits from all put methods go
        // through it.
        editor = preferences.edit();
    }

    public static SettingUtils getInstance() {
        if (instance == null) {
            synchronized (SettingUtils.class) {
                if (instance == null) {
                    instance = new SettingUtils();
                }
            }
        }
        return instance;
    }

    public void putString(String key, String value) {
        editor.putString(key, value);
        editor.commit();
    }

    public String getString(String key, String defValue) {
        return preferences.getString(key, defValue);
    }

    public String getString(String key) {
        return preferences.getString(key, "");
    }

    public void putBoolean(String key, boolean value) {
        editor.putBoolean(key, value);
        editor.commit();
    }

    public boolean getBoolean(String key) {
        return preferences.getBoolean(key, false);
    }

    public boolean getBoolean(String key, boolean defValue) {
        return preferences.getBoolean(key, defValue);
    }

    public void putInt(String key, int value) {
        editor.putInt(key, value);
        editor.commit();
    }

    public int getInt(String key) {
        // With no default given, a missing key and a stored -1 both read back as -1; use the
        // two-argument form when -1 is a real value.
        return preferences.getInt(key, -1);
    }

    public int getInt(String key, int defValue) {
        return preferences.getInt(key, defValue);
    }

    public void putLong(String key, long value) {
        editor.putLong(key, value);
        editor.commit();
    }


    public long getLong(String key) {
        return preferences.getLong(key, -1);
    }

    /**
     * The default is an int widened to long, so only defaults within int range can be passed here.
     */
    public long getLong(String key, int defValue) {
        return preferences.getLong(key, defValue);
    }
}
