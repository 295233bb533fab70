/*
 * Fetches book details and a per-book count from the base URL by POST. Each method builds its
 * parameters through RequestParamsPool and hands the raw response string to the caller's
 * ResultCallback. A failure becomes onError, and a login-required reply calls neither callback.
 */
package com.weltetia.app.reader.bookstore.request;

import com.weltetia.app.reader.bookshelf.presenter.ResultCallback;
import com.weltetia.sdk.jdreader.common.base.network_framework.ResponseCallback;
import com.weltetia.sdk.jdreader.common.base.network_framework.WebRequestHelper;
import com.weltetia.sdk.jdreader.common.base.utils.RequestParamsPool;
import com.weltetia.sdk.jdreader.common.base.utils.URLText;

public class BookInfoRequest {
    /**
     * All four values go unchanged into getBookInfoParams. On success, the unparsed response body
     * is passed to onSuccess.
     */
    public void updateBookInfo(long bookId, String type, String moduleId, String moduleName, final ResultCallback resultCallback) {
        WebRequestHelper.post(URLText.JD_BASE_URL, RequestParamsPool.getBookInfoParams(bookId, type, moduleId, moduleName), new ResponseCallback() {
            // A login-required response is swallowed, so the caller hears nothing and must not
            // wait on a callback in that case.
            @Override // com.weltetia.sdk.jdreader.common.base.network_framework.ResponseCallback
            public void onNeedLogin() {
            }

            @Override // com.weltetia.sdk.jdreader.common.base.network_framework.ResponseCallback
            public void onFailed() {
                resultCallback.onError();
            }

            @Override // com.weltetia.sdk.jdreader.common.base.network_framework.ResponseCallback
            public void onSuccess(String result) {
                resultCallback.onSuccess(result);
            }
        });
    }

    /**
     * Despite the name, this sends the read-count parameters built for eBookId, not the book-info
     * parameters used above.
     */
    public void getBookInfo(long eBookId, final ResultCallback resultCallback) {
        WebRequestHelper.post(URLText.JD_BASE_URL, RequestParamsPool.getBookReadCountParams(eBookId), new ResponseCallback() {
            @Override // com.weltetia.sdk.jdreader.common.base.network_framework.ResponseCallback
            public void onNeedLogin() {
            }

            @Override // com.weltetia.sdk.jdreader.common.base.network_framework.ResponseCallback
            public void onFailed() {
                resultCallback.onError();
            }

            @Override // com.weltetia.sdk.jdreader.common.base.network_framework.ResponseCallback
            public void onSuccess(String result) {
                resultCallback.onSuccess(result);
            }
        });
    }
}
