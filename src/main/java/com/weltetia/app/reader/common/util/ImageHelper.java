package com.weltetia.app.reader.common.util;

import android.graphics.Bitmap;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Loads and saves image files for the reading settings (the custom background).
 */
public class ImageHelper {
    /**
     * Null when the file is missing or cannot be decoded.
     */
    public static Bitmap loadBitmap(String path) {
        return BitmapLoader.load(path);
    }

    /**
     * Writes the bitmap to path in the given format; false when it cannot be written.
     */
    public static boolean saveBitmap(Bitmap bitmap, String path, Bitmap.CompressFormat format) {
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(path);
            return bitmap.compress(format, 100, out);
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
