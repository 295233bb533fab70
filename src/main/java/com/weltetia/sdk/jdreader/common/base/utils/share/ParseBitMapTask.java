/*
 * Downloads and decodes one image from urls[0] off the main thread, with 10-second connect and
 * read timeouts. It then passes the bitmap, or null on any error or undecodable data, to the
 * listener on the main thread.
 */
package com.weltetia.sdk.jdreader.common.base.utils.share;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 在后台下载一张网络图片，完成后在主线程回调（失败时为 null）。
 */
public class ParseBitMapTask extends AsyncTask<String, Void, Bitmap> {

    private AyncTaskListener listener;

    /**
     * Set the listener before the task finishes; with no listener, the result is dropped.
     */
    public void setListener(AyncTaskListener listener) {
        this.listener = listener;
    }

    @Override
    protected Bitmap doInBackground(String... urls) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(urls[0]).openConnection();
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            InputStream in = connection.getInputStream();
            try {
                return BitmapFactory.decodeStream(in);
            } finally {
                in.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            if (connection != null) {
                // The connection is released in every case, after the stream has been closed.
                connection.disconnect();
            }
        }
    }

    @Override
    protected void onPostExecute(Bitmap bitmap) {
        if (listener != null) {
            listener.onFinish(bitmap);
        }
    }
}
