package com.weltetia.app.reader.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * The splash advertisement picture: it fills the width and keeps the picture's proportions, cut
 * at the bottom when it is taller than the room it has.
 */
public class AdvertisementImageView extends ImageView {

    public AdvertisementImageView(Context context) {
        super(context);
        init();
    }

    public AdvertisementImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public AdvertisementImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setScaleType(ScaleType.MATRIX);
    }

    @Override
    protected boolean setFrame(int l, int t, int r, int b) {
        Drawable d = getDrawable();
        if (d != null && d.getIntrinsicWidth() > 0) {
            float scale = (r - l) / (float) d.getIntrinsicWidth();
            android.graphics.Matrix matrix = new android.graphics.Matrix();
            matrix.setScale(scale, scale);
            setImageMatrix(matrix);
        }
        return super.setFrame(l, t, r, b);
    }
}
