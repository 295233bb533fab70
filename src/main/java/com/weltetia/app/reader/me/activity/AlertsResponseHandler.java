/*
 * Receives one page of notifications for NotifiationActivity and merges it into the activity's
 * shared list, paging flags and views. The constructor sets activity.loading, so a handler should
 * be made just as its request is sent. Success and failure both go through finishLoading, which
 * clears the flag, hides the loading view and stops the static refresh layout.
 */
package com.weltetia.app.reader.me.activity;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.loopj.android.http.TextHttpResponseHandler;
import com.weltetia.app.reader.entity.extra.Alert;
import com.weltetia.app.reader.entity.extra.AlertItem;
import com.weltetia.sdk.jdreader.common.base.utils.GsonUtils;
import com.weltetia.sdk.jdreader.common.base.utils.ToastUtil;

import cz.msebera.android.httpclient.Header;

/**
 * 一页通知的回应：首页（alertId 为空）替换列表，其后的页接在后面；不足一页时没有更多了。
 * showEmpty 为 true 时，列表为空显示空提示。
 */
class AlertsResponseHandler extends TextHttpResponseHandler {

    private final NotifiationActivity activity;
    private final Context context;
    private final boolean showEmpty;
    private final String alertId;

    AlertsResponseHandler(NotifiationActivity activity, Context context, boolean showEmpty, String alertId) {
        this.activity = activity;
        this.context = context;
        this.showEmpty = showEmpty;
        this.alertId = alertId;
        activity.loading = true;
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, String responseString) {
        finishLoading();
        Alert alert = GsonUtils.fromJson(responseString, Alert.class);
        // Text that does not parse leaves the list and paging state untouched, although loading
        // has already been cleared.
        if (alert == null) {
            return;
        }
        activity.alert = alert;
        // An empty alertId marks the first page, which replaces the list instead of extending it.
        if (TextUtils.isEmpty(alertId)) {
            activity.alerts.clear();
        }
        if (alert.getAlerts() != null) {
            activity.alerts.addAll(alert.getAlerts());
            // A full page means more may follow: with pageSize 20, a page of 20 keeps hasMore true
            // and a page of 13 ends paging.
            activity.hasMore = alert.getAlerts().size() >= NotifiationActivity.pageSize;
        } else {
            activity.hasMore = false;
        }
        if (!activity.alerts.isEmpty()) {
            AlertItem last = activity.alerts.get(activity.alerts.size() - 1);
            // AlertScrollListener passes this id when it asks for the following page.
            activity.lastAlertId = last.getId();
        }
        activity.adapter.notifyDataSetChanged();
        // The empty hint is toggled only for requests made with showEmpty.
        if (showEmpty && activity.emptyText != null) {
            activity.emptyText.setVisibility(activity.alerts.isEmpty() ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
        finishLoading();
        ToastUtil.showToast(context, "网络异常，请稍后再试");
    }

    private void finishLoading() {
        activity.loading = false;
        if (activity.loadingView != null) {
            activity.loadingView.setVisibility(View.GONE);
        }
        if (NotifiationActivity.refreshLayout != null) {
            NotifiationActivity.refreshLayout.setRefreshing(false);
        }
    }
}
