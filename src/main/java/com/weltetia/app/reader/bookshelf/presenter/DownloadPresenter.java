/*
 * Declares two requests that each take a message and two part counts.
 */
package com.weltetia.app.reader.bookshelf.presenter;

public interface DownloadPresenter {
    void downloadFile(String message, int responseParts, int totalParts);

    void resumeDownload(String message, long responseParts, long totalParts);
}
