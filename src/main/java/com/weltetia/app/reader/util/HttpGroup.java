/*
 * Runs old-layer HTTP requests on a shared pool of worker threads and reports back on the main
 * thread. add queues send on the pool. send posts onStart, then calls fetch up to the retry count
 * plus one times until a body parses as JSON. It then posts onEnd or onError, followed by the
 * request's finish runnable. fetch makes one blocking HttpURLConnection call and adds the stored
 * cookies for login or session requests.
 */
package com.weltetia.app.reader.util;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Sends the requests of the old request layer: each on a worker thread, with the session cookie
 * when the request needs one; the listener hears the JSON answer (or the failure) on the main
 * thread, then the finish runnable runs.
 */
public class HttpGroup {
    private static final String TAG = "HttpGroup";
    /**
     * Static, so every group shares these three threads; a fourth concurrent request waits in the
     * pool's queue.
     */
    private static final ExecutorService POOL = Executors.newFixedThreadPool(3);
    static final Handler MAIN = new Handler(Looper.getMainLooper());

    protected final GroupSetting setting;

    public HttpGroup() {
        this(new GroupSetting());
    }

    public HttpGroup(GroupSetting setting) {
        this.setting = setting;
    }

    /** Queues the request and gives it back. */
    public <T extends Request> T add(final T request) {
        // Returns at once; the request may still be running, or already finished, when the caller
        // uses the returned object.
        POOL.execute(new Runnable() {
            @Override
            public void run() {
                send(request);
            }
        });
        return request;
    }

    public <T extends Request> T execute(T request) {
        return add(request);
    }

    /** Notes on the device that the gift package with this id was taken. */
    public static void recordGift(String giftId) {
        // commit writes synchronously; the flag is stored under "gift_" plus the id, so a null id
        // gives the key "gift_null".
        AppPrefs.getPreferences().edit().putBoolean("gift_" + giftId, true).commit();
    }

    /** Notes on the device that the single-book gift with this id was taken. */
    public static void recordSingleGift(String giftId) {
        AppPrefs.getPreferences().edit().putBoolean("single_gift_" + giftId, true).commit();
    }

    final void send(final Request request) {
        final RequestListener listener = request.getListener();
        if (listener != null) {
            MAIN.post(new Runnable() {
                @Override
                public void run() {
                    listener.onStart();
                }
            });
        }
        JSONObject json = null;
        String error = null;
        // Example: a retry count of 2 gives 3 attempts, and a negative count still gives 1. The
        // loop stops at the first body that parses as JSON.
        int tries = Math.max(1, request.getRetryCount() + 1);
        for (int i = 0; i < tries && json == null; i++) {
            try {
                json = new JSONObject(fetch(request));
                error = null;
            } catch (Exception e) {
                Log.w(TAG, "request " + request.getFunctionId() + " failed: " + e);
                // Only the last attempt's message reaches onError; a null exception message
                // becomes the text "null".
                error = String.valueOf(e.getMessage());
            }
        }
        final JSONObject result = json;
        final String message = error;
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                // The finish runnable runs after the listener on both success and failure, and
                // also when the request has no listener.
                if (listener != null) {
                    if (result != null) {
                        listener.onEnd(result);
                    } else {
                        listener.onError(message);
                    }
                }
                if (request.getFinishRunnable() != null) {
                    request.getFinishRunnable().run();
                }
            }
        });
    }

    static String fetch(Request request) throws Exception {
        HttpURLConnection conn = (HttpURLConnection) new URL(request.getUrl()).openConnection();
        conn.setConnectTimeout(20000);
        conn.setReadTimeout(20000);
        if (request.isNeedLogin() || request.isNeedSession()) {
            // Cookie text saved in AppPrefs under "cookies"; without it the request goes out with
            // no Cookie header.
            String cookies = AppPrefs.getPreferences().getString("cookies", null);
            if (cookies != null) {
                conn.setRequestProperty("Cookie", cookies);
            }
        }
        try {
            if (request.isPost()) {
                conn.setRequestMethod("POST");
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                OutputStream os = conn.getOutputStream();
                try {
                    os.write(request.getPostBody().getBytes("UTF-8"));
                } finally {
                    os.close();
                }
            }
            int code = conn.getResponseCode();
            // Any final status other than 200 counts as a failure and uses up one attempt.
            if (code != HttpURLConnection.HTTP_OK) {
                throw new java.io.IOException("HTTP " + code);
            }
            InputStream is = conn.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            try {
                // Reads until the stream ends; the whole body is held in memory and then decoded
                // as UTF-8.
                while ((n = is.read(buf)) > 0) {
                    out.write(buf, 0, n);
                }
            } finally {
                is.close();
            }
            return out.toString("UTF-8");
        } finally {
            // Runs even when writing, reading or the status check throws, so the connection is
            // always released.
            conn.disconnect();
        }
    }
}
