// Small working replacement for CarrouselLayout (com.dalong 3D carousel library, not served): its children
// stand on a ring of radius R seen from distance; the front one is full size, the others move aside,
// shrink and go behind. A horizontal drag turns the ring (isScrolling is true meanwhile) and on release it
// settles on the nearest child; it can also turn by itself every autoRotationTime ms. While the
// ICheckStatusListener answers that items are selected (edit mode), it does not turn.
package com.dalong.carrousellayout;

import android.animation.ValueAnimator;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.RelativeLayout;


public class CarrouselLayout extends RelativeLayout {

    public interface ICheckStatusListener {
        boolean getIsSelected();
    }

    /** True while the ring is being dragged or is settling. */
    public boolean isScrolling = false;

    private float mR = 200;
    private float mDistance = 600;
    private boolean mAutoRotation = false;
    private long mAutoRotationTime = 3000;
    private float mAngle = 0;
    private ICheckStatusListener mCheckStatusListener;

    private final int mTouchSlop;
    private float mDownX;
    private float mLastX;
    private boolean mDragging;
    private ValueAnimator mAnimator;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final Runnable mAutoRotate = new Runnable() {
        @Override
        public void run() {
            if (mAutoRotation && !isScrolling && getChildCount() > 0) {
                settleTo(mAngle - 360f / getChildCount());
            }
            if (mAutoRotation) {
                mHandler.postDelayed(this, mAutoRotationTime);
            }
        }
    };

    public CarrouselLayout(Context context) {
        this(context, null);
    }

    public CarrouselLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CarrouselLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        setClipChildren(false);
    }

    public CarrouselLayout setR(float r) {
        mR = r;
        refreshLayout();
        return this;
    }

    public CarrouselLayout setDistance(float distance) {
        mDistance = distance;
        refreshLayout();
        return this;
    }

    public CarrouselLayout setAutoRotation(boolean autoRotation) {
        mAutoRotation = autoRotation;
        mHandler.removeCallbacks(mAutoRotate);
        if (autoRotation) {
            mHandler.postDelayed(mAutoRotate, mAutoRotationTime);
        }
        return this;
    }

    public CarrouselLayout setAutoRotationTime(long autoRotationTime) {
        mAutoRotationTime = autoRotationTime;
        return this;
    }

    public void setICheckStatusListener(ICheckStatusListener listener) {
        mCheckStatusListener = listener;
    }

    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        refreshLayout();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int w = r - l;
        int h = b - t;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int cw = child.getMeasuredWidth();
            int ch = child.getMeasuredHeight();
            int left = (w - cw) / 2;
            int top = (h - ch) / 2;
            child.layout(left, top, left + cw, top + ch);
        }
        refreshLayout();
    }

    private void refreshLayout() {
        int count = getChildCount();
        if (count == 0) {
            return;
        }
        float step = 360f / count;
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            double rad = Math.toRadians(mAngle + step * i);
            float x = (float) (mR * Math.sin(rad));
            float z = (float) (mR * (1 - Math.cos(rad)));
            float scale = mDistance / (mDistance + z);
            child.setTranslationX(x);
            child.setScaleX(scale);
            child.setScaleY(scale);
            // the far children go behind the near ones
            child.setTranslationZ(-z);
        }
        invalidate();
    }

    private boolean canTurn() {
        return getChildCount() > 1 && (mCheckStatusListener == null || !mCheckStatusListener.getIsSelected());
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = mLastX = ev.getX();
                mDragging = false;
                isScrolling = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (!mDragging && canTurn() && Math.abs(ev.getX() - mDownX) > mTouchSlop) {
                    mDragging = true;
                    isScrolling = true;
                    mLastX = ev.getX();
                }
                break;
            default:
                break;
        }
        return mDragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = mLastX = ev.getX();
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!canTurn()) {
                    return false;
                }
                isScrolling = true;
                float dx = ev.getX() - mLastX;
                mLastX = ev.getX();
                if (mR > 0) {
                    mAngle += (float) Math.toDegrees(dx / mR) * 0.5f;
                }
                refreshLayout();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mDragging = false;
                if (getChildCount() > 0) {
                    float step = 360f / getChildCount();
                    settleTo(Math.round(mAngle / step) * step);
                } else {
                    isScrolling = false;
                }
                return true;
            default:
                return super.onTouchEvent(ev);
        }
    }

    private void settleTo(float target) {
        if (mAnimator != null) {
            mAnimator.cancel();
        }
        isScrolling = true;
        mAnimator = ValueAnimator.ofFloat(mAngle, target);
        mAnimator.setDuration(300);
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mAngle = (Float) animation.getAnimatedValue();
                refreshLayout();
                if (animation.getAnimatedFraction() >= 1f) {
                    isScrolling = false;
                }
            }
        });
        mAnimator.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        mHandler.removeCallbacks(mAutoRotate);
        if (mAnimator != null) {
            mAnimator.cancel();
        }
    }
}
