package com.weltetia.app.reader.user;

import android.content.Context;

import com.weltetia.sdk.jdreader.common.base.utils.SharedPreferences.SharedPreferencesUtils;

/**
 * The community service's sign-in token of the account, kept in the preferences when the account
 * signs in to it; "" when it has none (the service then refuses the request).
 */
public class UserAuth {
    static final String KEY_AUTH_TOKEN = "auth_token";

    public static String getAuthToken(Context context) {
        return SharedPreferencesUtils.getInstance().getString(context, KEY_AUTH_TOKEN, "");
    }
}
