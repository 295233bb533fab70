/*
 * Searches the store's ebooks by keyword by GET to the base URL. The raw response string goes to
 * ResultCallback, failure becomes onError, and a login-required reply produces no callback.
 */
package com.weltetia.app.reader.bookstore.request;

import com.weltetia.app.reader.bookshelf.presenter.ResultCallback;
import com.weltetia.sdk.jdreader.common.base.network_framework.ResponseCallback;
import com.weltetia.sdk.jdreader.common.base.network_framework.WebRequestHelper;
import com.weltetia.sdk.jdreader.common.base.utils.RequestParamsPool;
import com.weltetia.sdk.jdreader.common.base.utils.URLText;

public class SearchRequest {
    public void searchBooks(String searchValue, int currentPage, int pageSize, final ResultCallback resultCallback) {
        // Page and size are turned into strings by concatenation, so page 2 becomes "2". The
        // fourth argument is always "" and the last is always false, so callers cannot set them.
        WebRequestHelper.get(URLText.JD_BASE_URL, RequestParamsPool.getSearchStoreEbookParams(currentPage + "", pageSize + "", searchValue, "", false), new ResponseCallback() {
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
