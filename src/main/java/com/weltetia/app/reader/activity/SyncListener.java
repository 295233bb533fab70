package com.weltetia.app.reader.activity;

import com.weltetia.app.reader.localreading.LocalReadingState;
import com.weltetia.app.reader.util.ResultCallback;

import org.json.JSONObject;

/**
 * The shelf sync ended: the local reading screens load the shelf again.
 */
class SyncListener implements ResultCallback {
    private final FirstActivity activity;

    SyncListener(FirstActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onEnd(JSONObject json) {
        LocalReadingState.needRefresh = true;
    }
}
