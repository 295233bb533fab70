/*
 * Preset ImageLoadConfig factories for ImageLoader.load. Each preset uses crop type 0, which load
 * turns into center crop; each keeps source data in the disk cache, loads at high priority and
 * shows one resource as both placeholder and error image. The book-cover presets also add a
 * CutBitmapTransformation built from the application context, plus a tag that load uses as the
 * cache signature.
 */
package com.weltetia.sdk.jdreader.common.base.imageloader;

import com.weltetia.app.reader.application.JDReadApplicationLike;

/**
 * 通用默认配置
 *
 */
public class CommonImageConfig {
    public static ImageLoadConfig getDefaultAvatarDisplayOptions() {
        return new ImageLoadConfig.Builder()
                .setCropType(0)
                .setAsBitmap(true).setPlaceHolderResId(com.weltetia.sdk.jdreader.common.R.mipmap.defaultavatar_small)
                .setErrorResId(com.weltetia.sdk.jdreader.common.R.mipmap.defaultavatar_small)
                .setDiskCacheStrategy(ImageLoadConfig.DiskCache.SOURCE)
                .setPrioriy(ImageLoadConfig.LoadPriority.HIGH)
                .build();
    }

    /**
     * 加载中的gif
     *
     * @return
     */
    public static ImageLoadConfig getLoadingDefaultDisplayOptions() {
        // Sets the bitmap flag, so load takes its bitmap branch; getGifDefaultDisplayOptions is
        // the preset that requests gif decoding.
        return new ImageLoadConfig.Builder()
                .setCropType(0)
                .setAsBitmap(true).setPlaceHolderResId(com.weltetia.sdk.jdreader.common.R.drawable.loading_gif)
                .setErrorResId(com.weltetia.sdk.jdreader.common.R.drawable.loading_gif)
                .setDiskCacheStrategy(ImageLoadConfig.DiskCache.SOURCE)
                .setPrioriy(ImageLoadConfig.LoadPriority.HIGH)
                .build();
    }

    public static ImageLoadConfig getGifDefaultDisplayOptions() {
        // The gif flag makes load take its gif branch, which applies no bitmap transformations.
        return new ImageLoadConfig.Builder()
                .setCropType(0)
                .setAsGif(true).setPlaceHolderResId(com.weltetia.sdk.jdreader.common.R.drawable.loading_gif)
                .setErrorResId(com.weltetia.sdk.jdreader.common.R.drawable.loading_gif)
                .setDiskCacheStrategy(ImageLoadConfig.DiskCache.SOURCE)
                .setPrioriy(ImageLoadConfig.LoadPriority.HIGH)
                .build();
    }

    public static ImageLoadConfig getDefaultBookDisplayOptions() {
        // A null tag makes load fall back to the source's string form as the cache signature.
        return getDefaultBookDisplayOptions(null);
    }


    /**
     * The tag becomes the Glide signature, so the same url loaded under different tags is cached
     * separately.
     */
    public static ImageLoadConfig getDefaultBookDisplayOptions(String tag) {
        return new ImageLoadConfig.Builder()
                .setCropType(0)
                .setAsBitmap(true).setTag(tag).setPlaceHolderResId(com.weltetia.sdk.jdreader.common.R.mipmap.bookcover_loading_icon)
                .setErrorResId(com.weltetia.sdk.jdreader.common.R.mipmap.bookcover_loading_icon)
                .setDiskCacheStrategy(ImageLoadConfig.DiskCache.SOURCE)
                .setPrioriy(ImageLoadConfig.LoadPriority.HIGH)
                .setBitmapTransformation(new CutBitmapTransformation(JDReadApplicationLike.getInstance().getApplication().getApplicationContext()))
                .build();
    }

    /**
     * 设置封面占位图， 和失败时的占位图
     *
     * @param mTag               标签
     * @param defaultImgResource 默认图片
     * @return
     */
    public static ImageLoadConfig getDefaultDisplayOptionsForDefaultPic(String mTag, int defaultImgResource) {
        // Same as the book-cover preset, but the caller chooses the resource used for both
        // placeholder and error image.
        return new ImageLoadConfig.Builder()
                .setCropType(0)
                .setAsBitmap(true).setTag(mTag).setPlaceHolderResId(defaultImgResource)
                .setErrorResId(defaultImgResource)
                .setDiskCacheStrategy(ImageLoadConfig.DiskCache.SOURCE)
                .setPrioriy(ImageLoadConfig.LoadPriority.HIGH)
                .setBitmapTransformation(new CutBitmapTransformation(JDReadApplicationLike.getInstance().getApplication().getApplicationContext()))
                .build();
    }
}
