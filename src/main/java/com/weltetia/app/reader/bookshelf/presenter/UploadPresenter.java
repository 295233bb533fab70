package com.weltetia.app.reader.bookshelf.presenter;

/**
 * Upload presenter contract. Implementations report each outcome to a view callback.
 */
public interface UploadPresenter {
    void checkUploadStatus(int code, int page, int pageSize);

    void uploadBookPart(int page, int code, String string, int status, int pageSize);

    void uploadFile(String message, long responseParts, long totalParts);
}
