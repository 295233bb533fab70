/*
 * Adds overloads that send to a URL chosen by the caller instead of the fixed base URL, with the
 * same callback mapping as CommonModelImpl; the inherited two-argument methods still use the base
 * URL.
 */
package com.weltetia.sdk.jdreader.common.base.network_framework;

import java.util.Map;

/**
 * 提供向指定地址发起请求的方法.
 */
public class MigrateDataModelImpl extends CommonModelImpl {

    /**
     * appSign is passed through as the request URL; a login-required result is dropped, as
     * GetResponseListener cannot express it.
     */
    public void executeHttpRequestWithGet(String appSign, Map<String, String> map, final GetResponseListener listener) {
        WebRequestHelper.get(appSign, map, new ResponseCallback() {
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

    /**
     * Form-encoded POST to appSign, with the same mapping.
     */
    public void executeHttpRequestWithPost(String appSign, Map<String, String> params, final GetResponseListener listener) {
        WebRequestHelper.post(appSign, params, new ResponseCallback() {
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
