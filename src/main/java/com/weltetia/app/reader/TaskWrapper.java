package com.weltetia.app.reader;

import android.util.Log;

/**
 * A task posted through MyApplication.postTask: runs it and logs what it throws instead of ending
 * the process.
 */
class TaskWrapper implements Runnable {
    private final MyApplication application;
    private final Runnable task;

    TaskWrapper(MyApplication application, Runnable task) {
        this.application = application;
        this.task = task;
    }

    @Override
    public void run() {
        try {
            task.run();
        } catch (Exception e) {
            Log.e("MyApplication", "posted task failed", e);
        }
    }
}
