package com.weltetia.app.reader.activity;

import com.weltetia.app.reader.login.LoginHelper;
import com.weltetia.app.reader.util.HttpListener;

import org.json.JSONObject;

/**
 * The partner login answer: its user and session cookies are kept, then the shelf is synced.
 */
class LoginRequestListener implements HttpListener {
    private final JDMyLocalResActivity activity;

    LoginRequestListener(JDMyLocalResActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onEnd(JSONObject json) {
        String cookies = json.optString("cookies", null);
        if (cookies != null) {
            LoginHelper.saveLogin(json.optString("userName", null), cookies);
            JDMyLocalResActivity.requestSync(activity);
        }
    }
}
