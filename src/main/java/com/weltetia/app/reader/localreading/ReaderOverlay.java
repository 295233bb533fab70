package com.weltetia.app.reader.localreading;

import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

/**
 * What is drawn over a page that has an overlay (set by the reading screen), e.g. a bookmark mark.
 */
public class ReaderOverlay {
    public static final ReaderOverlay overlay = new ReaderOverlay();

    public Drawable drawable;

    public void draw(Canvas canvas) {
        if (drawable != null) {
            drawable.setBounds(canvas.getWidth() - drawable.getIntrinsicWidth(), 0, canvas.getWidth(), drawable.getIntrinsicHeight());
            drawable.draw(canvas);
        }
    }
}
