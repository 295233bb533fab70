/*
 * Model-level result listener: response text on success, or a bare failure.
 */
package com.weltetia.sdk.jdreader.common.base.network_framework;

/**
 * 请求结果的回调接口.
 */
public interface GetResponseListener {
    void onSuccess(String result);

    void onFail();
}
