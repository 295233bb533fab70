/*
 * An ImageView that paints a filled, shadowed circle behind its icon. Each constructor sets up the
 * paint in init, setColor changes the fill and redraws, and onDraw draws the circle before calling
 * super so the icon sits on top.
 */
package com.weltetia.app.reader.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * A round button floating over a list (the reading room's "back to top"): a filled circle of the
 * set colour with a soft shadow, and its icon in the middle.
 */
public class FloatingActionButton extends ImageView {
    private final Paint circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public FloatingActionButton(Context context) {
        super(context);
        init();
    }

    public FloatingActionButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public FloatingActionButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // Paint shadow layers on shapes are only drawn by software rendering on older Android
        // versions, so the view uses a software layer.
        setLayerType(LAYER_TYPE_SOFTWARE, null);
        circlePaint.setStyle(Paint.Style.FILL);
        circlePaint.setColor(Color.WHITE);
        float d = getResources().getDisplayMetrics().density;
        // The shadow has a 2dp blur, is shifted 1dp down, and is black at alpha 0x40; at density 2
        // that is a 4px blur and a 2px offset.
        circlePaint.setShadowLayer(2 * d, 0, d, Color.argb(0x40, 0, 0, 0));
        setScaleType(ScaleType.CENTER);
    }

    public void setColor(int color) {
        circlePaint.setColor(color);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float d = getResources().getDisplayMetrics().density;
        // The circle is inset 3dp from the shorter side so the 2dp blur plus the 1dp downward
        // shift stays inside the view; a 56dp button at density 2 is 112px, giving a radius of 56
        // - 6 = 50px.
        float radius = Math.min(getWidth(), getHeight()) / 2f - 3 * d;
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, radius, circlePaint);
        super.onDraw(canvas);
    }
}
