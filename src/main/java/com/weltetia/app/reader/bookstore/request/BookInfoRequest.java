package com.weltetia.app.reader.bookstore.request;

import com.weltetia.app.reader.bookshelf.presenter.ResultCallback;
import com.weltetia.sdk.jdreader.common.base.network_framework.ResponseCallback;
import com.weltetia.sdk.jdreader.common.base.network_framework.WebRequestHelper;
import com.weltetia.sdk.jdreader.common.base.utils.RequestParamsPool;
import com.weltetia.sdk.jdreader.common.base.utils.URLText;

/**
 * POSTs book info and read-count requests to the base URL and hands the raw response text to the
 * callback.
 */
public class BookInfoRequest {
    public void updateBookInfo(long j, String str, String str2, String str3, final ResultCallback resultCallback) {
        WebRequestHelper.post(URLText.JD_BASE_URL, RequestParamsPool.getBookInfoParams(j, str, str2, str3), new ResponseCallback() {
            // A login-required response is dropped, so the callback gets neither onSuccess nor
            // onError.
            @Override // com.weltetia.sdk.jdreader.common.base.network_framework.ResponseCallback
            public void onNeedLogin() {
            }

            @Override // com.weltetia.sdk.jdreader.common.base.network_framework.ResponseCallback
            public void onFailed() {
                resultCallback.onError();
            }

            @Override // com.weltetia.sdk.jdreader.common.base.network_framework.ResponseCallback
            public void onSuccess(String str4) {
                resultCallback.onSuccess(str4);
            }
        });
    }

    /**
     * Same contract as loadBookInfo: failure maps to onError, success passes the body unchanged.
     */
    public void getBookInfo(long j, final ResultCallback resultCallback) {
        WebRequestHelper.post(URLText.JD_BASE_URL, RequestParamsPool.getBookReadCountParams(j), new ResponseCallback() {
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
