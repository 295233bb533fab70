package com.weltetia.app.reader.client;

/**
 * A view that shows a download: its percent and state (see entity.LocalBook), and its size.
 */
public interface ProgressCallback {
    void setProgress(int progress, int state);

    void setSize(long size);
}
