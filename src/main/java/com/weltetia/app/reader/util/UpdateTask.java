package com.weltetia.app.reader.util;

/**
 * Runs beside the version check: starts the background sync of the reading data.
 */
public class UpdateTask implements Runnable {
    private final SyncManager syncManager;
    private final HttpRequest request;

    public UpdateTask(SyncManager syncManager, HttpRequest request) {
        this.syncManager = syncManager;
        this.request = request;
    }

    @Override
    public void run() {
        SyncManager.startSync();
    }
}
