/*
 * Draws count dots centred across the view, white at index current and grey elsewhere. setCount
 * and refreshIndicator each store a value and redraw. A position outside 0..count-1 leaves every
 * dot grey.
 */
package com.weltetia.app.reader.util.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * A row of dots under a gallery, the current item's dot filled.
 */
public class IndicatorView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int count;
    private int current;

    public IndicatorView(Context context) {
        this(context, null);
    }

    public IndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public final void setCount(int count) {
        this.count = count;
        invalidate();
    }

    public final void refreshIndicator(int position) {
        current = position;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (count <= 0) {
            return;
        }
        // The radius is a quarter of the height and centres are four radii apart, so each gap
        // equals one dot width. E.g. height 16, width 200, count 3: r 4, step 16, centres at 84,
        // 100 and 116.
        float r = getHeight() / 4f;
        float step = r * 4;
        float x = (getWidth() - step * (count - 1)) / 2f;
        for (int i = 0; i < count; i++) {
            paint.setColor(i == current ? Color.WHITE : Color.GRAY);
            canvas.drawCircle(x + i * step, getHeight() / 2f, r, paint);
        }
    }
}
