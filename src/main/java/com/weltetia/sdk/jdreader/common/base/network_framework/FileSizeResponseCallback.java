/*
 * Like the file callback, but success also carries the body's declared length.
 */
package com.weltetia.sdk.jdreader.common.base.network_framework;

import java.io.InputStream;

public interface FileSizeResponseCallback {
    void onSuccess(InputStream buffData, long fileSize);

    void onFailed();

    void onNeedLogin();
}
