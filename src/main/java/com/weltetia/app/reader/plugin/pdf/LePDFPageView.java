/*
 * A PDF page view that paints a bookmark ribbon over its content when flagged, drawing after the
 * children so the ribbon stays on top.
 */
package com.weltetia.app.reader.plugin.pdf;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;

import com.weltetia.app.reader.pdf.PDFPageView;

/**
 * A page of the PDF reader that can carry a bookmark ribbon in its top right corner.
 */
public class LePDFPageView extends PDFPageView {
    private boolean bookmarked = false;
    private final Paint ribbonPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public LePDFPageView(Context context, PDFCore core, Point parentSize) {
        super(context, core, parentSize);
        ribbonPaint.setColor(Color.parseColor("#e4393c"));
        setWillNotDraw(false);
    }

    public boolean isBookmarked() {
        return bookmarked;
    }

    public void setBookmarked(boolean bookmarked) {
        this.bookmarked = bookmarked;
        // Redraws so the ribbon appears or goes at once.
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (bookmarked) {
            float w = getWidth();
            // 24 dp in pixels, e.g. 48 at density 2.
            float size = 24 * getResources().getDisplayMetrics().density;
            Path path = new Path();
            // The ribbon is one size wide, half a size in from the right edge, and 1.5 sizes tall
            // with a V notch. At w 1080 and size 48 it spans x 1008–1056, reaches down to y 72,
            // and has its notch tip at (1032, 48).
            path.moveTo(w - size * 1.5f, 0);
            path.lineTo(w - size * 0.5f, 0);
            path.lineTo(w - size * 0.5f, size * 1.5f);
            path.lineTo(w - size, size);
            path.lineTo(w - size * 1.5f, size * 1.5f);
            path.close();
            canvas.drawPath(path, ribbonPaint);
        }
    }
}
