/*
 * Extends ImageView to sort each touch gesture into an upward slide or a tap and report it to one
 * listener. ACTION_DOWN records the start point, each ACTION_MOVE checks that point against the
 * current position, and a passing check latches a flag. ACTION_UP then reports either the slide-up
 * or a tap. Every event is still passed to ImageView's own handling.
 */
package com.weltetia.sdk.jdreader.common.base.view;

import android.content.Context;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

/**
 * 上滑显示阅读设置菜单的ImageView<br/>
 */
public class SlideUpImageView extends ImageView {
    /**
     * Start point of the current gesture in view coordinates, overwritten on each DOWN and read by
     * MOVE and UP.
     */
    PointF mDownPoint = new PointF();
    /**
     * Once any MOVE passes the slide-up test this stays true for the gesture, even if the finger
     * later drifts back.
     */
    private boolean isSlideUp;

    /**
     * 触发显示阅读设置菜单的操作（向上滑动）：X方向的移动距离小于此值，才视为向上滑动手势 单位PX: MENU_SLIDE_UP_X
     * > Math.abs(mDownPoint.x- event.getX());
     */
    private final int MENU_SLIDE_UP_X = 40;
    /**
     * 触发显示阅读设置菜单的操作（向上滑动）：Y方向的移动距离大于此值，才视为向上滑动手势 单位PX: MENU_SLIDE_UP_Y
     * < Math.abs(mDownPoint.y- event.getY());
     */
    private final int MENU_SLIDE_UP_Y = 90;


    private OnSlideUpImageViewListener mOnSlideUpImageViewListener;

    public SlideUpImageView(Context context) {
        super(context);
    }

    public SlideUpImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SlideUpImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public OnSlideUpImageViewListener getOnSlideUpImageViewListener() {
        return mOnSlideUpImageViewListener;
    }

    public void setOnSlideUpImageViewListener(OnSlideUpImageViewListener l) {
        this.mOnSlideUpImageViewListener = l;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mDownPoint.x = event.getX();
                mDownPoint.y = event.getY();
                isSlideUp = false;
                break;
            case MotionEvent.ACTION_UP:
                // isSlideUp is cleared here, when the slide-up is delivered, and on each DOWN, so a
                // slide-up suppresses the tap check for this gesture.
                if (isSlideUp && mOnSlideUpImageViewListener != null) {
                    isSlideUp = false;
                    mOnSlideUpImageViewListener.onScrollForSlideUp(this);
                } else {
                    // This tap test uses a fixed 20 px box on each axis. For example, a touch from
                    // (100,100) to (110,95) differs by 10 and 5, so it counts as a single tap.
                    if (Math.abs(event.getX() - mDownPoint.x) < 20
                            && Math.abs(event.getY() - mDownPoint.y) < 20
                            && mOnSlideUpImageViewListener != null) {
                        mOnSlideUpImageViewListener.onSingleTopForSlideUp(this);
                    }
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (toggleSlideUpToShowSettingMenu(mDownPoint, event)) {
                    isSlideUp = true;
                }
                break;
            default:
                break;
        }
        return super.onTouchEvent(event);
    }

    private boolean toggleSlideUpToShowSettingMenu(PointF downPoint, MotionEvent event) {
        boolean result = false;
        if (null != downPoint && null != event) {
            float x = Math.abs(downPoint.x - event.getX());
            float y = Math.abs(downPoint.y - event.getY());
            // Screen y grows downward, so the last test requires an upward move. For example, down
            // at (50,300) and a move to (60,200) gives 10 < 40, 100 > 90 and 300 > 200, which is a
            // slide-up.
            if (x < MENU_SLIDE_UP_X && y > MENU_SLIDE_UP_Y && downPoint.y > event.getY()) {
                result = true;
            }
        }
        return result;
    }

    public interface OnSlideUpImageViewListener {
        void onSingleTopForSlideUp(View view);

        void onScrollForSlideUp(View view);
    }

}
