package com.weltetia.app.reader.client;

import android.app.Service;

/**
 * Base of the old download service: tells the one registered screen (with the kind of books it
 * shows) when a book download ended.
 */
public abstract class DownloadService extends Service {
    private static BookLoadListener loadListener;
    private static int listenerType;

    /** Registers the screen that hears finished downloads (null: none). */
    public static void setDownloadListener(BookLoadListener listener, int type) {
        loadListener = listener;
        listenerType = type;
    }

    public static void notifyBookLoaded(BookResult book) {
        BookLoadListener listener = loadListener;
        if (listener != null) {
            listener.onBookLoad(book);
        }
    }

    /** The worker of the current download ended. */
    public abstract void onWorkerFinished();
}
