/*
 * Each call to getBitmapForCache creates a new DownloadAsyncTask and executes it once with the
 * URL, passing along the width limit and the caller's ICallBack. SuccessCallback receives the
 * image URL together with its Bitmap.
 */
package com.weltetia.sdk.jdreader.common.base.album;

import android.graphics.Bitmap;

public class ImageAsyncTask {
    public static void getBitmapForCache(String url, int widthLimit, ICallBack helper) {
        new DownloadAsyncTask(widthLimit, helper).execute(url);
    }

    public interface ICallBack {
        public void SuccessCallback(String imgUrl, Bitmap bmp);
    }
}
