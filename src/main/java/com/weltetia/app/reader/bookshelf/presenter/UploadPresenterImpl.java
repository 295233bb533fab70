/*
 * Relays each UploadPresenter call to a BookShelfRequester and maps its callback onto a
 * TransferCallback. The success string goes to onStart for loadBookList and to onError for
 * searchBookList. For deleteOrRecoveryBook it goes to onProgress together with the caller's part
 * counts. Every error ends in onComplete with no details.
 */
package com.weltetia.app.reader.bookshelf.presenter;

import com.weltetia.app.reader.bookshelf.cloud.BookShelfRequester;
import com.weltetia.app.reader.bookshelf.view.TransferCallback;

public class UploadPresenterImpl implements UploadPresenter {

    private TransferCallback view;
    private BookShelfRequester uploadModel;

    public UploadPresenterImpl(TransferCallback view) {
        this.view = view;
        uploadModel = new BookShelfRequester();
    }

    @Override
    public void loadBookList(int code, int page, int pageSize) {
        uploadModel.searchBooks(code, page, pageSize, new ResultCallback() {
            @Override
            public void onSuccess(String result) {
                view.onStart(result);
            }

            @Override
            public void onError() {
                view.onComplete();
            }
        });
    }

    @Override
    public void searchBookList(int page, int code, String string, int status, int pageSize) {
        // Arguments are forwarded in the order received, page before code, whereas loadBookList
        // takes code first.
        uploadModel.getSearchBooks(page, code, string, status, pageSize, new ResultCallback() {
            @Override
            public void onSuccess(String result) {
                view.onError(result);
            }

            @Override
            public void onError() {
                view.onComplete();
            }
        });
    }

    @Override
    public void deleteOrRecoveryBook(String message, long responseParts, long totalParts) {
        uploadModel.deleteOrRecoveryBook(message, responseParts, totalParts, new ResultCallback() {
            @Override
            public void onSuccess(String result) {
                // The part counts come from this method's own arguments, not from the result.
                view.onProgress(result, responseParts, totalParts);
            }

            @Override
            public void onError() {
                view.onComplete();
            }
        });
    }
}
