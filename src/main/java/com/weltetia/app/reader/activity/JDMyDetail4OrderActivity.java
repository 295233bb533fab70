/*
 * Builds its layout in code, a padded text view inside a scroll view. It then sends the order
 * detail request and writes the reply into that view as labelled lines. Empty fields are left out,
 * and a network error replaces the text with a message. Replies after the screen is destroyed are
 * ignored.
 */
package com.weltetia.app.reader.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ScrollView;
import android.widget.TextView;

import com.weltetia.app.reader.util.MyActivity;
import com.weltetia.app.reader.util.Request;
import com.weltetia.app.reader.util.RequestListener;

import org.json.JSONObject;

/**
 * The detail of an order ("orderId" extra; without one the latest order): number, state, sum and
 * time (function orderDetail, needs a login).
 */
public class JDMyDetail4OrderActivity extends MyActivity {
    private TextView textView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ScrollView scroll = new ScrollView(this);
        textView = new TextView(this);
        // Ten density-independent pixels converted to pixels, so a density of 2.0 gives 20 px; the
        // cast truncates any fraction.
        int pad = (int) (10 * getResources().getDisplayMetrics().density);
        textView.setPadding(pad, pad, pad, pad);
        scroll.addView(textView);
        setContentView(scroll);
        setTitle("订单详情");

        Request request = new Request("orderDetail");
        long orderId = getIntent().getLongExtra("orderId", 0);
        // A zero or negative id sends no orderId at all.
        if (orderId > 0) {
            request.putParam("orderId", orderId);
        }
        request.setNeedLogin(true);
        request.setListener(new RequestListener() {
            @Override
            public void onEnd(JSONObject json) {
                if (destroyed) {
                    return;
                }
                StringBuilder sb = new StringBuilder();
                line(sb, "订单号", json.optString("orderId"));
                line(sb, "订单状态", json.optString("orderStatus"));
                line(sb, "订单金额", json.optString("price"));
                line(sb, "下单时间", json.optString("orderTime"));
                textView.setText(sb.toString());
            }

            @Override
            public void onError(String message) {
                if (!destroyed) {
                    textView.setText("网络连接失败，请稍后再试");
                }
            }
        });
        getHttpGroup().add(request);
    }

    private static void line(StringBuilder sb, String label, String value) {
        // Skips empty values so that a missing field adds no bare label; a full-width colon
        // separates label and value, as in "订单号：123".
        if (!TextUtils.isEmpty(value)) {
            sb.append(label).append("：").append(value).append('\n');
        }
    }
}
