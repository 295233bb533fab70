package com.weltetia.app.reader.login;

import android.text.TextUtils;

import com.weltetia.app.reader.util.AppPrefs;

/**
 * Keeps the login a partner app passed on: the user name, and the session cookies when given.
 */
public class LoginHelper {
    public static void saveLogin(String userName, String cookies) {
        android.content.SharedPreferences.Editor e = AppPrefs.getPreferences().edit();
        if (!TextUtils.isEmpty(userName)) {
            e.putString("userName", userName);
            UserSession.getInstance().userName = userName;
        }
        if (!TextUtils.isEmpty(cookies)) {
            e.putString("cookies", cookies);
        }
        e.commit();
    }

    public static boolean isLoggedIn() {
        return UserSession.getInstance().isLoggedIn();
    }
}
