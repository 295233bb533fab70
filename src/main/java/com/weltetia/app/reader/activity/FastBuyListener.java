/*
 * Buys the shown book in two steps: a login check, then an order request whose "tokenKey" opens
 * OnlinePayActivity in MODE_PAY. Nothing happens before bookInfo is loaded.
 */
package com.weltetia.app.reader.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.weltetia.app.reader.client.RequestFactory;
import com.weltetia.app.reader.config.Config;
import com.weltetia.app.reader.util.Request;
import com.weltetia.app.reader.util.RequestListener;

import org.json.JSONObject;

/**
 * Buys the book at once, once a user is signed in: orders it and opens the pay page for the
 * order's token (as the reading-card list does).
 */
class FastBuyListener implements View.OnClickListener {
    private final BookInforActivity activity;

    FastBuyListener(BookInforActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (activity.bookInfo == null) {
            return;
        }
        // order runs from the first callback given to checkLogin; the second only shows a toast
        // asking the user to log in first.
        activity.checkLogin(new Runnable() {
            @Override
            public void run() {
                order();
            }
        }, new Runnable() {
            @Override
            public void run() {
                Toast.makeText(activity, "请先登录", Toast.LENGTH_SHORT).show();
            }
        }, null);
    }

    private void order() {
        Request r = RequestFactory.getOrderRequest(String.valueOf(activity.bookInfo.bookId));
        // The request shows a progress indicator and is run through the activity's HTTP group.
        r.setShowProgress(true);
        r.setListener(new RequestListener() {
            @Override
            public void onEnd(JSONObject json) {
                String token = json.optString("tokenKey");
                // No token means no order: the server's message, or "下单失败" when there is none, is
                // shown instead.
                if (TextUtils.isEmpty(token)) {
                    Toast.makeText(activity, json.optString("message", "下单失败"), Toast.LENGTH_SHORT).show();
                    return;
                }
                Intent intent = new Intent(activity, OnlinePayActivity.class);
                // The pay address joins the trimmed "orderHost" config value, the order step page
                // and the token.
                intent.putExtra("url", "http://" + Config.get("orderHost").trim() + "/order_orderStep1.action?tokenKey=" + token);
                intent.putExtra("key", OnlinePayActivity.MODE_PAY);
                activity.startActivity(intent);
            }

            @Override
            public void onError(String message) {
                // Any request error shows one generic toast; the error text itself is not shown.
                Toast.makeText(activity, "下单失败，请稍后再试", Toast.LENGTH_SHORT).show();
            }
        });
        activity.getHttpGroup().add(r);
    }
}
