/*
 * Draws only a rounded rectangle over its whole area: a translucent black fill with a white
 * outline, both sized from screen density.
 */
package com.weltetia.app.reader.view.bookshelf;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Laid over a shelf cover while another book is dragged onto it: a translucent frame that shows
 * the two will be put into one folder.
 */
public class OverlapView extends View {
    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();

    public OverlapView(Context context) {
        super(context);
        init();
    }

    public OverlapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public OverlapView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // Alpha 0x55 of 0xFF, about a third opaque, so the cover stays visible beneath.
        fillPaint.setColor(Color.argb(0x55, 0, 0, 0));
        strokePaint.setColor(Color.WHITE);
        strokePaint.setStyle(Paint.Style.STROKE);
        // Two dp of outline: density 3 gives 6 px.
        strokePaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // A stroke is centred on its path, so insetting by half its width keeps the outline inside
        // the view instead of half clipped at the edges.
        float inset = strokePaint.getStrokeWidth() / 2;
        rect.set(inset, inset, getWidth() - inset, getHeight() - inset);
        // Corner radius of 4 dp, recomputed on each draw.
        float r = 4 * getResources().getDisplayMetrics().density;
        canvas.drawRoundRect(rect, r, r, fillPaint);
        canvas.drawRoundRect(rect, r, r, strokePaint);
    }
}
