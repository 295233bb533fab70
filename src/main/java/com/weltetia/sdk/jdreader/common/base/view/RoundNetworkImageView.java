/*
 * Image view that clips its drawing to the largest circle centered in its bounds, reusing one Path
 * for every draw.
 */
package com.weltetia.sdk.jdreader.common.base.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 圆形头像：内容按控件内切圆裁剪。
 */
public class RoundNetworkImageView extends ImageView {

    private final Path clipPath = new Path();

    public RoundNetworkImageView(Context context) {
        super(context);
    }

    public RoundNetworkImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RoundNetworkImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int width = getWidth();
        int height = getHeight();
        // With no size yet, it draws without any clipping.
        if (width <= 0 || height <= 0) {
            super.onDraw(canvas);
            return;
        }
        clipPath.reset();
        // A 200 by 100 view gets a circle centered at (100, 50) with radius 50.
        clipPath.addCircle(width / 2f, height / 2f, Math.min(width, height) / 2f, Path.Direction.CW);
        // Saving and restoring the canvas keeps the clip from affecting anything drawn after this
        // view.
        int save = canvas.save();
        canvas.clipPath(clipPath);
        super.onDraw(canvas);
        canvas.restoreToCount(save);
    }
}
