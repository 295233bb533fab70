/*
 * Pages through book lists in two ways: by a store child module against the store URL, or by
 * category against the base URL. Both methods POST and forward the raw response string to
 * ResultCallback. A failure becomes onError, and a login-required reply produces no callback.
 */
package com.weltetia.app.reader.bookstore.request;

import com.weltetia.app.reader.bookshelf.presenter.ResultCallback;
import com.weltetia.app.reader.entity.bookstore.BookStoreChildModule;
import com.weltetia.sdk.jdreader.common.base.network_framework.ResponseCallback;
import com.weltetia.sdk.jdreader.common.base.network_framework.WebRequestHelper;
import com.weltetia.sdk.jdreader.common.base.utils.RequestParamsPool;
import com.weltetia.sdk.jdreader.common.base.utils.URLText;

public class BookListRequest {
    public void updateModuleBook(int currentPage, int pageSize, BookStoreChildModule.ModuleBookChild moduleBookChild, final ResultCallback resultCallback) {
        // A null moduleBookChild sends nothing and never calls resultCallback. Callers relying on
        // onError to stop a loading state will wait forever.
        if (moduleBookChild != null) {
            // This is the only request here that targets JD_BOOK_STORE_URL. The child's id and
            // ftype are read only after the null check.
            WebRequestHelper.post(URLText.JD_BOOK_STORE_URL, RequestParamsPool.getBookListParams(currentPage, pageSize, moduleBookChild.id, moduleBookChild.ftype), new ResponseCallback() {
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

    /**
     * currentPage, pageSize, catId, sortKey and needSearchType go unchanged into the category list
     * builder, and the result string is forwarded unparsed.
     */
    public void getModuleBooks(int currentPage, int pageSize, long catId, int sortKey, boolean needSearchType, final ResultCallback resultCallback) {
        WebRequestHelper.post(URLText.JD_BASE_URL, RequestParamsPool.getCategoryBookListParams(currentPage, pageSize, catId, sortKey, needSearchType), new ResponseCallback() {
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
