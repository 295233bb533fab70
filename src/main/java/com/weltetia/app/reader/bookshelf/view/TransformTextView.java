/*
 * Draws one horizontally centred line of text in two colours, split at a progress point, so that
 * it appears to change colour as a slider passes over it. The text and its size come from styled
 * attributes; without attributes the size is 30sp and there is no text. onMeasure caches the
 * text's start and width, which TransformIndicatorView reads through the getters. drawText splits
 * the line at textStartX + textWidth × progress and draws the same string twice, each time under
 * one side of a clip. The mode decides which side is white and which side uses the edition's
 * accent colour.
 */
package com.weltetia.app.reader.bookshelf.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.weltetia.app.reader.LauncherActivity;
import com.weltetia.app.reader.R;
import com.weltetia.app.reader.application.JDReadApplicationLike;

public class TransformTextView extends View {
    public static final int MODE_REVERSED = 0;
    public static final int MODE_NORMAL = 1;
    private String text;
    private int textStartX;
    private int textWidth;
    private Paint paint;
    private float progress;
    private int mode;

    public TransformTextView(Context context) {
        super(context);
        initPaint(context, null);
    }

    public TransformTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initPaint(context, attrs);
    }

    public TransformTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint(context, attrs);
    }

    private void initPaint(Context context, AttributeSet attrs) {
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        if (attrs == null) {
            paint.setTextSize(spToPx(30));
        } else {
            TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.TransformTextView);
            // Index 0 of the styleable is read as the text and index 1 as the size in pixels; the
            // text has no setter elsewhere in this class.
            text = ta.getString(0);
            int size = ta.getDimensionPixelSize(1, spToPx(30));
            ta.recycle();
            paint.setTextSize(size);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The start centres the text. For example, a 200px view with 100px of text gives 100 - 50
        // = 50; text wider than the view gives a negative start.
        textWidth = TextUtils.isEmpty(text) ? 0 : (int) paint.measureText(text);
        textStartX = getMeasuredWidth() / 2 - textWidth / 2;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawText(canvas);
    }

    private void drawText(Canvas canvas) {
        // A progress outside 0 to 1, or an empty text, draws nothing at all, not even one colour.
        if (progress < 0 || progress > 1 || TextUtils.isEmpty(text)) {
            return;
        }
        int textEndX = textStartX + textWidth;
        // Example: textStartX 50, textWidth 100 and progress 0.3 give a split at 80.
        int progressX = (int) (textWidth * progress) + textStartX;
        if (mode == MODE_REVERSED) {
            drawReversed(canvas, progressX, textEndX);
        } else {
            drawNormal(canvas, progressX, textEndX);
        }
    }

    /**
     * In normal mode, white is to the left of the split and the accent colour to the right.
     */
    private void drawNormal(Canvas canvas, int progressX, int textEndX) {
        drawClippedText(canvas, getResources().getColor(R.color.white), textStartX, progressX);
        int color2 = 0;
        // The consumer edition uses red_main; every other edition uses enterprise_color.
        if (JDReadApplicationLike.getInstance().getVersionStatus() == LauncherActivity.VERSION_CONSUMER) {
            color2 = getResources().getColor(R.color.red_main);
        } else {
            color2 = getResources().getColor(R.color.enterprise_color);
        }
        drawClippedText(canvas, color2, progressX, textEndX);
    }

    /**
     * In reversed mode the sides swap: the accent colour is to the left of the split and white to
     * the right.
     */
    private void drawReversed(Canvas canvas, int progressX, int textEndX) {
        int color = 0;
        if (JDReadApplicationLike.getInstance().getVersionStatus() == LauncherActivity.VERSION_CONSUMER) {
            color = getResources().getColor(R.color.red_main);
        } else {
            color = getResources().getColor(R.color.enterprise_color);
        }
        drawClippedText(canvas, color, textStartX, progressX);
        drawClippedText(canvas, getResources().getColor(R.color.white), progressX, textEndX);
    }

    //将SP转化为PX
    private int spToPx(float sp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, getResources().getDisplayMetrics());
    }

    /**
     * Each call draws the whole string at textStartX, and the clip keeps only the slice between
     * startX and endX. restore removes the clip so the next slice can draw. The baseline is the
     * vertical centre minus half of (descent + ascent), which centres the glyphs vertically.
     */
    private void drawClippedText(Canvas canvas, int color, int startX, int endX) {
        paint.setColor(color);
        canvas.save(Canvas.CLIP_SAVE_FLAG);
        canvas.clipRect(startX, 0, endX, getMeasuredHeight());
        canvas.drawText(text, textStartX, getMeasuredHeight() / 2 - (paint.descent() + paint.ascent()) / 2,
                paint);
        canvas.restore();
    }

    /**
     * The progress is stored without clamping, so a value outside 0 to 1 hides the text on the
     * next draw.
     */
    public void setProgress(float progress, int mode) {
        this.progress = progress;
        this.mode = mode;
        // Requests a layout pass, which also remeasures textStartX and textWidth, and a redraw,
        // which a layout pass of unchanged size does not bring.
        requestLayout();
        invalidate();
    }

    /**
     * This is 0 until the first measure pass has run.
     */
    public int getmTextWidth() {
        return textWidth;
    }

    public int getmTextStartX() {
        return textStartX;
    }
}
