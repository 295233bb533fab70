/*
 * Draws a row of gray vertical tick marks along the top edge of the view, one every 10 pixels and
 * each 30 pixels tall, with the count taken from the view's current width at draw time.
 */
package com.weltetia.app.reader.personcenter.yuelitimeline;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

public class MyTextView extends View {
    // 画笔
    private Paint paint;
    // 刻度线的间距
    private static final int TICK_SPACING = 10;
    // 刻度线的高度
    private static final int TICK_HEIGHT = 30;
    // 画笔的宽度
    private static final float STROKE_WIDTH = 2;
    // 构造函数
    public MyTextView(Context context) {
        super(context);
        // Every constructor ends by calling initPaint, so paint exists before onDraw first uses
        // it.
        initPaint();
    }
    // 构造函数
    public MyTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }
    // 构造函数
    public MyTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint();
    }
    // 初始化画笔
    private void initPaint() {
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    }
    // 绘制
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Log.i("MyTextView", "onDraw===>getWidth()" + getWidth() + ", getHeight()===>" + getHeight());

        // 设置画笔颜色和宽度
        paint.setColor(Color.GRAY);
        paint.setStrokeWidth(STROKE_WIDTH);
        // 绘制刻度线
        int tickCount = getWidth() / TICK_SPACING;
        for (int i = 0; i < tickCount; i++) {
            // Each tick runs from y = 0 down to y = 30 whatever the view's height, so a view
            // shorter than 30 pixels shows only part of each tick.
            canvas.drawLine(i * TICK_SPACING, 0, i * TICK_SPACING, TICK_HEIGHT, paint);
        }
    }
}
