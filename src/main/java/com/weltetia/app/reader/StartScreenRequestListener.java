package com.weltetia.app.reader;

import android.text.TextUtils;

import com.weltetia.app.reader.common.util.PrefsHelper;
import com.weltetia.app.reader.util.RequestListener;

import org.json.JSONObject;

/**
 * The answer about the start image: when it names an image, that image is downloaded for the
 * next start, and the time of the check is kept.
 */
class StartScreenRequestListener implements RequestListener {
    private final LunchActivity activity;

    StartScreenRequestListener(LunchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onEnd(JSONObject json) {
        if (json == null) {
            return;
        }
        PrefsHelper.putString("downloadPicPreTime", String.valueOf(System.currentTimeMillis()));
        String url = json.optString("picUrl", json.optString("url", ""));
        if (!TextUtils.isEmpty(url) && !"null".equals(url)) {
            LunchActivity.downloadStartScreen(activity, url);
        }
    }
}
