// Small working replacement for FileDownloader's OnDetectBigUrlFileListener (org.wlf file downloader,
// not served): the outcome of checking a URL before a download is created.
package org.wlf.filedownloader.listener;

import org.wlf.filedownloader.base.FailReason;

public interface OnDetectBigUrlFileListener {

    void onDetectNewDownloadFile(String url, String saveDir, String fileName, long fileSize);

    void onDetectUrlFileExist(String url);

    void onDetectUrlFileFailed(String url, DetectBigUrlFileFailReason failReason);

    class DetectBigUrlFileFailReason extends FailReason {
        public DetectBigUrlFileFailReason(String url, String message, String type) {
            super(url, message, type);
        }

        public DetectBigUrlFileFailReason(String url, Throwable cause, String type) {
            super(url, cause, type);
        }
    }
}
