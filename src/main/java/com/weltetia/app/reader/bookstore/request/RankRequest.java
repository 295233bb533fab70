package com.weltetia.app.reader.bookstore.request;

import com.weltetia.app.reader.bookshelf.presenter.ResultCallback;
import com.weltetia.sdk.jdreader.common.base.network_framework.ResponseCallback;
import com.weltetia.sdk.jdreader.common.base.network_framework.WebRequestHelper;
import com.weltetia.sdk.jdreader.common.base.utils.RequestParamsPool;
import com.weltetia.sdk.jdreader.common.base.utils.URLText;

/**
 * Rank module and rank book requests, both sent by GET.
 */
public class RankRequest {
    public void getRankList(int i, final ResultCallback resultCallback) {
        WebRequestHelper.get(URLText.JD_BASE_URL, RequestParamsPool.getRankModuleParams(i), new ResponseCallback() {
            // A login-required response calls neither onSuccess nor onError.
            @Override // com.weltetia.sdk.jdreader.common.base.network_framework.ResponseCallback
            public void onNeedLogin() {
            }

            @Override // com.weltetia.sdk.jdreader.common.base.network_framework.ResponseCallback
            public void onFailed() {
                resultCallback.onError();
            }

            @Override // com.weltetia.sdk.jdreader.common.base.network_framework.ResponseCallback
            public void onSuccess(String str) {
                resultCallback.onSuccess(str);
            }
        });
    }

    /**
     * The four ints go straight to the parameter builder. Failure maps to onError and success
     * passes the body unchanged.
     */
    public void getRankBooks(int i, int i2, int i3, int i4, final ResultCallback resultCallback) {
        WebRequestHelper.get(URLText.JD_BASE_URL, RequestParamsPool.getRankBookParams(i, i2, i3, i4), new ResponseCallback() {
            @Override // com.weltetia.sdk.jdreader.common.base.network_framework.ResponseCallback
            public void onNeedLogin() {
            }

            @Override // com.weltetia.sdk.jdreader.common.base.network_framework.ResponseCallback
            public void onFailed() {
                resultCallback.onError();
            }

            @Override // com.weltetia.sdk.jdreader.common.base.network_framework.ResponseCallback
            public void onSuccess(String str) {
                resultCallback.onSuccess(str);
            }
        });
    }
}
