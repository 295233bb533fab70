/*
 * Bitmap helpers for sampled decoding from a file, PNG encoding to bytes or a file, exact-size
 * scaling, an ImageView brightness filter, bottom-right watermarking, and shrinking by re-encoding
 * as JPEG at falling quality. Methods given a null bitmap return null or false instead of
 * throwing. File writing creates missing parent folders and closes its stream through IOUtil.
 */
package com.weltetia.sdk.jdreader.common.base.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.widget.ImageView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 图片处理工具。
 */
public class ImageUtil {

    /** 按目标尺寸采样读取图片文件 */
    public static Bitmap getBitmapFromNamePath(String path, int width, int height) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass fills outWidth and outHeight from the file header without allocating
        // pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        // A zero or negative target leaves the sample at 1, so the image decodes at full size.
        if (width > 0 && height > 0) {
            // The sample doubles while the next halving still covers both targets, so the decoded
            // image never falls below the requested size. Example: a 4000×3000 image for 1000×750
            // gives 2, then 4, and stops because 4000 / 8 = 500 is below 1000.
            while (options.outWidth / (sample * 2) >= width && options.outHeight / (sample * 2) >= height) {
                sample *= 2;
            }
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        return BitmapFactory.decodeFile(path, options);
    }

    public static byte[] bitmapToByte(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // PNG is lossless, so the quality value has no effect on the output here.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    public static boolean saveFileFromBitmap(Bitmap bitmap, String path) {
        if (bitmap == null || path == null) {
            return false;
        }
        FileOutputStream out = null;
        try {
            File file = new File(path);
            // getParentFile is null for a bare file name, so no folder is made then; a folder that
            // cannot be created shows up as an IOException when the stream opens.
            if (file.getParentFile() != null) {
                file.getParentFile().mkdirs();
            }
            out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.flush();
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            IOUtil.closeStream(out);
        }
    }

    public static byte[] readStream(InputStream in) throws IOException {
        return IOUtil.readAsBytes(in, null);
    }

    public static Bitmap zoomBitmap(Bitmap bitmap, int width, int height) {
        if (bitmap == null) {
            return null;
        }
        Matrix matrix = new Matrix();
        // Separate x and y factors stretch the bitmap to exactly width by height without keeping
        // its aspect ratio; 200×100 scaled to 100×100 uses factors 0.5 and 1.0.
        matrix.postScale((float) width / bitmap.getWidth(), (float) height / bitmap.getHeight());
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /** 调整图片亮度，brightness 为 -255..255 的偏移量 */
    public static void setImageBright(int brightness, ImageView imageView) {
        // Adds the offset to red, green and blue while leaving alpha alone; an offset of 50 turns
        // a red value of 100 into 150.
        ColorMatrix matrix = new ColorMatrix(new float[]{
                1, 0, 0, 0, brightness,
                0, 1, 0, 0, brightness,
                0, 0, 1, 0, brightness,
                0, 0, 0, 1, 0});
        imageView.setColorFilter(new ColorMatrixColorFilter(matrix));
    }

    /** 在图片右下角加水印 */
    public static Bitmap watermarkBitmap(Bitmap src, Bitmap watermark) {
        if (src == null) {
            return null;
        }
        // Drawing onto a new ARGB_8888 bitmap leaves src unchanged.
        Bitmap result = Bitmap.createBitmap(src.getWidth(), src.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        canvas.drawBitmap(src, 0, 0, null);
        if (watermark != null) {
            // Places the watermark 5 px in from the right and bottom edges; a 50×20 mark on a
            // 300×200 src lands at (245, 175).
            canvas.drawBitmap(watermark, src.getWidth() - watermark.getWidth() - 5,
                    src.getHeight() - watermark.getHeight() - 5, null);
        }
        return result;
    }

    /** 逐步降低 JPEG 质量直到不超过 maxBytes */
    public static Bitmap compressBitmapSize(Bitmap bitmap, int maxBytes) {
        if (bitmap == null) {
            return null;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int quality = 100;
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        // Quality drops by 10 from 100 and stops at 10 even if the data is still over maxBytes, so
        // at most nine re-encodes run.
        while (out.size() > maxBytes && quality > 10) {
            out.reset();
            quality -= 10;
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        }
        byte[] data = out.toByteArray();
        // Decoding the final JPEG returns a bitmap that carries the compression loss; its
        // in-memory size is that of a decoded bitmap, not of the compressed bytes.
        return BitmapFactory.decodeByteArray(data, 0, data.length);
    }
}
