/*
 * Decodes image files into Bitmaps and can subsample wide images toward a width limit. Each method
 * returns null if decoding yields nothing or runs out of memory. The width-limited method also
 * returns null when the file does not exist. On OutOfMemoryError, the shared gc helper requests
 * garbage collection and finalization and prints the trace instead of rethrowing.
 */
package com.weltetia.sdk.jdreader.common.base.album;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;

public class ImageManager {

    public static Bitmap getBitmapFromCache(String path) {
        Bitmap bmp = null;
        try {
            bmp = BitmapFactory.decodeFile(path);
        } catch (OutOfMemoryError e) {
            gc(e);
        }
        return bmp;
    }

    public static Bitmap getBitmapFromCache(String path, int widthLimit) {
        Bitmap bmp = null;
        try {
            if (new File(path).exists()) {
                BitmapFactory.Options options = new BitmapFactory.Options();
                // Read only the image bounds first to decide on subsampling
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(path, options);
                int originWidth = options.outWidth;
                if (originWidth > widthLimit) {
                    // Integer division, so widthLimit must be positive. For example, a 3000-pixel
                    // width with a 1080 limit gives a sample size of 2, so the decoded width is
                    // about 1500, which is still above the limit.
                    options.inSampleSize = originWidth / widthLimit;
                    options.inScaled = false;
                    // Bounds-only mode must be switched off, or this second decode would again
                    // fill in only the dimensions.
                    options.inJustDecodeBounds = false;
                    bmp = BitmapFactory.decodeFile(path, options);
                } else
                    bmp = BitmapFactory.decodeFile(path);
            }
        } catch (OutOfMemoryError e) {
            gc(e);
        }
        return bmp;
    }

    private static void gc(OutOfMemoryError error) {
        System.gc();
        System.runFinalization();
        error.printStackTrace();
    }

}
