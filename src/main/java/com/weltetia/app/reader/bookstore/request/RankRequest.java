/*
 * Loads rank categories and the books in one rank, both by GET from the base URL. Each method
 * relays the raw response to ResultCallback, with failure as onError and a login-required reply
 * ignored.
 */
package com.weltetia.app.reader.bookstore.request;

import com.weltetia.app.reader.bookshelf.presenter.ResultCallback;
import com.weltetia.sdk.jdreader.common.base.network_framework.ResponseCallback;
import com.weltetia.sdk.jdreader.common.base.network_framework.WebRequestHelper;
import com.weltetia.sdk.jdreader.common.base.utils.RequestParamsPool;
import com.weltetia.sdk.jdreader.common.base.utils.URLText;

public class RankRequest {
    /**
     * rankType is the only input and passes straight to getRankModuleParams.
     */
    public void getRankList(int rankType, final ResultCallback resultCallback) {
        WebRequestHelper.get(URLText.JD_BASE_URL, RequestParamsPool.getRankModuleParams(rankType), new ResponseCallback() {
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
     * moduleType, dayOrWeek, currentPage and pageSize all go unchanged into getRankBookParams.
     * Paging starts at whatever page number the caller passes.
     */
    public void getRankBooks(int moduleType, int dayOrWeek, int currentPage, int pageSize, final ResultCallback resultCallback) {
        WebRequestHelper.get(URLText.JD_BASE_URL, RequestParamsPool.getRankBookParams(moduleType, dayOrWeek, currentPage, pageSize), new ResponseCallback() {
            @Override // com.weltetia.sdk.jdreader.common.base.network_framework.ResponseCallback
            public void onNeedLogin() {
            }

            @Override // com.weltetia.sdk.jdreader.common.base.network_framework.ResponseCallback
            public void onFailed() {
                // onError has no arguments, so callers cannot tell a timeout from a server error.
                resultCallback.onError();
            }

            @Override // com.weltetia.sdk.jdreader.common.base.network_framework.ResponseCallback
            public void onSuccess(String result) {
                resultCallback.onSuccess(result);
            }
        });
    }
}
