package com.weltetia.app.reader.util.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * A download bar: the done part (percent of the width) filled over a light track.
 */
public class ImageProgressView extends View {
    private final Paint track = new Paint();
    private final Paint done = new Paint();
    private int progress;

    public ImageProgressView(Context context) {
        this(context, null);
    }

    public ImageProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        track.setColor(Color.LTGRAY);
        done.setColor(Color.rgb(0x33, 0x99, 0x33));
    }

    /** progress 0..100; the state is the download's (see entity.LocalBook). */
    public final void setProgress(int progress, int state) {
        this.progress = Math.max(0, Math.min(100, progress));
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawRect(0, 0, getWidth(), getHeight(), track);
        canvas.drawRect(0, 0, getWidth() * progress / 100f, getHeight(), done);
    }
}
