/*
 * Handles a tap on one notification row: it marks the alert at its position as read, redraws the
 * list, and opens a web page when the alert has a web link.
 */
package com.weltetia.app.reader.me.activity;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.BaseAdapter;

import com.weltetia.app.reader.entity.extra.AlertItem;
import com.weltetia.app.reader.webview.WebViewActivity;

/**
 * 点一条通知：标为已读；带网页链接的打开网页
 */
class AlertClickListener implements View.OnClickListener {

    private final BaseAdapter adapter;
    private final int position;

    AlertClickListener(BaseAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        Context context = v.getContext();
        // The alert list lives on NotifiationActivity, so a view hosted by any other context is
        // ignored.
        if (!(context instanceof NotifiationActivity)) {
            return;
        }
        NotifiationActivity activity = (NotifiationActivity) context;
        // The position was fixed when the listener was made and the list may have been replaced
        // since, so an out-of-range position does nothing.
        if (position < 0 || position >= activity.alerts.size()) {
            return;
        }
        AlertItem alert = activity.alerts.get(position);
        alert.setIs_read(1);
        adapter.notifyDataSetChanged();
        String link = alert.getLink();
        // Only http and https links open WebViewActivity, passed under the UrlKey extra; with an
        // empty or other link the alert is only marked read.
        if (!TextUtils.isEmpty(link) && (link.startsWith("http://") || link.startsWith("https://"))) {
            Intent intent = new Intent(activity, WebViewActivity.class);
            intent.putExtra("UrlKey", link);
            activity.startActivity(intent);
        }
    }
}
