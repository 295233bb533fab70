package com.weltetia.app.reader.activity;

import android.content.Intent;

import com.weltetia.app.reader.common.helper.BookCache;
import com.weltetia.app.reader.util.RequestListener;

import org.json.JSONObject;

/**
 * The answer to sending a present: the result page (BookPresentActivity) opens with the present
 * under "key", "present" true when the server accepted it (code "0"), else false with the server's
 * message as "errMsg".
 */
class SendResponseCallback implements RequestListener {
    private final BookPresentSettingActivity activity;

    SendResponseCallback(BookPresentSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onStart() {
        activity.handler.sendEmptyMessage(0);
    }

    @Override
    public void onEnd(JSONObject json) {
        boolean ok = "0".equals(json.optString("code"));
        if (ok) {
            activity.gift.setSender(json.optString("sender", null));
            activity.gift.setReceiver(json.optString("receiver", null));
        }
        showResult(ok, ok ? null : json.optString("message", null));
    }

    @Override
    public void onError(String message) {
        showResult(false, null);
    }

    private void showResult(boolean present, String errorMessage) {
        activity.handler.sendEmptyMessage(1);
        String key = BookCache.newKey();
        BookCache.put(key, activity.gift);
        Intent intent = new Intent(activity, BookPresentActivity.class);
        intent.putExtra("key", key);
        intent.putExtra("present", present);
        intent.putExtra("errMsg", errorMessage);
        activity.startActivity(intent);
        if (present) {
            activity.finish();
        }
    }
}
