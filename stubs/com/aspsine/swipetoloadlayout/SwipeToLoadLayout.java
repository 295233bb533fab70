// Small working replacement for SwipeToLoadLayout (com.aspsine pull-to-refresh library, not served): a
// layout that holds its target view (the child with id swipe_target, else the first child), shows a
// header when the target is pulled down at its top and a footer when pulled up at its end, and calls
// the refresh / load-more listeners on release past the trigger distance or on setRefreshing(true) /
// setLoadingMore(true). Optional children with ids swipe_refresh_header and swipe_load_more_footer
// replace the built-in text header and footer.
package com.aspsine.swipetoloadlayout;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.TextView;

public class SwipeToLoadLayout extends ViewGroup {
    private static final float DRAG_RATE = 0.5f;

    private static final int STATUS_RESET = 0;
    private static final int STATUS_SWIPING_TO_REFRESH = 1;
    private static final int STATUS_REFRESHING = 2;
    private static final int STATUS_SWIPING_TO_LOAD_MORE = -1;
    private static final int STATUS_LOADING_MORE = -2;

    private View mTargetView;
    private View mHeaderView;
    private View mFooterView;
    private boolean mDefaultHeader;
    private boolean mDefaultFooter;

    private OnRefreshListener mRefreshListener;
    private OnLoadMoreListener mLoadMoreListener;
    private SwipeTriggerOpenToAnother mSwipeTrigger;

    private boolean mRefreshEnabled = true;
    private boolean mLoadMoreEnabled = true;
    private int mStatus = STATUS_RESET;
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    /** Offset of the target: > 0 pulled down (header shows), < 0 pulled up (footer shows). */
    private int mOffset;
    private final int mTouchSlop;
    private float mDownY;
    private float mLastY;
    private boolean mDragging;

    public SwipeToLoadLayout(Context context) {
        this(context, null);
    }

    public SwipeToLoadLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SwipeToLoadLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    private int idOf(String name) {
        return getResources().getIdentifier(name, "id", getContext().getPackageName());
    }

