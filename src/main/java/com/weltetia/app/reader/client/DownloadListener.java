package com.weltetia.app.reader.client;

import com.weltetia.app.reader.data.LocalBook;

/**
 * Hears every state change of a queued book download (queued, loading, progress, stopped, done).
 */
public interface DownloadListener {
    void onBookStateChanged(LocalBook book);
}
