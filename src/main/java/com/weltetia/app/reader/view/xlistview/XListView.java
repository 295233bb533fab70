/*
 * The header is a wrapper whose inner content starts at height 0. onTouchEvent grows or shrinks
 * that content as the finger drags at the top of the list. On release past 50 dp it holds the
 * header open and calls onRefresh. The footer is added on the first setAdapter, and it starts a
 * load when the list comes to rest on its last row or when the footer is tapped. The list keeps
 * its own scroll listener and forwards scroll events to any listener set from outside. The
 * refreshing and loadingMore flags stay set until stopRefresh or stopLoadMore clears them.
 */
package com.weltetia.app.reader.view.xlistview;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * A list with pull-to-refresh at the top and "load more" at the bottom. Pulling the top down past
 * the header height and letting go calls onRefresh; reaching the last row (or tapping the footer)
 * calls onLoadMore. stopRefresh / stopLoadMore end each state. Both pulls start off.
 */
public class XListView extends ListView implements AbsListView.OnScrollListener {

    public interface IXListViewListener {
        void onRefresh();

        void onLoadMore();
    }

    /**
     * The same two calls, under the name the store's list pages implement.
     */
    public interface ListLoadListener extends IXListViewListener {
    }

    /**
     * Finger travel is divided by 1.8, so a 90 px drag opens the header by 50 px.
     */
    private static final float OFFSET_RADIO = 1.8f;

    private IXListViewListener listener;
    /**
     * The list's real scroll listener is always this object, which init sets through super.
     * Listeners set from outside are stored here and receive every event after the list has
     * handled it.
     */
    private OnScrollListener outerScrollListener;

    private LinearLayout headerView;
    private View headerContent;
    private TextView headerText;
    private ProgressBar headerProgress;
    /**
     * This is 50 dp in pixels. It is both the pull distance that triggers a refresh and the height
     * the header holds while refreshing.
     */
    private int headerHeight;
    private boolean pullRefreshEnabled;
    private boolean refreshing;

    private LinearLayout footerView;
    private TextView footerText;
    private ProgressBar footerProgress;
    private boolean pullLoadEnabled;
    private boolean loadingMore;
    /**
     * This makes setAdapter add the footer only once, however often it is called.
     */
    private boolean footerAdded;

    /**
     * -1 means no gesture is being tracked. It is reset on up or cancel, so the next gesture
     * starts from a fresh position.
     */
    private float lastY = -1;

    public XListView(Context context) {
        super(context);
        init(context);
    }

