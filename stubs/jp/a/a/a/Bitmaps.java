// Part of the jp.a.a.a image transformation replacements (library not served): a bitmap from Glide's pool,
// or a new one.
package jp.a.a.a;

import android.graphics.Bitmap;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;

final class Bitmaps {
    private Bitmaps() {
    }

    static Bitmap obtain(BitmapPool pool, int width, int height) {
        Bitmap bitmap = pool.get(width, height, Bitmap.Config.ARGB_8888);
        return bitmap != null ? bitmap : Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
    }
}
