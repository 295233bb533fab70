/*
 * Default ICommonModel: sends the parameter map to URLText.JD_BASE_URL through WebRequestHelper
 * and maps its ResponseCallback onto a GetResponseListener, forwarding success text and failure.
 */
package com.weltetia.sdk.jdreader.common.base.network_framework;

import com.weltetia.sdk.jdreader.common.base.utils.URLText;

import java.util.Map;

/**
 * 该类为通用model,提供发起请求的方法.
 */
public class CommonModelImpl implements ICommonModel {

    @Override
    public void executeHttpRequestWithGet(Map<String, String> params, final GetResponseListener listener) {
        WebRequestHelper.get(URLText.JD_BASE_URL, params, new ResponseCallback() {
            @Override
            public void onSuccess(String result) {
                listener.onSuccess(result);
            }

            @Override
            public void onFailed() {
                listener.onFail();
            }

            // GetResponseListener has no login method, so a login-required result produces no call
            // to the listener at all.
            @Override
            public void onNeedLogin() {

            }
        });
    }

    @Override
    public void executeHttpRequestWithPost(Map<String, String> params, final GetResponseListener listener) {
        // Form-encoded POST to the same base URL; the result reaches the listener on the main
        // thread, like the GET.
        WebRequestHelper.post(URLText.JD_BASE_URL, params, new ResponseCallback() {
            @Override
            public void onSuccess(String result) {
                listener.onSuccess(result);
            }

            @Override
            public void onFailed() {
                listener.onFail();
            }

            @Override
            public void onNeedLogin() {

            }
        });
    }

}
