// Small working replacement for the com.bob slide library's Workspace (library not served): a two-screen
// sliding container. Screen 0 shows the side panel (of width leftWidth / panelWidth) with the main view
// pushed right; screen 1 shows the main view. A horizontal drag from the left edge (side margin) of the
// main view opens the panel, a drag or tap on the pushed main view closes it; snapToScreen /
// scrollToScreen move there in the given time, and the slide listener is told the screen reached.
// It carries both call sets the two reader screens use (init/setPeekWidth/setLeftWidth/refreshLayout/
// setTouchView/snapToScreen and initPanels/setSideMargin/setPanelWidth/relayout/setInterceptView/
// scrollToScreen).
package com.bob.android.lib.slide;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

public class Workspace extends ViewGroup {
    private View mPanel;
    private View mMain;
    private View mTouchView;
    private OnSlideListener mOnSlideListener;
    private SlideListener mSlideListener;

    private int mPanelWidth;
    private int mPeekWidth;
    private int mSideMargin;
    private int mTopOffset;
    private int mCurrentScreen = 1;

    private final Scroller mScroller;
    private final int mTouchSlop;
    private float mDownX;
    private float mDownY;
    private float mLastX;
    private boolean mDragging;
    private boolean mTracking;

    public Workspace(Context context) {
        this(context, null);
    }

    public Workspace(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public Workspace(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mScroller = new Scroller(context);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    // ------------------------------------------------------------------ set-up (both call sets)

    public void init(View panel, View main, OnSlideListener listener, int leftWidth, int topOffset) {
        mOnSlideListener = listener;
        setPanels(panel, main, leftWidth, topOffset);
    }

    public void initPanels(View panel, View main, SlideListener listener, int panelWidth, int topOffset) {
        mSlideListener = listener;
        setPanels(panel, main, panelWidth, topOffset);
    }

    private void setPanels(View panel, View main, int panelWidth, int topOffset) {
        removeAllViews();
        mPanel = panel;
        mMain = main;
        mPanelWidth = panelWidth;
        mTopOffset = topOffset;
        addView(panel, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(main, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mCurrentScreen = 1;
        requestLayout();
    }

    public void setPeekWidth(int peekWidth) {
        mPeekWidth = peekWidth;
    }

    public void setSideMargin(int sideMargin) {
        mSideMargin = sideMargin;
    }

    public void setLeftWidth(int leftWidth) {
        mPanelWidth = leftWidth;
    }

    public void setPanelWidth(int panelWidth) {
        mPanelWidth = panelWidth;
    }

    public void setTouchView(View view) {
        mTouchView = view;
    }

    public void setInterceptView(View view) {
        mTouchView = view;
    }

    public void refreshLayout() {
        relayout();
    }

    public void relayout() {
        mScroller.forceFinished(true);
        requestLayout();
        scrollTo(scrollXOf(mCurrentScreen), 0);
    }

    public int getCurrentScreen() {
        return mCurrentScreen;
    }

    // ------------------------------------------------------------------ layout

    private int scrollXOf(int screen) {
        return screen == 0 ? 0 : mPanelWidth;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(width, height);
        if (mPanel != null) {
            mPanel.measure(MeasureSpec.makeMeasureSpec(Math.max(0, mPanelWidth), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(Math.max(0, height - mTopOffset), MeasureSpec.EXACTLY));
        }
        if (mMain != null) {
            mMain.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int bottom) {
        if (mPanel != null) {
            mPanel.layout(0, mTopOffset, mPanelWidth, mTopOffset + mPanel.getMeasuredHeight());
        }
        if (mMain != null) {
            mMain.layout(mPanelWidth, 0, mPanelWidth + mMain.getMeasuredWidth(), mMain.getMeasuredHeight());
        }
        if (mScroller.isFinished()) {
            scrollTo(scrollXOf(mCurrentScreen), 0);
        }
    }

    // ------------------------------------------------------------------ moving

    public void snapToScreen(int whichScreen, int duration) {
        scrollToScreen(whichScreen, duration);
    }

    public void scrollToScreen(int whichScreen, int duration) {
        whichScreen = whichScreen <= 0 ? 0 : 1;
        int target = scrollXOf(whichScreen);
        mScroller.forceFinished(true);
        mScroller.startScroll(getScrollX(), 0, target - getScrollX(), 0, Math.max(0, duration));
        boolean changed = whichScreen != mCurrentScreen;
        mCurrentScreen = whichScreen;
        invalidate();
        if (changed) {
            if (mOnSlideListener != null) {
                mOnSlideListener.onScreenChanged(whichScreen);
            }
            if (mSlideListener != null) {
                mSlideListener.onScreenChanged(whichScreen);
            }
        }
    }

    @Override
    public void computeScroll() {
        if (mScroller.computeScrollOffset()) {
            scrollTo(mScroller.getCurrX(), 0);
            postInvalidate();
        }
    }

    // ------------------------------------------------------------------ touch

    private boolean touchViewBusy() {
        return mTouchView instanceof SlideTouchDelegate && ((SlideTouchDelegate) mTouchView).isAnimating();
    }

    /** Where a drag may start: on screen 1 at the left edge of the main view, on screen 0 on the pushed main view. */
    private boolean mayStartDrag(float x) {
        if (mCurrentScreen == 0) {
            return x >= mPanelWidth;
        }
        int edge = mSideMargin > 0 ? mSideMargin : mPeekWidth;
        return edge <= 0 || x <= edge;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (mPanel == null || mMain == null) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = mLastX = ev.getX();
                mDownY = ev.getY();
                mDragging = false;
                mTracking = !touchViewBusy() && mayStartDrag(ev.getX());
                // a touch on the pushed main view belongs to the workspace (it closes the panel)
                return mCurrentScreen == 0 && ev.getX() >= mPanelWidth;
            case MotionEvent.ACTION_MOVE:
                if (mTracking && !mDragging) {
                    float dx = ev.getX() - mDownX;
                    float dy = ev.getY() - mDownY;
                    boolean rightward = mCurrentScreen == 1 && dx > mTouchSlop;
                    boolean leftward = mCurrentScreen == 0 && dx < -mTouchSlop;
                    if ((rightward || leftward) && Math.abs(dx) > Math.abs(dy)) {
                        mDragging = true;
                        mLastX = ev.getX();
                    }
                }
                return mDragging;
            default:
                return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = mLastX = ev.getX();
                mDownY = ev.getY();
                return true;
            case MotionEvent.ACTION_MOVE: {
                float dx = ev.getX() - mLastX;
                mLastX = ev.getX();
                if (Math.abs(ev.getX() - mDownX) > mTouchSlop) {
                    mDragging = true;
                }
                int next = (int) (getScrollX() - dx);
                next = Math.max(0, Math.min(mPanelWidth, next));
                scrollTo(next, 0);
                return true;
            }
            case MotionEvent.ACTION_UP:
                if (!mDragging) {
                    // a tap on the pushed main view closes the panel
                    if (mCurrentScreen == 0) {
                        scrollToScreen(1, 300);
                    } else if (mTouchView instanceof SlideTouchDelegate) {
                        ((SlideTouchDelegate) mTouchView).onTouch(ev);
                    }
                } else {
                    scrollToScreen(getScrollX() < mPanelWidth / 2 ? 0 : 1, 300);
                }
                mDragging = false;
                return true;
            case MotionEvent.ACTION_CANCEL:
                scrollToScreen(mCurrentScreen, 300);
                mDragging = false;
                return true;
            default:
                return super.onTouchEvent(ev);
        }
    }
}
