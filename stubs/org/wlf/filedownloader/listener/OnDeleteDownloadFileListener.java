// Small working replacement for FileDownloader's OnDeleteDownloadFileListener (org.wlf file downloader,
// not served): the steps of deleting a download.
package org.wlf.filedownloader.listener;

import org.wlf.filedownloader.DownloadFileInfo;
import org.wlf.filedownloader.base.FailReason;

public interface OnDeleteDownloadFileListener {

    void onDeleteDownloadFilePrepared(DownloadFileInfo downloadFileInfo);

    void onDeleteDownloadFileSuccess(DownloadFileInfo downloadFileInfo);

    void onDeleteDownloadFileFailed(DownloadFileInfo downloadFileInfo, DeleteDownloadFileFailReason failReason);

    class DeleteDownloadFileFailReason extends FailReason {
        public DeleteDownloadFileFailReason(String url, String message, String type) {
            super(url, message, type);
        }
    }
}
