/*
 * Draws a zoomed view of the owner MaskView's magnifierBuffer inside the magnifier popup. On each
 * draw it fills its whole area, then stretches a source rectangle half its own width and height,
 * centred on the owner's touchX and touchY, across that area, which gives a 2x zoom. It reads the
 * owner's package-visible fields directly, so it shows only what MaskView last rendered and last
 * recorded as the touch point.
 */
package com.weltetia.app.reader.localreading;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.View;

public class MaskView$TuningMagnifierView extends View {
    final MaskView owner;
    private RectF bounds = new RectF();
    private Paint strokePaint;


    public MaskView$TuningMagnifierView(MaskView view, Context context) {
        super(context);
        this.owner = view;
        this.strokePaint = new Paint(1);
        this.strokePaint.setAntiAlias(true);
        this.strokePaint.setStrokeWidth(1.0f);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The buffer exists only after MaskView.onDraw has allocated it, and it is recycled when
        // the selection ends, so the view draws nothing before or after.
        if (this.owner.magnifierBuffer == null || this.owner.magnifierBuffer.isRecycled()) {
            return;
        }
        if (this.bounds.isEmpty()) {
            this.bounds.top = this.bounds.left = 0.0f;
            this.bounds.right = this.getWidth();
            this.bounds.bottom = this.getHeight();
        }
        this.strokePaint.setStyle(Paint.Style.FILL);
        canvas.drawRect(this.bounds, this.strokePaint);
        Rect src = new Rect();
        // For a 200x100 view and a touch at (300,400), the source is left 250, right 350, top 375,
        // bottom 425: 100x50 pixels drawn into 200x100.
        src.left = (int)((float)this.owner.touchX - this.bounds.width() / 4.0f);
        src.right = (int)((float)src.left + this.bounds.width() / 2.0f);
        src.top = (int)((float)this.owner.touchY - this.bounds.height() / 4.0f);
        src.bottom = (int)((float)src.top + this.bounds.height() / 2.0f);
        // Only the horizontal edges are pinned, to 0 and to ReaderLayout.width, and the width
        // stays at half the view width.
        if (src.left < 0) {
            src.left = 0;
            src.right = src.left + this.getWidth() / 2;
        }
        if (src.right > ReaderLayout.width) {
            src.right = ReaderLayout.width;
            src.left = src.right - this.getWidth() / 2;
        }
        canvas.drawBitmap(this.owner.magnifierBuffer, src, this.bounds, this.strokePaint);
    }
}
