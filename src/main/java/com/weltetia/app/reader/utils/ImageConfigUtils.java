package com.weltetia.app.reader.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.widget.ImageView;

import com.weltetia.sdk.jdreader.common.R;
import com.weltetia.sdk.jdreader.common.base.imageloader.CutBitmapTransformation;
import com.weltetia.sdk.jdreader.common.base.imageloader.ImageLoadConfig;
import com.weltetia.sdk.jdreader.common.base.imageloader.ImageLoader;

import java.io.File;

/**
 * The image load settings the app's screens use for covers, avatars, banners and logos.
 */
public class ImageConfigUtils {

    private static ImageLoadConfig.Builder base(int placeHolderResId) {
        return new ImageLoadConfig.Builder()
                .setCropType(0)
                .setAsBitmap(true)
                .setPlaceHolderResId(placeHolderResId)
                .setErrorResId(placeHolderResId)
                .setDiskCacheStrategy(ImageLoadConfig.DiskCache.SOURCE)
                .setPrioriy(ImageLoadConfig.LoadPriority.HIGH);
    }

    /**
     * Book covers: the cover placeholder, cut to the cover shape.
     */
    public static ImageLoadConfig getImageLoadConfig(Context context) {
        return base(R.mipmap.bookcover_loading_icon)
                .setBitmapTransformation(new CutBitmapTransformation(context.getApplicationContext()))
                .build();
    }

    /**
     * A small sign or badge next to a name: no placeholder art of its own.
     */
    public static ImageLoadConfig getImageLoadConfigSign(Context context) {
        return new ImageLoadConfig.Builder()
                .setCropType(1)
                .setAsBitmap(true)
                .setDiskCacheStrategy(ImageLoadConfig.DiskCache.SOURCE)
                .setPrioriy(ImageLoadConfig.LoadPriority.HIGH)
                .build();
    }

    /**
     * User avatars: round, with the default avatar while loading or on failure.
     */
    public static ImageLoadConfig getDefaultAvatarDisplayConfig(Context context) {
        return base(R.mipmap.defaultavatar_small)
                .setCropCircle(true)
                .build();
    }

    /**
     * Wide banners: the whole picture, the loading art while it comes.
     */
    public static ImageLoadConfig getBannerImageLoadConfig(Context context) {
        return new ImageLoadConfig.Builder()
                .setCropType(1)
                .setAsBitmap(true)
                .setPlaceHolderResId(R.drawable.loading_gif)
                .setErrorResId(R.drawable.loading_gif)
                .setDiskCacheStrategy(ImageLoadConfig.DiskCache.SOURCE)
                .setPrioriy(ImageLoadConfig.LoadPriority.HIGH)
                .build();
    }

    /**
     * Pictures with rounded corners (a reader's head picture in the reading room).
     */
    public static ImageLoadConfig getRoundCornerImageLoadConfig(Context context) {
        return base(R.mipmap.defaultavatar_small)
                .setRoundedCorners(true)
                .build();
    }

    /**
     * The enterprise logo in the reading room: shown whole.
     */
    public static ImageLoadConfig getEnterpriseLogoConfig(Context context) {
        return new ImageLoadConfig.Builder()
                .setCropType(1)
                .setAsBitmap(true)
                .setDiskCacheStrategy(ImageLoadConfig.DiskCache.SOURCE)
                .setPrioriy(ImageLoadConfig.LoadPriority.HIGH)
                .build();
    }

    /**
     * The team (enterprise edition) icon: round, shown whole.
     */
    public static ImageLoadConfig getTeamIconImageConfig() {
        return new ImageLoadConfig.Builder()
                .setCropType(1)
                .setAsBitmap(true)
                .setCropCircle(true)
                .setDiskCacheStrategy(ImageLoadConfig.DiskCache.SOURCE)
                .setPrioriy(ImageLoadConfig.LoadPriority.HIGH)
                .build();
    }

    /**
     * Loads a cover that is either a file on the device or a web address.
     */
    public static void loadImage(Context context, ImageView imageView, String url) {
        if (TextUtils.isEmpty(url)) {
            imageView.setImageResource(R.mipmap.bookcover_loading_icon);
            return;
        }
        File file = new File(url);
        if (file.exists()) {
            ImageLoader.loadFile(imageView, file, getImageLoadConfig(context), null);
        } else {
            ImageLoader.loadImage(imageView, url, getImageLoadConfig(context), null);
        }
    }

    /**
     * Cuts a picture wider than high down to a square: the middle of it when centered is true,
     * else its left part. A picture that is not wider comes back as it is.
     */
    public static Bitmap CropForExtraWidth(Bitmap bitmap, boolean centered) {
        if (bitmap == null) {
            return null;
        }
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        if (w <= h) {
            return bitmap;
        }
        int x = centered ? (w - h) / 2 : 0;
        return Bitmap.createBitmap(bitmap, x, 0, h, h);
    }
}
