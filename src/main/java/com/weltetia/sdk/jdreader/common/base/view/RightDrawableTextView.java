package com.weltetia.sdk.jdreader.common.base.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.TextView;

public class RightDrawableTextView extends TextView {
    private Drawable mRightDrawable;

    public RightDrawableTextView(Context context) {
        super(context);
    }

    public RightDrawableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RightDrawableTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Only the right drawable is kept. Left, top and bottom are dropped, and nothing reaches
     * TextView, so the drawable appears only through onDraw here.
     */
    @Override
    public void setCompoundDrawablesWithIntrinsicBounds(Drawable left, Drawable top, Drawable right, Drawable bottom) {
        if (right == null) {
            mRightDrawable = null;
        } else {
            // Intrinsic bounds at 0,0 let draw() render at natural size wherever the canvas is
            // translated.
            right.setBounds(0, 0, right.getIntrinsicWidth(), right.getIntrinsicHeight());
            mRightDrawable = right;
        }
    }

    @Override
    public void setCompoundDrawablesWithIntrinsicBounds(int left,  int top,  int right,
                                                        int bottom) {
        // A resource id of 0 clears the right drawable.
        if (right == 0) {
            mRightDrawable = null;
        } else {
            setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(right), null);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // 先画文字，再把右侧图片画在文字之后并垂直居中
        if (mRightDrawable == null) {
            super.onDraw(canvas);
        } else {
            // The text moves from where its gravity puts it to the middle of the view, level with
            // the drawable. Text that sets the view's height stays where it is; under a taller
            // drawable it moves down by half the height difference.
            int top = (getHeight() - getLayout().getHeight()) / 2 - getTotalPaddingTop();
            canvas.save();
            canvas.translate(0, top);
            super.onDraw(canvas);
            canvas.restore();

            canvas.save();
            // The drawable starts after the left padding, the measured width of the whole text and
            // the drawable padding.
            canvas.translate(getPaddingLeft() + (int) getPaint().measureText(getText().toString()) + getCompoundDrawablePadding(), (getHeight() - mRightDrawable.getIntrinsicHeight()) / 2);
            mRightDrawable.draw(canvas);
            canvas.restore();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (mRightDrawable != null) {
            int h = getMeasuredHeight();
            int w = getMeasuredWidth();
            // The height grows so the drawable and padding fit; the width adds the drawable and its
            // padding after the text, within what the parent allows.
            h = Math.max(h, mRightDrawable.getIntrinsicHeight() + getPaddingTop() + getPaddingBottom());
            w = resolveSize(w + mRightDrawable.getIntrinsicWidth() + getCompoundDrawablePadding(), widthMeasureSpec);
            setMeasuredDimension(w, h);
        }
    }

    @Override
    public boolean performLongClick() {
        // Long clicks are reported as unhandled, and TextView's default long-click behavior never
        // runs.
        return false;
    }
}
