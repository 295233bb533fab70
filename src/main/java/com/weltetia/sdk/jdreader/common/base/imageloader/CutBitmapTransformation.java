package com.weltetia.sdk.jdreader.common.base.imageloader;

import android.content.Context;
import android.graphics.Bitmap;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

/**
 * 封面裁切：把图片居中裁成 3:4 的竖版比例，避免横图或方图封面被拉伸。
 */
public class CutBitmapTransformation extends BitmapTransformation {

    public CutBitmapTransformation(Context context) {
        super(context);
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        int width = toTransform.getWidth();
        int height = toTransform.getHeight();
        int targetHeight = width * 4 / 3;
        if (targetHeight == height || targetHeight <= 0) {
            return toTransform;
        }
        if (targetHeight < height) {
            return Bitmap.createBitmap(toTransform, 0, (height - targetHeight) / 2, width, targetHeight);
        }
        int targetWidth = height * 3 / 4;
        if (targetWidth <= 0) {
            return toTransform;
        }
        return Bitmap.createBitmap(toTransform, (width - targetWidth) / 2, 0, targetWidth, height);
    }

    @Override
    public String getId() {
        return "CutBitmapTransformation";
    }
}
