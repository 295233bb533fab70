/*
 * Downloads a URL to a file on a pool of two threads, so at most two downloads run at once and
 * later ones wait. Each download streams into path + ".tmp", deletes any old target and renames
 * the temp file over it. On any exception it deletes the temp file instead, so nothing is resumed
 * later. Progress, finish and error are posted to a main-thread handler, so listener calls run on
 * the UI thread, and a null listener is simply skipped.
 */
package com.weltetia.app.reader.client;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Downloads a file to a path on a worker thread: written to path + ".tmp" and renamed when
 * complete, so a broken download leaves no file. The listener hears it on the main thread.
 */
public class FileDownloader {
    /**
     * One shared instance, so all callers share the same two threads.
     */
    private static final FileDownloader INSTANCE = new FileDownloader();
    private final ExecutorService pool = Executors.newFixedThreadPool(2);
    private final Handler main = new Handler(Looper.getMainLooper());

    public static FileDownloader getInstance() {
        return INSTANCE;
    }

    /** id names the download for the caller ("-1": none). */
    public void download(Context context, final FileDownloadListener listener, final String url, final String path,
                         String id, final DownloadOptions options) {
        pool.execute(new Runnable() {
            @Override
            public void run() {
                File target = new File(path);
                File tmp = new File(path + ".tmp");
                HttpURLConnection conn = null;
                InputStream is = null;
                FileOutputStream out = null;
                try {
                    // With overwrite off, an existing file counts as done: onFinish fires without
                    // any network call.
                    if (target.exists() && !options.overwrite) {
                        finish(listener, path);
                        return;
                    }
                    conn = (HttpURLConnection) new URL(url).openConnection();
                    conn.setConnectTimeout(options.connectTimeout);
                    conn.setReadTimeout(options.readTimeout);
                    // Only 200 is accepted; any other code ends in onError with that code in the
                    // message.
                    if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                        throw new java.io.IOException("HTTP " + conn.getResponseCode());
                    }
                    // getContentLength gives -1 when the server sends no length, and that -1
                    // reaches onProgress as total.
                    final long total = conn.getContentLength();
                    if (target.getParentFile() != null) {
                        target.getParentFile().mkdirs();
                    }
                    is = conn.getInputStream();
                    out = new FileOutputStream(tmp);
                    byte[] buf = new byte[8192];
                    long done = 0;
                    int n;
                    while ((n = is.read(buf)) > 0) {
                        out.write(buf, 0, n);
                        done += n;
                        // A final copy for the posted runnable; there is one post per read, so a 1
                        // MB file read at most 8192 bytes at a time posts at least 128 times.
                        final long d = done;
                        if (listener != null) {
                            main.post(new Runnable() {
                                @Override
                                public void run() {
                                    listener.onProgress(d, total);
                                }
                            });
                        }
                    }
                    // Closed before the rename so the file is complete and released when it is
                    // moved.
                    out.close();
                    is.close();
                    conn.disconnect();
                    target.delete();
                    if (!tmp.renameTo(target)) {
                        throw new java.io.IOException("cannot rename " + tmp);
                    }
                    finish(listener, path);
                } catch (final Exception e) {
                    closeQuietly(out);
                    closeQuietly(is);
                    if (conn != null) {
                        conn.disconnect();
                    }
                    tmp.delete();
                    if (listener != null) {
                        main.post(new Runnable() {
                            @Override
                            public void run() {
                                // A null exception message reaches the listener as the text
                                // "null".
                                listener.onError(String.valueOf(e.getMessage()));
                            }
                        });
                    }
                }
            }
        });
    }

    /**
     * Skips null and ignores an IOException from close, since the download has already failed.
     */
    private static void closeQuietly(Closeable c) {
        if (c == null) {
            return;
        }
        try {
            c.close();
        } catch (java.io.IOException ignored) {
        }
    }

    /**
     * Posts onFinish to the main thread; it serves both a completed download and an existing file
     * that was kept.
     */
    private void finish(final FileDownloadListener listener, final String path) {
        if (listener != null) {
            main.post(new Runnable() {
                @Override
                public void run() {
                    listener.onFinish(path);
                }
            });
        }
    }
}
