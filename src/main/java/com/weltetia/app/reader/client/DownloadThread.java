package com.weltetia.app.reader.client;

import com.weltetia.app.reader.data.LocalBook;

/**
 * The one download thread of DownloadServiceE: takes the queued books one by one and downloads
 * each with a DownloadWorker, until the service closes it.
 */
public class DownloadThread extends Thread {
    private final DownloadServiceE service;

    public DownloadThread(DownloadServiceE service) {
        this.service = service;
        DownloadServiceE.closing = false;
    }

    @Override
    public void run() {
        while (!DownloadServiceE.closing) {
            LocalBook book = DownloadServiceE.takeNextRequest();
            if (book == null) {
                continue;
            }
            DownloadWorker worker = new DownloadWorker(book);
            DownloadServiceE.currentWorker = worker;
            DownloadServiceE.running = true;
            worker.run();
            service.onWorkerFinished();
        }
    }
}
