/*
 * Draws a hue and shade palette in the top three quarters and a preview strip below it: the
 * background colour with sample text in the font colour. A touch on the palette goes through
 * colorAt and replaces either the background or the font colour, as chosen by setEditBackground.
 * The preview redraws on every move, but the listener hears both colours only when the finger
 * lifts. setColors seeds the pair without notifying the listener.
 */
package com.weltetia.app.reader.util.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Picks the reading colours: a palette (hue across, dark to light down) over a sample of the
 * page (background colour with text in the font colour). A touch on the palette sets the colour
 * being edited (background or font) and tells the listener both colours.
 */
public class ColorPickerView extends View {
    /** Hears a new pair of colours. */
    public interface OnColorChangedListener {
        void onColorChanged(int bgColor, int fontColor);
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int bgColor = Color.WHITE;
    private int fontColor = Color.BLACK;
    private boolean editBackground = true;
    private OnColorChangedListener listener;

    public ColorPickerView(Context context) {
        super(context);
    }

    public ColorPickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public final void setColors(int bgColor, int fontColor) {
        this.bgColor = bgColor;
        this.fontColor = fontColor;
        invalidate();
    }

    /** true: the palette sets the background; false: the font. */
    public final void setEditBackground(boolean editBackground) {
        this.editBackground = editBackground;
    }

    public final void setOnColorChangedListener(OnColorChangedListener listener) {
        this.listener = listener;
    }

    private int paletteHeight() {
        // Integer math: a view 400 px tall gives a 300 px palette and a 100 px preview strip.
        return getHeight() * 3 / 4;
    }

    private int colorAt(float x, float y) {
        // x is clamped to 0..1 of the width and scaled to 0..360 degrees. Math.max(1, ...) keeps a
        // zero width before layout from dividing by zero.
        float hue = Math.max(0, Math.min(1, x / Math.max(1, getWidth()))) * 360f;
        float pos = Math.max(0, Math.min(1, y / Math.max(1, paletteHeight())));
        // The top half runs from white to the full hue as saturation rises; the bottom half runs
        // from the hue to black as value falls. E.g. a quarter of the way down gives S 0.5, V 1,
        // and three quarters down gives S 1, V 0.5.
        float saturation = pos < 0.5f ? pos * 2 : 1f;
        float value = pos < 0.5f ? 1f : 1f - (pos - 0.5f) * 2;
        return Color.HSVToColor(new float[]{hue, saturation, value});
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int h = paletteHeight();
        // Seven stops at 0, 60, …, 360 degrees; the last repeats red so the strip ends where it
        // began.
        int[] hues = new int[7];
        for (int i = 0; i < hues.length; i++) {
            hues[i] = Color.HSVToColor(new float[]{i * 60f, 1f, 1f});
        }
        paint.setShader(new LinearGradient(0, 0, getWidth(), 0, hues, null, Shader.TileMode.CLAMP));
        canvas.drawRect(0, 0, getWidth(), h, paint);
        // A white-to-transparent-to-black overlay on the hue strip, so the drawn rows follow
        // colorAt's white, hue, black progression.
        paint.setShader(new LinearGradient(0, 0, 0, h, new int[]{Color.WHITE, Color.TRANSPARENT, Color.BLACK},
                null, Shader.TileMode.CLAMP));
        canvas.drawRect(0, 0, getWidth(), h, paint);
        paint.setShader(null);
        paint.setColor(bgColor);
        canvas.drawRect(0, h, getWidth(), getHeight(), paint);
        paint.setColor(fontColor);
        // The sample text is half the strip's height, with its baseline 70% of the way down the
        // strip.
        paint.setTextSize((getHeight() - h) / 2f);
        canvas.drawText("阅读文字", getWidth() / 4f, h + (getHeight() - h) * 0.7f, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A touch on the preview strip changes no colour; lifting there only reports the current
        // pair again.
        if (event.getY() > paletteHeight()) {
            if (event.getAction() == MotionEvent.ACTION_UP && listener != null) {
                listener.onColorChanged(bgColor, fontColor);
            }
            return true;
        }
        int color = colorAt(event.getX(), event.getY());
        if (editBackground) {
            bgColor = color;
        } else {
            fontColor = color;
        }
        invalidate();
        // DOWN and MOVE events only recolour the preview; the listener is told once, on UP.
        if (event.getAction() == MotionEvent.ACTION_UP && listener != null) {
            listener.onColorChanged(bgColor, fontColor);
        }
        return true;
    }
}
