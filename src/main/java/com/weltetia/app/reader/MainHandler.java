package com.weltetia.app.reader;

import android.os.Handler;
import android.os.Looper;

/**
 * The main-thread handler of MyApplication, on which postTask runs its tasks.
 */
class MainHandler extends Handler {
    private final MyApplication application;

    MainHandler(MyApplication application) {
        super(Looper.getMainLooper());
        this.application = application;
    }
}
