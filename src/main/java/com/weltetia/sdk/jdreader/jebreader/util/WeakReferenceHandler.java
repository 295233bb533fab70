/*
 * Handler that holds its target weakly and passes each message, together with the target, to
 * subclasses while the target is still reachable.
 */
package com.weltetia.sdk.jdreader.jebreader.util;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

public abstract class WeakReferenceHandler<T> extends Handler {
    private WeakReference<T> mReference;

    public WeakReferenceHandler(T t) {
        mReference = new WeakReference<>(t);
    }

    @Override public void handleMessage(Message msg) {
        super.handleMessage(msg);
        // Once the target is collected, get() returns null and the message is dropped.
        if (mReference.get() != null) {
            handleMessage(mReference.get(), msg);
        }
    }

    protected abstract void handleMessage(T reference, Message msg);
}
