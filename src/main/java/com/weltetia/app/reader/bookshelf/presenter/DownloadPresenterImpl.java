/*
 * Forwards each DownloadPresenter call to a BookDeleteRequester and relays its asynchronous
 * ResultCallback to a BookShelfDownloadListener. downloadFile calls deleteBookList and hands the
 * success string to the listener's onFailure. resumeDownload calls deleteOrRecoveryBook and hands
 * the success string, plus the same part counts, to onProgress. An error from either request ends
 * in onFinish with no details.
 */
package com.weltetia.app.reader.bookshelf.presenter;

import com.weltetia.app.reader.bookshelf.cloud.BookDeleteRequester;
import com.weltetia.app.reader.bookshelf.view.BookShelfDownloadListener;

public class DownloadPresenterImpl implements DownloadPresenter {

    private BookShelfDownloadListener view;
    private BookDeleteRequester model;

    public DownloadPresenterImpl(BookShelfDownloadListener view) {
        this.view = view;
        model = new BookDeleteRequester();
    }

    @Override
    public void downloadFile(String message, int responseParts, int totalParts) {
        model.deleteBookList(message, responseParts, totalParts, new ResultCallback() {
            @Override
            public void onSuccess(String result) {
                view.onFailure(result);
            }

            @Override
            public void onError() {
                view.onFinish();
            }

        });
    }

    @Override
    public void resumeDownload(String message, long responseParts, long totalParts) {
        model.deleteOrRecoveryBook(message, responseParts, totalParts, new ResultCallback() {
            @Override
            public void onSuccess(String result) {
                // The part counts come from this method's own arguments, not from the result.
                view.onProgress(result, responseParts, totalParts);
            }

            @Override
            public void onError() {
                view.onFinish();
            }

        });
    }


}
