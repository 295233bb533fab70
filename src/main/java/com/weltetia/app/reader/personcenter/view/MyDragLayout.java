/*
 * Slides the second child horizontally over the first with ViewDragHelper, between 0 and range
 * pixels. Touch goes through onInterceptTouchEvent and onTouchEvent into the helper, whose
 * callback clamps the position and reports each move. Every move, dragged or set by open/close,
 * ends in onMainMoved, which stores mainLeft, derives status and notifies the listener. Animated
 * moves advance frame by frame in computeScroll, and onLayout reapplies mainLeft so a relayout
 * keeps the current offset.
 */
package com.weltetia.app.reader.personcenter.view;

import android.content.Context;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.ViewDragHelper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

/**
 * 主界面的抽屉：第一个子视图是左侧的“我的”面板，第二个是主内容。主内容向右拖开时露出面板。
 * 拖动超过一半或快速右滑时打开，否则合上。
 */
public class MyDragLayout extends FrameLayout {

    public enum Status {
        OPEN, CLOSE, DRAGGING
    }

    public interface DragListener {
        void onOpen();

        void onClose();

        void onDrag(float percent);
    }

    private final ViewDragHelper dragHelper;
    private View menuView;
    private View mainView;
    /**
     * Pixels the main view may slide; 0 until the first size change.
     */
    private int range;
    /**
     * Last known left edge of the main view, used by onLayout and by the release decision.
     */
    private int mainLeft;
    private boolean dragEnable = true;
    private Status status = Status.CLOSE;
    private DragListener dragListener;

    public MyDragLayout(Context context) {
        this(context, null);
    }

    public MyDragLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MyDragLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        dragHelper = ViewDragHelper.create(this, new DragCallback());
    }

    public void setDragListener(DragListener listener) {
        this.dragListener = listener;
    }

    public void setDragEable(boolean enable) {
        this.dragEnable = enable;
    }

    public Status getStatus() {
        return status;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // With fewer than two children both stay null and the drag and move methods do nothing.
        if (getChildCount() >= 2) {
            menuView = getChildAt(0);
            mainView = getChildAt(1);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // A fixed positive menu width is used as is; match_parent or wrap_content (negative) fall
        // back to 85% of the width, e.g. 918 for a 1080 px wide layout.
        range = menuView != null && menuView.getLayoutParams().width > 0 ? menuView.getLayoutParams().width : w * 85 / 100;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (mainView != null) {
            // Without this, the frame layout would put the main view back at 0 on every relayout,
            // closing an open drawer without any listener call.
            mainView.layout(mainLeft, 0, mainLeft + mainView.getMeasuredWidth(), mainView.getMeasuredHeight());
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!dragEnable || mainView == null) {
            return super.onInterceptTouchEvent(ev);
        }
        return dragHelper.shouldInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!dragEnable || mainView == null) {
            return super.onTouchEvent(event);
        }
        try {
            dragHelper.processTouchEvent(event);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Returns true so the rest of the gesture keeps arriving here.
        return true;
    }

    @Override
    public void computeScroll() {
        // Keeps requesting frames while the smoothSlideViewTo animation is running.
        if (dragHelper.continueSettling(true)) {
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }

    public void open() {
        open(true);
    }

    public void open(boolean animate) {
        moveTo(range, animate);
    }

    public void close() {
        close(true);
    }

    public void close(boolean animate) {
        moveTo(0, animate);
    }

    private void moveTo(int left, boolean animate) {
        if (mainView == null) {
            return;
        }
        // Animation needs a laid-out view; otherwise the view is offset at once, and because the
        // helper then reports nothing, onMainMoved is called directly.
        if (animate && isLaidOut()) {
            if (dragHelper.smoothSlideViewTo(mainView, left, 0)) {
                ViewCompat.postInvalidateOnAnimation(this);
            }
        } else {
            mainView.offsetLeftAndRight(left - mainView.getLeft());
            onMainMoved(left);
        }
    }

    private void onMainMoved(int left) {
        mainLeft = left;
        // For range 918 and left 459, listeners get 0.5.
        float percent = range == 0 ? 0 : left / (float) range;
        if (dragListener != null) {
            dragListener.onDrag(percent);
        }
        Status last = status;
        if (left == 0) {
            status = Status.CLOSE;
        } else if (left == range) {
            status = Status.OPEN;
        } else {
            status = Status.DRAGGING;
        }
        // onOpen and onClose fire only on a change of state; entering DRAGGING fires nothing
        // beyond onDrag.
        if (last != status && dragListener != null) {
            if (status == Status.OPEN) {
                dragListener.onOpen();
            } else if (status == Status.CLOSE) {
                dragListener.onClose();
            }
        }
    }

    private class DragCallback extends ViewDragHelper.Callback {

        @Override
        public boolean tryCaptureView(View child, int pointerId) {
            return child == mainView;
        }

        @Override
        public int getViewHorizontalDragRange(View child) {
            return range;
        }

        @Override
        public int clampViewPositionHorizontal(View child, int left, int dx) {
            // Keeps the main view between closed (0) and fully open (range).
            return Math.max(0, Math.min(left, range));
        }

        @Override
        public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
            onMainMoved(left);
            invalidate();
        }

        @Override
        public void onViewReleased(View releasedChild, float xvel, float yvel) {
            // Any rightward fling opens and any leftward one closes; with no velocity the half-way
            // mark decides, e.g. range 918 opens only past 459.
            if (xvel > 0 || (xvel == 0 && mainLeft > range / 2)) {
                open();
            } else {
                close();
            }
        }
    }
}
