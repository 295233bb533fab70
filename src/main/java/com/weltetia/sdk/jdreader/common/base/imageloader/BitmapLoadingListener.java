/*
 * Result callback for ImageLoader.loadBitmap, carrying the decoded bitmap on success.
 */
package com.weltetia.sdk.jdreader.common.base.imageloader;

import android.graphics.Bitmap;

/**
 * Bitmap加载回调
 *
 */
public interface BitmapLoadingListener {
    void onSuccess(Bitmap bitmap);

    void onError();
}
