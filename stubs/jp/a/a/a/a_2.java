// Small working replacement for jp.a.a.a.a_2, an obfuscated Glide image transformation (library not
// served): blurs the image (scaled down by the sampling factor, then a box blur of the given radius run
// three times, which comes close to a Gaussian blur).
package jp.a.a.a;

import android.content.Context;
import android.graphics.Bitmap;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

public class a_2 extends BitmapTransformation {
    private final int radius;
    private final int sampling;

    public a_2(Context context, int radius, int sampling) {
        super(context);
        this.radius = radius;
        this.sampling = sampling;
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap source, int outWidth, int outHeight) {
        int sample = Math.max(1, sampling);
        int width = Math.max(1, source.getWidth() / sample);
        int height = Math.max(1, source.getHeight() / sample);
        Bitmap scaled = Bitmap.createScaledBitmap(source, width, height, true);
        int[] pixels = new int[width * height];
        scaled.getPixels(pixels, 0, width, 0, 0, width, height);
        int r = Math.max(1, radius);
        for (int pass = 0; pass < 3; pass++) {
            boxBlur(pixels, width, height, r, true);
            boxBlur(pixels, width, height, r, false);
        }
        Bitmap bitmap = Bitmaps.obtain(pool, width, height);
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        if (scaled != source) {
            scaled.recycle();
        }
        return bitmap;
    }

    /** One pass of a running-sum box blur along rows (horizontal) or columns. */
    private static void boxBlur(int[] pixels, int width, int height, int r, boolean horizontal) {
        int lines = horizontal ? height : width;
        int length = horizontal ? width : height;
        int[] out = new int[length];
        // running sums of alpha, red, green, blue, and the number of pixels in the window
        long[] sum = new long[5];
        for (int line = 0; line < lines; line++) {
            java.util.Arrays.fill(sum, 0);
            for (int k = 0; k <= r && k < length; k++) {
                add(sum, pixels[index(line, k, width, horizontal)], 1);
            }
            for (int k = 0; k < length; k++) {
                long n = sum[4];
                out[k] = (int) (sum[0] / n) << 24 | (int) (sum[1] / n) << 16 | (int) (sum[2] / n) << 8 | (int) (sum[3] / n);
                if (k - r >= 0) {
                    add(sum, pixels[index(line, k - r, width, horizontal)], -1);
                }
                if (k + r + 1 < length) {
                    add(sum, pixels[index(line, k + r + 1, width, horizontal)], 1);
                }
            }
            for (int k = 0; k < length; k++) {
                pixels[index(line, k, width, horizontal)] = out[k];
            }
        }
    }

    private static void add(long[] sum, int p, int sign) {
        sum[0] += sign * (p >>> 24);
        sum[1] += sign * ((p >> 16) & 0xff);
        sum[2] += sign * ((p >> 8) & 0xff);
        sum[3] += sign * (p & 0xff);
        sum[4] += sign;
    }

    private static int index(int line, int k, int width, boolean horizontal) {
        return horizontal ? line * width + k : k * width + line;
    }

    @Override
    public String getId() {
        return "BlurTransformation(radius=" + radius + ", sampling=" + sampling + ")";
    }
}
