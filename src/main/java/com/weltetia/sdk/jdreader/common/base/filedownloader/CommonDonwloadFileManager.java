/*
 * Wraps FileDownloadManagerUtils start, pause and delete calls so each reports its outcome through
 * an OnCommonDownloadFileListener as an integer code. Every public method does nothing at all when
 * the listener is null, checks its string arguments, builds a DownloadFileParametersImpl from the
 * URL and reports 0 once the call returns without throwing. Codes used: -1 for an empty URL, -2
 * for an empty save path, -3 when start or pause throws, -4 when delete throws.
 */
package com.weltetia.sdk.jdreader.common.base.filedownloader;

import android.text.TextUtils;

import com.weltetia.sdk.jdreader.common.base.filedownloader.core.FileDownloadManagerUtils;
import com.weltetia.sdk.jdreader.common.base.filedownloader.entity.DownloadFileParametersImpl;
import com.weltetia.sdk.jdreader.common.base.filedownloader.interf.OnCommonDownloadFileListener;

/**
 * 文件下载工具类
 */
public class CommonDonwloadFileManager {

    /**
     * 公通文件下载
     * @param downloadUrl
     * @param fileName
     */
    public static void commonDownloadFileStart(final String downloadUrl, final String fileName, final String savePath,
                                               OnCommonDownloadFileListener listener) {
        // A null listener means the download is never requested, not just unreported.
        if(listener != null) {
            if(TextUtils.isEmpty(downloadUrl)) {
                listener.executeDownloadFailed(-1);
                return;
            } else if(TextUtils.isEmpty(savePath)) {
                listener.executeDownloadFailed(-2);
                return;
            }
            try {
                // An empty fileName is replaced by the last path segment of the URL from
                // getFileName, which may itself be empty.
                DownloadFileParametersImpl downloadFileAttributes = new DownloadFileParametersImpl(
                        downloadUrl, savePath, (TextUtils.isEmpty(fileName) ? getFileName(downloadUrl) : fileName));
                // 开始或者继续下载
                FileDownloadManagerUtils.fileDownloadStart(downloadFileAttributes);
            } catch (Exception e) {
                e.printStackTrace();
                listener.executeDownloadFailed(-3);
                return;
            }
            // Reported as soon as fileDownloadStart returns without an exception, so it signals
            // the request was issued rather than a finished file.
            listener.executeDownloadSuccessed(0);
        }
    }

    /**
     * 暂停下载
     * @param downloadUrl
     * @param listener
     */
    public static void commonDownloadFilePause(final String downloadUrl, OnCommonDownloadFileListener listener) {
        if(listener != null) {
            if(TextUtils.isEmpty(downloadUrl)) {
                listener.executeDownloadFailed(-1);
                return;
            }
            try {
                // Pause builds its parameters from the URL alone; save path and file name are not
                // needed.
                DownloadFileParametersImpl downloadFileAttributes = new DownloadFileParametersImpl(downloadUrl);
                // 暂停下载
                FileDownloadManagerUtils.fileDownloadPause(downloadFileAttributes);
            } catch (Exception e) {
                e.printStackTrace();
                listener.executeDownloadFailed(-3);
                return;
            }
            listener.executeDownloadSuccessed(0);
        }
    }

    /**
     * 删除下载的文件
     * @param downloadUrl
     */
    public static void commonDownloadFileDelete(final String downloadUrl,
                                                OnCommonDownloadFileListener listener) {
        if(listener != null) {
            if(TextUtils.isEmpty(downloadUrl)) {
                listener.executeDownloadFailed(-1);
                return;
            }
            try {
                DownloadFileParametersImpl downloadFileAttributes = new DownloadFileParametersImpl(downloadUrl);
                // 删除下载文件
                FileDownloadManagerUtils.deleteFile(downloadFileAttributes);
            } catch (Exception e) {
                e.printStackTrace();
                // Delete failures use their own code, -4, distinct from the -3 used by start and
                // pause.
                listener.executeDownloadFailed(-4);
                return;
            }
            listener.executeDownloadSuccessed(0);
        }
    }

    /**
     * 根据下载地址截取下载文件的文件名
     * @param downloadBookFileUrl
     * @return
     */
    private static String getFileName(String downloadBookFileUrl) {
        // Takes the text after the last slash: "a/b/book.epub" gives "book.epub"; a URL with no
        // slash or ending in a slash gives an empty string.
        StringBuilder sb = new StringBuilder();
        try {
            if(downloadBookFileUrl.contains("/") && downloadBookFileUrl.lastIndexOf("/") + 1 < downloadBookFileUrl.length()) {
                sb.append(downloadBookFileUrl.substring(downloadBookFileUrl.lastIndexOf("/") + 1, downloadBookFileUrl.length()));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return sb.toString();
    }
}
