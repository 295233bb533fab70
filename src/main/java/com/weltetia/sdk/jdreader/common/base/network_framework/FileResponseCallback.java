/*
 * Receives a downloaded body stream, a failure, or a login-required signal.
 */
package com.weltetia.sdk.jdreader.common.base.network_framework;

import java.io.InputStream;

public interface FileResponseCallback {
    void onSuccess(InputStream buffData);

    void onFailed();

    void onNeedLogin();

}
