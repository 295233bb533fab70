/*
 * Handles the answer to the public-key request: it stores the key in the screen's shared
 * RsaKeyInfo and resumes continueEnsureKeys in every case.
 */
package com.weltetia.app.reader.activity;

import android.text.TextUtils;

import com.weltetia.app.reader.util.RequestCallback;

import org.json.JSONObject;

/**
 * Takes the server's public key, then lets the key exchange go on; without one the exchange fails.
 */
class RsaKeyCallback implements RequestCallback {
    private final RsaEncodeActivity activity;

    RsaKeyCallback(RsaEncodeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onEnd(JSONObject json) {
        // A missing key becomes an empty string, so the check below marks the keys invalid.
        activity.rsaKeyInfo.publicKey = json.optString("publicKey", "");
        if (TextUtils.isEmpty(activity.rsaKeyInfo.publicKey)) {
            activity.rsaKeyInfo.valid = false;
        }
        RsaEncodeActivity.continueEnsureKeys(activity, activity.rsaKeyInfo);
    }

    @Override
    public void onError(String message) {
        // A failed request still resumes the exchange, with the keys marked invalid.
        activity.rsaKeyInfo.valid = false;
        RsaEncodeActivity.continueEnsureKeys(activity, activity.rsaKeyInfo);
    }
}
