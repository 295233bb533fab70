package com.weltetia.app.reader.activity;

import com.weltetia.app.reader.client.RequestCallback;
import com.weltetia.app.reader.common.util.PrefsHelper;

import org.json.JSONObject;

/**
 * Whether free books wait for the user: the shelf offers them at its next start.
 */
class FreeBookListener implements RequestCallback {
    private final FirstActivity activity;

    FreeBookListener(FirstActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onEnd(JSONObject json) {
        PrefsHelper.putBoolean("showFreeBookDialog", json.optBoolean("hasFreeBook"));
    }
}
