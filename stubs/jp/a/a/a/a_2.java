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
        Bitmap bitmap = pool.get(width, height, Bitmap.Config.ARGB_8888);
        if (bitmap == null) {
            bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        }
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
        for (int line = 0; line < lines; line++) {
            long a = 0, red = 0, green = 0, blue = 0;
            int count = 0;
            for (int k = -r; k <= r; k++) {
                if (k >= 0 && k < length) {
                    int p = pixels[index(line, k, width, horizontal)];
                    a += p >>> 24;
                    red += (p >> 16) & 0xff;
                    green += (p >> 8) & 0xff;
                    blue += p & 0xff;
                    count++;
                }
            }
            for (int k = 0; k < length; k++) {
                out[k] = (int) (a / count) << 24 | (int) (red / count) << 16 | (int) (green / count) << 8 | (int) (blue / count);
                int leave = k - r;
                int enter = k + r + 1;
                if (leave >= 0) {
                    int p = pixels[index(line, leave, width, horizontal)];
                    a -= p >>> 24;
                    red -= (p >> 16) & 0xff;
                    green -= (p >> 8) & 0xff;
                    blue -= p & 0xff;
                    count--;
                }
                if (enter < length) {
                    int p = pixels[index(line, enter, width, horizontal)];
                    a += p >>> 24;
                    red += (p >> 16) & 0xff;
                    green += (p >> 8) & 0xff;
                    blue += p & 0xff;
                    count++;
                }
            }
            for (int k = 0; k < length; k++) {
                pixels[index(line, k, width, horizontal)] = out[k];
            }
        }
    }

    private static int index(int line, int k, int width, boolean horizontal) {
        return horizontal ? line * width + k : k * width + line;
    }

    @Override
    public String getId() {
        return "BlurTransformation(radius=" + radius + ", sampling=" + sampling + ")";
    }
}