    private TextView makeText(String text) {
        TextView tv = new TextView(getContext());
        tv.setText(text);
        tv.setGravity(Gravity.CENTER);
        int pad = (int) (16 * getResources().getDisplayMetrics().density);
        tv.setPadding(pad, pad, pad, pad);
        return tv;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        int targetId = idOf("swipe_target");
        int headerId = idOf("swipe_refresh_header");
        int footerId = idOf("swipe_load_more_footer");
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int id = child.getId();
            if (id != NO_ID && id == headerId) {
                mHeaderView = child;
            } else if (id != NO_ID && id == footerId) {
                mFooterView = child;
            } else if (id != NO_ID && id == targetId) {
                mTargetView = child;
            }
        }
        if (mTargetView == null) {
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                if (child != mHeaderView && child != mFooterView) {
                    mTargetView = child;
                    break;
                }
            }
        }
        ensureHeaderAndFooter();
    }

    private void ensureHeaderAndFooter() {
        if (mHeaderView == null) {
            mHeaderView = makeText("下拉刷新");
            mDefaultHeader = true;
            addView(mHeaderView);
        }
        if (mFooterView == null) {
            mFooterView = makeText("正在加载...");
            mDefaultFooter = true;
            addView(mFooterView);
        }
        mHeaderView.setVisibility(GONE);
        mFooterView.setVisibility(GONE);
    }

    private View target() {
        if (mTargetView == null) {
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                if (child != mHeaderView && child != mFooterView) {
                    mTargetView = child;
                    break;
                }
            }
            if (mHeaderView == null || mFooterView == null) {
                ensureHeaderAndFooter();
            }
        }
        return mTargetView;
    }

    // ------------------------------------------------------------------ layout

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        View target = target();
        int maxW = 0;
        int maxH = 0;
        if (target != null) {
            measureChildWithMargins(target, widthMeasureSpec, 0, heightMeasureSpec, 0);
            maxW = target.getMeasuredWidth();
            maxH = target.getMeasuredHeight();
        }
        int childWidth = MeasureSpec.makeMeasureSpec(Math.max(0, width - getPaddingLeft() - getPaddingRight()),
                MeasureSpec.EXACTLY);
        int wrap = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        if (mHeaderView != null) {
            mHeaderView.measure(childWidth, wrap);
        }
        if (mFooterView != null) {
            mFooterView.measure(childWidth, wrap);
        }
        setMeasuredDimension(resolveSize(maxW + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize(maxH + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int left = getPaddingLeft();
        int top = getPaddingTop();
        int right = r - l - getPaddingRight();
        int bottom = b - t - getPaddingBottom();
        View target = target();
        if (target != null) {
            MarginLayoutParams lp = (MarginLayoutParams) target.getLayoutParams();
            int tl = left + lp.leftMargin;
            int tt = top + lp.topMargin + mOffset;
            target.layout(tl, tt, tl + target.getMeasuredWidth(), tt + target.getMeasuredHeight());
        }
        if (mHeaderView != null) {
            int h = mHeaderView.getMeasuredHeight();
            mHeaderView.layout(left, top + mOffset - h, right, top + mOffset);
        }
        if (mFooterView != null) {
            int h = mFooterView.getMeasuredHeight();
            mFooterView.layout(left, bottom + mOffset, right, bottom + mOffset + h);
        }
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new MarginLayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MarginLayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateLayoutParams(LayoutParams p) {
        return p instanceof MarginLayoutParams ? new MarginLayoutParams((MarginLayoutParams) p) : new MarginLayoutParams(p);
    }

    @Override
    protected boolean checkLayoutParams(LayoutParams p) {
        return p instanceof MarginLayoutParams;
    }

    private int headerTrigger() {
        int h = mHeaderView != null ? mHeaderView.getMeasuredHeight() : 0;
        return h > 0 ? h : (int) (64 * getResources().getDisplayMetrics().density);
    }

    private int footerTrigger() {
        int h = mFooterView != null ? mFooterView.getMeasuredHeight() : 0;
        return h > 0 ? h : (int) (64 * getResources().getDisplayMetrics().density);
    }

    /**
     * Moves the target, header and footer straight to the new offset at the next layout, whereas
     * the library scrolls there with an animation.
     */
    private void setOffset(int offset, boolean automatic) {
        mOffset = offset;
        if (mHeaderView != null) {
            mHeaderView.setVisibility(offset > 0 ? VISIBLE : GONE);
        }
        if (mFooterView != null) {
            mFooterView.setVisibility(offset < 0 ? VISIBLE : GONE);
        }
        if (mDefaultHeader && offset > 0) {
            ((TextView) mHeaderView).setText(mStatus == STATUS_REFRESHING ? "正在刷新..."
                    : offset >= headerTrigger() ? "松开刷新" : "下拉刷新");
        }
        if (mSwipeTrigger != null && offset >= 0 && (mStatus > 0 || offset > 0)) {
            mSwipeTrigger.onMove(offset, offset >= headerTrigger(), automatic);
        }
        requestLayout();
    }

    // ------------------------------------------------------------------ touch

    private boolean canTargetScrollUp() {
        View t = target();
        return t != null && t.canScrollVertically(-1);
    }

    private boolean canTargetScrollDown() {
        View t = target();
        return t != null && t.canScrollVertically(1);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (mStatus == STATUS_REFRESHING || mStatus == STATUS_LOADING_MORE) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = mLastY = ev.getY();
                mDragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - mDownY;
                if (dy > mTouchSlop && mRefreshEnabled && !canTargetScrollUp()) {
                    mDragging = true;
                } else if (dy < -mTouchSlop && mLoadMoreEnabled && !canTargetScrollDown()) {
                    mDragging = true;
                }
                if (mDragging) {
                    mLastY = ev.getY();
                }
                break;
            default:
                mDragging = false;
                break;
        }
        return mDragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = mLastY = ev.getY();
                return true;
            case MotionEvent.ACTION_MOVE: {
                if (mStatus == STATUS_REFRESHING || mStatus == STATUS_LOADING_MORE) {
                    return false;
                }
                float y = ev.getY();
                int next = mOffset + (int) ((y - mLastY) * DRAG_RATE);
                mLastY = y;
                if (mStatus == STATUS_RESET) {
                    if (next > 0 && mRefreshEnabled) {
                        mStatus = STATUS_SWIPING_TO_REFRESH;
                        if (mSwipeTrigger != null) {
                            mSwipeTrigger.onPrepare();
                        }
                    } else if (next < 0 && mLoadMoreEnabled) {
                        mStatus = STATUS_SWIPING_TO_LOAD_MORE;
                    } else {
                        return true;
                    }
                }
                if (mStatus == STATUS_SWIPING_TO_REFRESH) {
                    next = Math.max(0, next);
                } else {
                    next = Math.min(0, next);
                }
                setOffset(next, false);
                return true;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mDragging = false;
                if (mStatus == STATUS_SWIPING_TO_REFRESH) {
                    if (mOffset >= headerTrigger()) {
                        if (mSwipeTrigger != null) {
                            mSwipeTrigger.onRelease();
                        }
                        startRefresh(false);
                    } else {
                        reset();
                    }
                } else if (mStatus == STATUS_SWIPING_TO_LOAD_MORE) {
                    if (-mOffset >= footerTrigger()) {
                        startLoadMore();
                    } else {
                        reset();
                    }
                }
                return true;
            default:
                return super.onTouchEvent(ev);
        }
    }

    // ------------------------------------------------------------------ states

    private void startRefresh(boolean automatic) {
        mStatus = STATUS_REFRESHING;
        setOffset(headerTrigger(), automatic);
        if (mSwipeTrigger != null) {
            mSwipeTrigger.onRefresh();
        }
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mStatus == STATUS_REFRESHING && mRefreshListener != null) {
                    mRefreshListener.onRefresh();
                }
            }
        });
    }

    private void startLoadMore() {
        mStatus = STATUS_LOADING_MORE;
        setOffset(-footerTrigger(), true);
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mStatus == STATUS_LOADING_MORE && mLoadMoreListener != null) {
                    mLoadMoreListener.onLoadMore();
                }
            }
        });
    }

    private void reset() {
        mStatus = STATUS_RESET;
        setOffset(0, true);
        if (mSwipeTrigger != null) {
            mSwipeTrigger.onReset();
        }
    }

    public void setRefreshing(boolean refreshing) {
        if (!mRefreshEnabled || target() == null) {
            return;
        }
        if (refreshing) {
            if (mStatus == STATUS_RESET) {
                if (mSwipeTrigger != null) {
                    mSwipeTrigger.onPrepare();
                }
                startRefresh(true);
            }
        } else if (mStatus == STATUS_REFRESHING || mStatus == STATUS_SWIPING_TO_REFRESH) {
            if (mStatus == STATUS_REFRESHING && mSwipeTrigger != null) {
                mSwipeTrigger.onComplete();
            }
            reset();
        }
    }

    public void setLoadingMore(boolean loadingMore) {
        if (!mLoadMoreEnabled || target() == null) {
            return;
        }
        if (loadingMore) {
            if (mStatus == STATUS_RESET) {
                startLoadMore();
            }
        } else if (mStatus == STATUS_LOADING_MORE || mStatus == STATUS_SWIPING_TO_LOAD_MORE) {
            reset();
        }
    }

    public boolean isRefreshing() {
        return mStatus == STATUS_REFRESHING;
    }

    public boolean isLoadingMore() {
        return mStatus == STATUS_LOADING_MORE;
    }

    public boolean isRefreshEnabled() {
        return mRefreshEnabled;
    }

    public void setRefreshEnabled(boolean enable) {
        this.mRefreshEnabled = enable;
    }

    public boolean isLoadMoreEnabled() {
        return mLoadMoreEnabled;
    }

    public void setLoadMoreEnabled(boolean enable) {
        this.mLoadMoreEnabled = enable;
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        this.mRefreshListener = listener;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        this.mLoadMoreListener = listener;
    }

    public void setSwipeTriggerOpenToAnother(SwipeTriggerOpenToAnother swipeTrigger) {
        this.mSwipeTrigger = swipeTrigger;
    }
}
