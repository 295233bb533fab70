package com.weltetia.app.reader.login;

import android.text.TextUtils;

import com.weltetia.app.reader.util.AppPrefs;

/**
 * The signed-in user of the old version: name and id as stored with the login cookies.
 */
public class UserSession {
    private static final UserSession INSTANCE = new UserSession();

    public String userName;

    public static UserSession getInstance() {
        if (INSTANCE.userName == null) {
            INSTANCE.userName = AppPrefs.getPreferences().getString("userName", "");
        }
        return INSTANCE;
    }

    public static String getUserId() {
        return AppPrefs.getPreferences().getString("userId", "");
    }

    public final boolean isLoggedIn() {
        return !TextUtils.isEmpty(AppPrefs.getPreferences().getString("cookies", null));
    }
}
