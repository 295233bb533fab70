/*
 * Loads the category list and the category detail data from the base URL by POST. Each method
 * relays the raw response to ResultCallback, with a failure as onError and a login-required reply
 * ignored.
 */
package com.weltetia.app.reader.bookstore.request;

import com.weltetia.app.reader.bookshelf.presenter.ResultCallback;
import com.weltetia.sdk.jdreader.common.base.network_framework.ResponseCallback;
import com.weltetia.sdk.jdreader.common.base.network_framework.WebRequestHelper;
import com.weltetia.sdk.jdreader.common.base.utils.RequestParamsPool;
import com.weltetia.sdk.jdreader.common.base.utils.URLText;

public class CategoryRequest {
    public void getCategories(final ResultCallback resultCallback) {
        // The category parameters are always built with the fixed argument 1. Callers cannot
        // choose another value through this method.
        WebRequestHelper.post(URLText.JD_BASE_URL, RequestParamsPool.getCategoryBookParams(1), new ResponseCallback() {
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

    public void getCategoryDetails(final ResultCallback resultCallback) {
        // No arguments are taken: the same parameter set is sent on every call.
        WebRequestHelper.post(URLText.JD_BASE_URL, RequestParamsPool.getCategoryImageParams(), new ResponseCallback() {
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
