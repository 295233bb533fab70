/*
 * Configures Glide when it starts. It sets the view tag id Glide stores on image views, a 100 MB
 * disk cache in an "image" folder under the app's image cache directory, and RGB_565 decoding.
 * RGB_565 uses 2 bytes per pixel instead of 4, at the cost of alpha and some colour depth.
 */
package com.weltetia.app.reader.utils;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.cache.DiskLruCacheFactory;
import com.bumptech.glide.module.GlideModule;
import com.bumptech.glide.request.target.ViewTarget;
import com.weltetia.app.reader.R;
import com.weltetia.app.reader.application.JDReadApplicationLike;

public class CommonGlideModule implements GlideModule {

    /**
     * 100*1024*1024 = 104,857,600 bytes, which fits in an int.
     */
    private int diskCacheSize = 100 * 1024 * 1024;
    private int memoryCacheSize = (int) Runtime.getRuntime().maxMemory() / 1024 /8;

    @Override
    public void applyOptions(Context context, GlideBuilder builder) {
        try {
            // If setting the tag id fails, the error is logged and the cache and format are still
            // configured.
            ViewTarget.setTagId(R.id.glide_tag_id);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // use DiskLruCacheFactory for GlideBuilder
        builder.setDiskCache(new DiskLruCacheFactory(JDReadApplicationLike.getInstance().getImageCacheDir(), "image",diskCacheSize));
        builder.setDecodeFormat(DecodeFormat.PREFER_RGB_565);
    }

    @Override
    public void registerComponents(Context context, Glide glide) {
    }
}
