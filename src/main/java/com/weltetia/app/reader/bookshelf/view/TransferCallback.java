/*
 * Callback for one file transfer: start with its local path, byte progress, completion, or an
 * error string.
 */
package com.weltetia.app.reader.bookshelf.view;

public interface TransferCallback {
    void onStart(String localFilePath);

    void onProgress(String localFilePath, long allSize, long finishSize);

    void onComplete();

    void onError(String resultString);
}
