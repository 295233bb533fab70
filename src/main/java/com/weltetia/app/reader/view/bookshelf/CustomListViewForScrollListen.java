/*
 * Reports the vertical swipe direction on a ListView by watching the raw touch events on itself.
 * initBaseData registers the view as its own touch listener and reads the system touch slop.
 * onTouch keeps the Y of each ACTION_DOWN, and on every ACTION_MOVE it updates the direction field
 * and passes a boolean (true for up) to the OnDirectionListener. No touch is consumed, so the list
 * still scrolls normally.
 */
package com.weltetia.app.reader.view.bookshelf;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ListView;

public class CustomListViewForScrollListen extends ListView implements View.OnTouchListener {

    /**
     * 保存当前最后一个可见的位置
     */
    private int lastVisibleItemPosition;

    /**
     * 是否显示
     */
    private boolean mShow = true;

    /**
     * 保存首次接触的Y坐标
     */
    private float mFirstY;
    /**
     * 保存当前Y坐标
     */
    private float mCurrentY;
    /**
     * 被识别为滑动的最小距离
     */
    private int mTouchSlop;
    /**
     * 方向回调
     */
    private OnDirectionListener mOnDirectionListener = null;
    /**
     * 上次滑动方向
     */
    private int direction;
    private boolean scrollFlag;

    public CustomListViewForScrollListen(Context context) {
        super(context);
        initBaseData(context);
    }

    public CustomListViewForScrollListen(Context context, AttributeSet attrs) {
        super(context, attrs);
        initBaseData(context);
    }

    public CustomListViewForScrollListen(Context context, AttributeSet attrs,
                                         int defStyle) {
        super(context, attrs, defStyle);
        initBaseData(context);
    }

    /**
     * 初始化数据
     */
    private void initBaseData(Context context) {
        // Registering itself is what routes touches into onTouch. A later outside call to
        // setOnTouchListener replaces it and stops the direction callbacks.
        setOnTouchListener(this);
        if (context != null) {
            // With a null context the slop stays 0, so any nonzero movement counts.
            mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        }

    }

    @Override
    public boolean onTouch(View view, MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                // The down point stays the reference for the whole gesture, because moves never
                // update it.
                mFirstY = ev.getY();
            }
            break;
            case MotionEvent.ACTION_MOVE: {
                mCurrentY = ev.getY();
                // With a slop of 8 and a down at y=100, a move to 110 gives 10 > 8, so finger down
                // (0). A move to 90 gives finger up (1), and a move to 105 changes nothing.
                if (mCurrentY - mFirstY > mTouchSlop) {
                    /**
                     * 手指向下滑动
                     */
                    direction = 0;
                } else if (mFirstY - mCurrentY > mTouchSlop) {
                    /**
                     * 手指向上滑动
                     */
                    direction = 1;
                }
                // direction starts at 0 and keeps its value across moves and gestures. A move
                // still inside the slop therefore repeats the last callback, which is false before
                // any upward swipe. The callback fires on every move, not only on a change.
                if (direction == 1) {
                    executeDirection(true);
                } else if (direction == 0) {
                    executeDirection(false);
                }

            }
            break;
            case MotionEvent.ACTION_UP:
                break;
            default:
                break;
        }
        // Returning false leaves the event for ListView's own scrolling.
        return false;
    }

    /**
     * 设置滑动方向回调接口
     *
     * @param onDirectionListener
     */
    public void setOnDirectionListener(OnDirectionListener onDirectionListener) {
        this.mOnDirectionListener = onDirectionListener;
    }

    /**
     * 接口方向回调
     */
    public interface OnDirectionListener {
        /**
         * 方向回调
         *
         * @param direction
         */
        void onDirection(boolean direction);
    }

    /**
     * 方向回调
     */
    private void executeDirection(boolean direction) {
        if (mOnDirectionListener != null) {
            mOnDirectionListener.onDirection(direction);
        }
    }

}
