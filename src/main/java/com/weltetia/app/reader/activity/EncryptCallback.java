package com.weltetia.app.reader.activity;

import android.text.TextUtils;

import com.weltetia.app.reader.util.RequestCallback;

import org.json.JSONObject;

/**
 * Takes the session key the server encrypted with the local public key, then lets the key exchange
 * go on; without one the exchange fails.
 */
class EncryptCallback implements RequestCallback {
    private final RsaEncodeActivity activity;

    EncryptCallback(RsaEncodeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onEnd(JSONObject json) {
        activity.rsaKeyInfo.encryptedKey = json.optString("encryptedKey", "");
        if (TextUtils.isEmpty(activity.rsaKeyInfo.encryptedKey)) {
            activity.rsaKeyInfo.valid = false;
        }
        RsaEncodeActivity.continueEnsureKeys(activity, activity.rsaKeyInfo);
    }

    @Override
    public void onError(String message) {
        activity.rsaKeyInfo.valid = false;
        RsaEncodeActivity.continueEnsureKeys(activity, activity.rsaKeyInfo);
    }
}
