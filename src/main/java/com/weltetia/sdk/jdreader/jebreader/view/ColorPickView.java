/*
 * Paints an HSV palette in which x sets hue from 0 to 360. In background mode y raises saturation
 * from 0.05 to 0.4 at full value. In text mode y raises saturation from 0.6 to 1.0 while value
 * falls from 0.6 to 0.1. The palette bitmap is built lazily in onDraw at a quarter of the view
 * size, stretched to fill the view, and dropped on resize. Touches move a ring, and lifting the
 * finger reports the colour through the listener. initView chooses the mode; without it the view
 * stays in background mode.
 */
package com.weltetia.sdk.jdreader.jebreader.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A colour palette: hue from left to right, brightness from top to bottom. Touching it reports
 * the colour under the finger. The background picker uses light colours, the text picker dark ones.
 */
public class ColorPickView extends View {

    public interface OnColorChangedListener {
        void onColorChange(int color);
    }

    /**
     * Set only by initView, letting callers tell whether the mode and mark paint have been
     * configured.
     */
    private boolean isInit = false;
    private boolean isBackground = true;
    private OnColorChangedListener listener;
    private Bitmap palette;
    private final Paint markPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * A negative x means no mark is drawn; onDraw checks only markX.
     */
    private float markX = -1;
    private float markY = -1;

    public ColorPickView(Context context) {
        super(context);
    }

    public ColorPickView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ColorPickView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public boolean isInit() {
        return isInit;
    }

    /**
     * @param isBackground true for page background colours, false for text colours
     */
    public void initView(boolean isBackground) {
        this.isBackground = isBackground;
        isInit = true;
        markPaint.setStyle(Paint.Style.STROKE);
        markPaint.setStrokeWidth(3);
        markPaint.setColor(Color.WHITE);
        invalidate();
    }

    /**
     * Night mode shows the palette dimmed and a light mark.
     */
    public void changeTheme(boolean isNightMode) {
        setAlpha(isNightMode ? 0.6f : 1f);
        markPaint.setColor(isNightMode ? Color.LTGRAY : Color.WHITE);
        invalidate();
    }

    public void setOnColorChangedListener(OnColorChangedListener listener) {
        this.listener = listener;
    }

    /**
     * The colour at a point of a w x h palette.
     */
    public int colorAt(float x, float y, int w, int h) {
        // x and y are clamped to 0..1, so touches outside the view give edge colours, and
        // Math.max(1, w) avoids division by zero. Example: x 150 in a 300-wide view gives 0.5,
        // which is hue 180.
        float hue = Math.max(0, Math.min(1, x / Math.max(1, w))) * 360f;
        float t = Math.max(0, Math.min(1, y / Math.max(1, h)));
        // Example: at the bottom row (t = 1) the text palette gives saturation 1.0 and value 0.1,
        // and the background palette saturation 0.4 and value 1.
        float[] hsv = isBackground ? new float[]{hue, 0.05f + 0.35f * t, 1f} : new float[]{hue, 0.6f + 0.4f * t, 0.6f - 0.5f * t};
        return Color.HSVToColor(hsv);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Frees the old bitmap at once; a new one matching the new size is built at the next draw.
        if (palette != null) {
            palette.recycle();
            palette = null;
        }
    }

    private Bitmap buildPalette(int w, int h) {
        // Quarter resolution limits the per-pixel work. A 400 x 200 view gives a 100 x 50 bitmap,
        // which is 5000 colorAt calls. Passing sw and sh still spans the full hue and t range.
        int sw = Math.max(1, w / 4);
        int sh = Math.max(1, h / 4);
        Bitmap bmp = Bitmap.createBitmap(sw, sh, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < sw; x++) {
            for (int y = 0; y < sh; y++) {
                bmp.setPixel(x, y, colorAt(x, y, sw, sh));
            }
        }
        return bmp;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (getWidth() <= 0 || getHeight() <= 0) {
            return;
        }
        if (palette == null) {
            palette = buildPalette(getWidth(), getHeight());
        }
        canvas.drawBitmap(palette, null, new android.graphics.Rect(0, 0, getWidth(), getHeight()), null);
        if (markX >= 0) {
            canvas.drawCircle(markX, markY, 12, markPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                markX = event.getX();
                markY = event.getY();
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
                markX = event.getX();
                markY = event.getY();
                invalidate();
                if (listener != null) {
                    // The colour is computed from the full-size formula at the release point, not
                    // read from the quarter-size bitmap, so it can differ slightly from the pixel
                    // shown.
                    listener.onColorChange(colorAt(markX, markY, getWidth(), getHeight()));
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    /**
     * After this the palette is rebuilt if the view draws again, and no listener is notified any
     * more.
     */
    public void recycle() {
        if (palette != null) {
            palette.recycle();
            palette = null;
        }
        listener = null;
    }
}
