/*
 * Callbacks an upload screen implements to follow a cloud upload: when it starts, documents being
 * listed, per-document byte progress, and when it finishes.
 */
package com.weltetia.app.reader.bookshelf.view;

import com.weltetia.app.reader.bookshelf.adapter.BookUploadCloudRecyclerViewAdapter;
import com.weltetia.sdk.jdreader.common.Document;

import java.util.List;

public interface BookUploadView {

    void onUploadStart();

    void setItemListener(BookUploadCloudRecyclerViewAdapter.UploadMode mode);

    void addDocument(Document document);

    void updateProgress(Document document, long transferredBytes, long totalBytes);

    void addDocuments(List<Document> documents);

    void onUploadFinish();
}
