/*
 * Draws a full background ring plus a progress arc that starts at twelve o'clock and sweeps
 * clockwise in proportion to progress over max.
 */
package com.weltetia.sdk.jdreader.common.base.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

/**
 * 圆环进度条（0 到 max），例如开屏广告的倒计时。
 */
public class RoundProgressBar extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private int max = 100;
    private int progress = 0;
    private int roundColor = 0x33000000;
    private int roundProgressColor = Color.RED;
    private float roundWidth;

    public RoundProgressBar(Context context) {
        this(context, null);
    }

    public RoundProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundProgressBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // The ring stroke is 2dp, converted to pixels once here.
        roundWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, getResources().getDisplayMetrics());
        paint.setStyle(Paint.Style.STROKE);
    }

    public synchronized void setProgress(int progress) {
        if (progress < 0) {
            progress = 0;
        }
        // Progress is clamped into 0..max: with the default max, -5 becomes 0 and 150 becomes 100.
        this.progress = Math.min(progress, max);
        // postInvalidate lets setProgress be called from a non-UI thread.
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float center = getWidth() / 2f;
        // The radius comes from the width only and is pulled in by half the stroke so the ring
        // stays inside the view. A 100px wide view with a 4px stroke gets radius 48.
        float radius = center - roundWidth / 2;
        paint.setStrokeWidth(roundWidth);
        paint.setColor(roundColor);
        canvas.drawCircle(center, getHeight() / 2f, radius, paint);
        paint.setColor(roundProgressColor);
        oval.set(center - radius, getHeight() / 2f - radius, center + radius, getHeight() / 2f + radius);
        // An angle of -90 degrees is the top; progress 25 of 100 sweeps 90 degrees, ending at the
        // three o'clock position.
        canvas.drawArc(oval, -90, 360f * progress / max, false, paint);
    }
}
