/*
 * Implements BookRequest by sending the parameters to URLText.JD_BASE_URL through
 * WebRequestHelper's get or post. A success hands the raw response string to callback.onSuccess,
 * and a failure calls callback.onError. Login-required responses are absorbed, so the callback
 * hears nothing in that case.
 */
package com.weltetia.app.reader.personcenter.request;

import com.weltetia.app.reader.bookshelf.presenter.ResultCallback;
import com.weltetia.sdk.jdreader.common.base.network_framework.ResponseCallback;
import com.weltetia.sdk.jdreader.common.base.network_framework.WebRequestHelper;
import com.weltetia.sdk.jdreader.common.base.utils.URLText;

import java.util.Map;

public class BookRequestImpl implements BookRequest {
    @Override
    public void get(Map<String, String> params, final ResultCallback callback) {
        WebRequestHelper.get(URLText.JD_BASE_URL, params, new ResponseCallback() {
            @Override
            public void onSuccess(String s) {
                // The raw response string is passed on unparsed, so the caller is responsible for
                // decoding it.
                callback.onSuccess(s);
            }

            @Override
            public void onFailed() {
                callback.onError();
            }

            @Override
            public void onNeedLogin() {
            }
        });
    }

    @Override
    public void post(Map<String, String> params, final ResultCallback callback) {
        WebRequestHelper.post(URLText.JD_BASE_URL, params, new ResponseCallback() {
            @Override
            public void onSuccess(String s) {
                callback.onSuccess(s);
            }

            @Override
            public void onFailed() {
                callback.onError();
            }

            @Override
            public void onNeedLogin() {
            }
        });
    }
}
