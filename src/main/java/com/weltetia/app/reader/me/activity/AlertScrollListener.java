/*
 * Loads the next page of notifications when scrolling stops with the last row on screen.
 */
package com.weltetia.app.reader.me.activity;

import android.widget.AbsListView;

/**
 * 通知列表滑到底部停下时，还有更多且不在加载中就取下一页（从最后一条之后）
 */
class AlertScrollListener implements AbsListView.OnScrollListener {

    private final NotifiationActivity activity;

    AlertScrollListener(NotifiationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // hasMore and loading prevent useless or repeated requests, and the list must be non-empty
        // because lastAlertId, the id the next page starts after, comes from its last item.
        if (scrollState == SCROLL_STATE_IDLE && view.getLastVisiblePosition() == view.getCount() - 1
                && activity.hasMore && !activity.loading && !activity.alerts.isEmpty()) {
            activity.loadAlerts(activity.lastAlertId);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }
}
