/*
 * Bridges OkHttp's background callbacks to the main thread: each outcome is wrapped in a Message
 * and posted to a Handler bound to the main looper, whose handleMessage calls the matching hook.
 * onFailure and onResponse sort each call into cancel, failure or success. Success goes straight
 * to handleResponse on the calling thread. Every path ends by queueing MSG_FINISH. Payloads are
 * Object arrays whose element order must match what handleMessage unpacks.
 */
package com.weltetia.app.reader.sync;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Headers;
import okhttp3.Response;

public abstract class AsyncCallback implements Callback {

    /**
     * Status reported for transport failures that have no HTTP response; onResponse uses -1
     * instead when its call or response is null.
     */
    public static final int STATUS_UNKNOWN = 0;

    /**
     * Codes matched in handleMessage's switch; any other value reaching the handler only falls
     * through to super.handleMessage.
     */
    public static final int MSG_FAILURE = 1;
    public static final int MSG_START = 2;
    public static final int MSG_FINISH = 3;
    public static final int MSG_PROGRESS = 4;
    public static final int MSG_CANCEL = 6;

    /**
     * Bound to the main looper in the constructor; each send method recreates it if it has been
     * set to null.
     */
    protected Handler handler;

    public AsyncCallback() {
        handler = new MainHandler(Looper.getMainLooper());
    }

    public void onProgress(long progress, long total) {

    }

    /**
     * 请求开始
     */
    public void onStart() {

    }

    /**
     * 请求完成（无论失败成功）
     */
    public void onFinish() {

    }

    /**
     * 请求取消
     */
    public void onCancel() {

    }


    /**
     * Inner, not static, so it can call the enclosing callback's hooks.
     */
    class MainHandler extends Handler {

        public MainHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            Object[] response;

            switch (msg.what) {
                case MSG_PROGRESS:
                    // Expects [Long progress, Long total]; a wrong element type fails the unboxing
                    // cast and is only logged.
                    if (msg.obj instanceof Object[]) {
                        response = (Object[]) msg.obj;
                        if (response.length >= 2) {
                            try {
                                long progress = (long) response[0];
                                long total = (long) response[1];
                                onProgress(progress, total);
                            } catch (Throwable throwable) {
                                Log.e("", "PROGRESS_MESSAGE didn't got enough params");
                            }
                        }
                    }
                    break;
                case MSG_START:
                    onStart();
                    break;
                case MSG_FAILURE:
                    if (msg.obj instanceof Object[]) {
                        response = (Object[]) msg.obj;
                        if (response.length >= 3) {
                            try {
                                // Element order must match sendFailure: status code, headers,
                                // throwable.
                                handleFailure((int) response[0], (Headers) response[1], (Throwable) response[2]);
                            } catch (Throwable throwable) {
                                Log.e("", "FAILURE_MESSAGE didn't got enough params" + throwable.getMessage());
                            }
                        }
                    }
                    break;
                case MSG_CANCEL:
                    onCancel();
                    break;
                case MSG_FINISH:
                    onFinish();
                    break;
            }
            super.handleMessage(msg);
        }
    }

    /**
     * Synchronized on this callback, so concurrent senders cannot both see a null handler and
     * build two.
     */
    public final synchronized void sendProgress(long progress, long total) {
        if (handler == null) {
            handler = new MainHandler(Looper.getMainLooper());
        }
        handler.sendMessage(Message.obtain(handler, MSG_PROGRESS, new Object[]{progress, total}));
    }

    public final synchronized void sendCode(int param) {
        if (handler == null) {
            handler = new MainHandler(Looper.getMainLooper());
        }
        // Sends no payload, so it suits only START, CANCEL and FINISH; MSG_PROGRESS or MSG_FAILURE
        // sent this way fails the instanceof check and is dropped.
        handler.sendMessage(Message.obtain(handler, param));
    }

    final synchronized void sendFailure(int statusCode, Headers headers, Throwable responseThrowableBody) {
        if (handler == null) {
            handler = new MainHandler(Looper.getMainLooper());
        }
        handler.sendMessage(Message.obtain(handler, MSG_FAILURE, new Object[]{statusCode, headers, responseThrowableBody}));
    }

    public abstract void handleFailure(int statusCode, Headers headers, Throwable responseThrowableBody);

    /**
     * Called from onResponse on OkHttp's thread, not the main thread; on success it is responsible
     * for consuming the body.
     */
    protected abstract void handleResponse(Call call, Response response) throws IOException;

    @Override
    public void onFailure(Call call, IOException e) {
        // OkHttp also reports a canceled call through onFailure, so cancellation is routed to
        // onCancel rather than handleFailure.
        if (call.isCanceled()) {
            sendCode(MSG_CANCEL);
        } else {
            sendFailure(STATUS_UNKNOWN, call.request().headers(), e);
        }
        // Messages on one handler are delivered in order, so onFinish runs after onCancel or
        // handleFailure.
        sendCode(MSG_FINISH);
    }

    @Override
    public void onResponse(Call call, Response response) {
        if (null == response) {
            sendFailure(-1, call.request().headers(), new IOException("Response is Null"));
            sendCode(MSG_FINISH);
            return;
        }
        if (null == call) {
            sendFailure(-1, response.headers(), new IOException("Call is Null"));
            sendCode(MSG_FINISH);
            return;
        }

        // Stops a second MSG_CANCEL when the call was already canceled before the try.
        boolean cancelSent = false;
        try {
            if (call.isCanceled()) {
                sendCode(MSG_CANCEL);
                cancelSent = true;
            } else if (response.isSuccessful()) {
                handleResponse(call, response);
            } else {
                sendFailure(response.code(), response.headers(), new IOException("IO is Other Exception"));
                // The body is never read on this path, so the response is closed here.
                response.close();
            }
        } catch (Throwable throwable) {
            // Exceptions raised after cancellation are not reported as failures; the finally block
            // reports the cancel instead.
            if (!call.isCanceled()) {
                sendFailure(response.code(), response.headers(), throwable);
            }
        } finally {
            // Catches a cancel that happened while handleResponse was running.
            if (!cancelSent && call.isCanceled()) {
                sendCode(MSG_CANCEL);
            }
            // Sent on every path, so onFinish follows every other message; a 404 gives
            // handleFailure(404, ...) then onFinish.
            sendCode(MSG_FINISH);
        }
    }
}
