/*
 * Declares three bookshelf requests: a paged list load, a paged filtered search, and
 * delete-or-recover.
 */
package com.weltetia.app.reader.bookshelf.presenter;

public interface UploadPresenter {
    void loadBookList(int code, int page, int pageSize);

    void searchBookList(int page, int code, String string, int status, int pageSize);

    void deleteOrRecoveryBook(String message, long responseParts, long totalParts);
}