    public XListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public XListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private int dp(int v) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, v, getResources().getDisplayMetrics());
    }

    private void init(Context context) {
        // Super is needed because this class's own setOnScrollListener only stores an outside
        // listener.
        super.setOnScrollListener(this);
        headerHeight = dp(50);

        headerView = new LinearLayout(context);
        LinearLayout content = new LinearLayout(context);
        content.setGravity(Gravity.CENTER);
        headerProgress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
        headerProgress.setVisibility(GONE);
        content.addView(headerProgress);
        headerText = new TextView(context);
        headerText.setPadding(dp(8), 0, 0, 0);
        headerText.setText("下拉刷新");
        content.addView(headerText);
        headerContent = content;
        // The content's layout-params height is the visible header height, and starting at 0 hides
        // the header until it is pulled.
        headerView.addView(content, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0));
        // Not selectable, so the header never takes focus or item clicks.
        addHeaderView(headerView, null, false);

        footerView = new LinearLayout(context);
        footerView.setGravity(Gravity.CENTER);
        footerView.setPadding(0, dp(12), 0, dp(12));
        footerProgress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
        footerProgress.setVisibility(GONE);
        footerView.addView(footerProgress);
        footerText = new TextView(context);
        footerText.setPadding(dp(8), 0, 0, 0);
        footerText.setText("查看更多");
        footerView.addView(footerText);
        // A tap goes through startLoadMore, so it is subject to the same checks as reaching the
        // bottom.
        footerView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startLoadMore();
            }
        });
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // The footer is added before super.setAdapter so that it is in place when the list wraps
        // the adapter.
        if (!footerAdded) {
            footerAdded = true;
            addFooterView(footerView, null, false);
            // Visibility follows the current setting, so calling setPullLoadEnable before
            // setAdapter still takes effect.
            footerView.setVisibility(pullLoadEnabled ? VISIBLE : GONE);
        }
        super.setAdapter(adapter);
    }

    public void setXListViewListener(IXListViewListener listener) {
        this.listener = listener;
    }

    @Override
    public void setOnScrollListener(OnScrollListener l) {
        // Super is not called, so the list's own listener, this object, stays registered.
        this.outerScrollListener = l;
    }

    public void setPullRefreshEnable(boolean enable) {
        pullRefreshEnabled = enable;
        if (!enable) {
            // Disabling collapses the header but leaves the refreshing flag alone, so a refresh in
            // progress still needs stopRefresh.
            setHeaderVisibleHeight(0);
        }
    }

    public void setPullLoadEnable(boolean enable) {
        pullLoadEnabled = enable;
        if (!enable) {
            // Clearing the flag when disabled lets loading start again after a later re-enable,
            // even if stopLoadMore was never called.
            loadingMore = false;
        }
        footerView.setVisibility(enable ? VISIBLE : GONE);
        footerProgress.setVisibility(GONE);
        footerText.setText("查看更多");
    }

    public void stopRefresh() {
        // This does nothing unless a refresh was started, so extra calls are harmless. The header
        // collapses fully to 0.
        if (refreshing) {
            refreshing = false;
            headerProgress.setVisibility(GONE);
            headerText.setText("下拉刷新");
            setHeaderVisibleHeight(0);
        }
    }

    public void stopLoadMore() {
        if (loadingMore) {
            loadingMore = false;
            footerProgress.setVisibility(GONE);
            footerText.setText("查看更多");
        }
    }

    private void startLoadMore() {
        // The checks allow one load at a time, none while disabled and none during a refresh.
        if (!pullLoadEnabled || loadingMore || refreshing) {
            return;
        }
        loadingMore = true;
        footerProgress.setVisibility(VISIBLE);
        footerText.setText("正在加载...");
        if (listener != null) {
            listener.onLoadMore();
        }
    }

    private int getHeaderVisibleHeight() {
        // The value comes from layout params rather than the measured height, so it reflects the
        // last value set right away, before any layout pass.
        return headerContent.getLayoutParams().height;
    }

    private void setHeaderVisibleHeight(int height) {
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) headerContent.getLayoutParams();
        // Clamping at 0 lets an upward drag close the header without going negative.
        lp.height = Math.max(0, height);
        headerContent.setLayoutParams(lp);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // This covers a gesture whose down event never reached this method: the first event seen
        // seeds lastY, so the first delta is 0.
        if (lastY == -1) {
            lastY = ev.getRawY();
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastY = ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                float deltaY = ev.getRawY() - lastY;
                lastY = ev.getRawY();
                // The header moves only when the list is at its top and not refreshing. It grows
                // on a downward move, and once open it also shrinks when the finger moves up.
                if (pullRefreshEnabled && !refreshing && getFirstVisiblePosition() == 0
                        && (getHeaderVisibleHeight() > 0 || deltaY > 0)) {
                    // With the header at 40 px and a finger move of 27 px down, 40 + 27 / 1.8 =
                    // 55, which is above 50 dp at density 1, so the release prompt shows.
                    int h = (int) (getHeaderVisibleHeight() + deltaY / OFFSET_RADIO);
                    setHeaderVisibleHeight(h);
                    headerText.setText(h > headerHeight ? "松开刷新" : "下拉刷新");
                    // Selecting row 0 keeps the list pinned to the top while the header grows,
                    // instead of scrolling the rows.
                    setSelection(0);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                lastY = -1;
                if (pullRefreshEnabled && !refreshing && getFirstVisiblePosition() == 0) {
                    // Past the threshold, the header snaps to exactly headerHeight and stays there
                    // while refreshing. Below it, the header collapses to 0.
                    if (getHeaderVisibleHeight() > headerHeight) {
                        refreshing = true;
                        setHeaderVisibleHeight(headerHeight);
                        headerProgress.setVisibility(VISIBLE);
                        headerText.setText("正在刷新...");
                        if (listener != null) {
                            listener.onRefresh();
                        }
                    } else {
                        setHeaderVisibleHeight(0);
                    }
                }
                break;
            default:
                break;
        }
        // Super always receives the event, so ordinary scrolling and clicks keep working alongside
        // the pull.
        return super.onTouchEvent(ev);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // getCount includes the header and footer, so the test is true when the list comes to rest
        // with its last row visible, footer included. This is also true when all rows fit on
        // screen.
        if (scrollState == SCROLL_STATE_IDLE && getLastVisiblePosition() == getCount() - 1) {
            startLoadMore();
        }
        if (outerScrollListener != null) {
            outerScrollListener.onScrollStateChanged(view, scrollState);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Forwarding only; the list does nothing itself on each scroll frame.
        if (outerScrollListener != null) {
            outerScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
    }
}
