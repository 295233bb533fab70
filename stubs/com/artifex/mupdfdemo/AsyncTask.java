// Small working replacement for MuPDF's com.artifex.mupdfdemo.AsyncTask (MuPDF viewer's copy of Android's
// AsyncTask, not served): onPreExecute on the calling thread, doInBackground on a background thread,
// onProgressUpdate / onPostExecute / onCancelled on the main thread.
package com.artifex.mupdfdemo;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;

public abstract class AsyncTask<Params, Progress, Result> {

    public enum Status {
        PENDING, RUNNING, FINISHED
    }

    public static final Executor THREAD_POOL_EXECUTOR = Executors.newCachedThreadPool();
    private static final ExecutorService SERIAL = Executors.newSingleThreadExecutor();
    public static final Executor SERIAL_EXECUTOR = SERIAL;

    private static Handler sHandler;

    private static synchronized Handler handler() {
        if (sHandler == null) {
            sHandler = new Handler(Looper.getMainLooper());
        }
        return sHandler;
    }

    private volatile Status mStatus = Status.PENDING;
    private final AtomicBoolean mCancelled = new AtomicBoolean();

    protected abstract Result doInBackground(Params... params);

    protected void onPreExecute() {
    }

    protected void onPostExecute(Result result) {
    }

    protected void onProgressUpdate(Progress... values) {
    }

    protected void onCancelled(Result result) {
        onCancelled();
    }

    protected void onCancelled() {
    }

    public final Status getStatus() {
        return mStatus;
    }

    public final boolean isCancelled() {
        return mCancelled.get();
    }

    /**
     * mayInterruptIfRunning is ignored and the worker thread is never interrupted. Unlike
     * Android's AsyncTask, this also returns true after the task has finished, as long as it was
     * not cancelled before.
     */
    public final boolean cancel(boolean mayInterruptIfRunning) {
        return mCancelled.compareAndSet(false, true);
    }

    public final AsyncTask<Params, Progress, Result> execute(Params... params) {
        return executeOnExecutor(SERIAL_EXECUTOR, params);
    }

    public final AsyncTask<Params, Progress, Result> executeOnExecutor(Executor exec, final Params... params) {
        if (mStatus != Status.PENDING) {
            throw new IllegalStateException(mStatus == Status.RUNNING
                    ? "Cannot execute task: the task is already running."
                    : "Cannot execute task: the task has already been executed (a task can be executed only once)");
        }
        mStatus = Status.RUNNING;
        onPreExecute();
        exec.execute(new Runnable() {
            @Override
            public void run() {
                Result result = null;
                try {
                    if (!isCancelled()) {
                        result = doInBackground(params);
                    }
                } finally {
                    final Result r = result;
                    handler().post(new Runnable() {
                        @Override
                        public void run() {
                            if (isCancelled()) {
                                onCancelled(r);
                            } else {
                                onPostExecute(r);
                            }
                            mStatus = Status.FINISHED;
                        }
                    });
                }
            }
        });
        return this;
    }

    protected final void publishProgress(final Progress... values) {
        if (!isCancelled()) {
            handler().post(new Runnable() {
                @Override
                public void run() {
                    onProgressUpdate(values);
                }
            });
        }
    }
}
