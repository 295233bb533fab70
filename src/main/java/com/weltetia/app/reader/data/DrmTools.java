package com.weltetia.app.reader.data;

import android.content.Context;
import android.content.SharedPreferences;

import com.weltetia.app.reader.application.JDReadApplicationLike;

import java.util.UUID;

/**
 * The device uuid that book orders and downloads carry. Made once per install and kept in the
 * app's preferences.
 */
public class DrmTools {
    private static final String PREFS = "drm_tools";
    private static final String KEY_UUID = "uuid";
    private static String uuid;

    public static synchronized String getUuid() {
        if (uuid == null) {
            SharedPreferences sp = JDReadApplicationLike.getInstance().getApplication()
                    .getSharedPreferences(PREFS, Context.MODE_PRIVATE);
            uuid = sp.getString(KEY_UUID, null);
            if (uuid == null) {
                uuid = UUID.randomUUID().toString().replace("-", "");
                sp.edit().putString(KEY_UUID, uuid).apply();
            }
        }
        return uuid;
    }

    /**
     * The same uuid, under the short name the request builders use.
     */
    public static String a() {
        return getUuid();
    }
}
