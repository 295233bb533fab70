/*
 * Receives an UploadTask's byte progress while it uploads, then success or failure. Each call
 * carries the Document the task has just updated.
 */
package com.weltetia.app.reader.bookshelf.cloud;

import com.weltetia.sdk.jdreader.common.Document;

public interface UploadCallback {

    public void onUploadSuccess(Document document);

    public void onUploadProgress(Document document, long completed, long total);

    public void onUploadFailed(Document document);

}
