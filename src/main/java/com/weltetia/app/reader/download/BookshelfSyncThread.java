/*
 * Runs a bookshelf download refresh for one user off the calling thread: run creates a
 * BookShelfHelper and passes it the stored context, user pin and listener.
 */
package com.weltetia.app.reader.download;

import android.content.Context;

import com.weltetia.app.reader.application.JDReadApplicationLike;
import com.weltetia.app.reader.bookshelf.BookShelfHelper;
import com.weltetia.sdk.jdreader.common.base.filedownloader.interf.OnCommonDownloadFileListener;

public class BookshelfSyncThread extends Thread {

    private Context context;

    private String userPin;

    public BookshelfSyncThread(Context context, String userPin) {
        this.context = context;
        this.userPin = userPin;
    }

    /**
     * Both callbacks are empty, so the success or failure of each refreshed download is reported
     * nowhere.
     */
    private OnCommonDownloadFileListener downloadListener = new OnCommonDownloadFileListener() {
        @Override
        public void executeDownloadSuccessed(int i) {

        }

        @Override
        public void executeDownloadFailed(int i) {

        }
    };

    @Override
    public void run() {
        super.run();

        BookShelfHelper bookShelfHelper = new BookShelfHelper();
        bookShelfHelper.refreshBookDownloads(context,
                userPin,
                downloadListener);
    }

}
