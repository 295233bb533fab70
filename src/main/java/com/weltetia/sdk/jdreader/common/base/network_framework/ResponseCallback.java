/*
 * Low-level request outcome: body text, failure, or a server demand to log in again.
 */
package com.weltetia.sdk.jdreader.common.base.network_framework;

public interface ResponseCallback {
    void onSuccess(String result);

    void onFailed();

    void onNeedLogin();
}
