package com.weltetia.app.reader.client;

/**
 * Hears a file download of FileDownloader: progress, the saved file, or the failure.
 */
public interface FileDownloadListener {
    default void onProgress(long downloaded, long total) {
    }

    void onFinish(String path);

    default void onError(String message) {
    }
}
