/*
 * Keeps one process-wide list of receivers held through weak references, so registering does not
 * keep a screen alive. register first drops references whose object is gone, then adds the
 * receiver unless the same object is already listed.
 */
package com.weltetia.app.reader.message.model;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Keeps the screens that show the account's messages (the notification centre). Screens are held
 * weakly: a closed screen drops out.
 */
public class MessageManager {
    private static MessageManager instance;

    private final List<WeakReference<Object>> receivers = new ArrayList<WeakReference<Object>>();

    /**
     * Synchronized so that concurrent first calls still create a single instance.
     */
    public static synchronized MessageManager getInstance() {
        if (instance == null) {
            instance = new MessageManager();
        }
        return instance;
    }

    public synchronized void register(Object receiver) {
        prune();
        for (WeakReference<Object> ref : receivers) {
            // Compares by identity, not equals, so only the very same object counts as already
            // registered.
            if (ref.get() == receiver) {
                return;
            }
        }
        receivers.add(new WeakReference<Object>(receiver));
    }

    private void prune() {
        Iterator<WeakReference<Object>> it = receivers.iterator();
        while (it.hasNext()) {
            if (it.next().get() == null) {
                it.remove();
            }
        }
    }
}
