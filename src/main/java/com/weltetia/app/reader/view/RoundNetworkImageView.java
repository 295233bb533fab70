/*
 * Draws the parent's round image first and then, when a positive border width is set, a stroked
 * circle over it. setBorderWidth and setBorderColor change the paint and redraw, and the ring
 * stays white until a colour is set.
 */
package com.weltetia.app.reader.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;

/**
 * The round image (see the common RoundNetworkImageView) with a ring around it: the reading
 * settings mark the chosen texture with it. A border width of 0 draws no ring.
 */
public class RoundNetworkImageView extends com.weltetia.sdk.jdreader.common.base.view.RoundNetworkImageView {

    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int borderWidth = 0;

    public RoundNetworkImageView(Context context) {
        super(context);
        init();
    }

    public RoundNetworkImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public RoundNetworkImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setColor(Color.WHITE);
    }

    /**
     * The width is in pixels and serves both as the stroke width and as the ring's inset.
     */
    public void setBorderWidth(int width) {
        borderWidth = width;
        borderPaint.setStrokeWidth(width);
        invalidate();
    }

    public void setBorderColor(int color) {
        borderPaint.setColor(color);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth();
        int height = getHeight();
        // Nothing extra is drawn before layout or when no border is set.
        if (borderWidth <= 0 || width <= 0 || height <= 0) {
            return;
        }
        // A stroke is centred on its path, so the radius is pulled in by half the width to keep
        // the whole ring inside the view; a 100x80px view with width 4 gives a radius of 40 - 2 =
        // 38.
        float radius = Math.min(width, height) / 2f - borderWidth / 2f;
        canvas.drawCircle(width / 2f, height / 2f, radius, borderPaint);
    }
}
