package com.weltetia.app.reader.activity;

import android.text.TextUtils;
import android.widget.Toast;

import com.weltetia.app.reader.util.RequestListener;

import org.json.JSONObject;

/**
 * The answer to a card order: its pay token opens the pay page; without one the user is told the
 * order failed.
 */
class OrderCallback implements RequestListener {
    private final OnlineReadCardActivity activity;
    private final String skuIds;
    private final String usid;

    OrderCallback(OnlineReadCardActivity activity, String skuIds, String usid) {
        this.activity = activity;
        this.skuIds = skuIds;
        this.usid = usid;
    }

    @Override
    public void onEnd(JSONObject json) {
        String token = json.optString("tokenKey");
        if (TextUtils.isEmpty(token)) {
            Toast.makeText(activity, json.optString("message", "下单失败"), Toast.LENGTH_SHORT).show();
            return;
        }
        activity.openPayPage(token);
    }

    @Override
    public void onError(String message) {
        Toast.makeText(activity, "下单失败，请稍后再试", Toast.LENGTH_SHORT).show();
    }
}
