/*
 * Callback for the outcome of unpacking a file, given that file's path.
 */
package com.weltetia.sdk.jdreader.common.base.filedownloader.business.listener;

public interface InterfUnZipListener {
    void unzipSucceed(String filepath);

    void unzipFailed(String filepath);
}
