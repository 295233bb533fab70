package com.weltetia.app.reader.base.util;

import android.graphics.Bitmap;

import com.weltetia.app.reader.common.util.ImageHelper;

/**
 * Bitmap helpers of the old reading screens (see common.image.BitmapUtil).
 */
public class BitmapUtil extends com.weltetia.app.reader.common.image.BitmapUtil {
    /**
     * Writes the bitmap to path in the given format; false when it cannot be written.
     */
    public static boolean save(Bitmap bitmap, String path, Bitmap.CompressFormat format) {
        return ImageHelper.saveBitmap(bitmap, path, format);
    }
}
