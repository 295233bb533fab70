/*
 * Loads the leader home data and a single module's data from the base URL by POST. Both methods
 * relay the raw response string to ResultCallback, with failure as onError and a login-required
 * reply dropped.
 */
package com.weltetia.app.reader.bookstore.request;

import com.weltetia.app.reader.bookshelf.presenter.ResultCallback;
import com.weltetia.app.reader.entity.bookstore.ModuleEntity;
import com.weltetia.sdk.jdreader.common.base.network_framework.ResponseCallback;
import com.weltetia.sdk.jdreader.common.base.network_framework.WebRequestHelper;
import com.weltetia.sdk.jdreader.common.base.utils.RequestParamsPool;
import com.weltetia.sdk.jdreader.common.base.utils.URLText;

public class LeaderRequest {
    /**
     * The parameters take no input, so every call sends the same request.
     */
    public void getHomeData(final ResultCallback resultCallback) {
        WebRequestHelper.post(URLText.JD_BASE_URL, RequestParamsPool.getLeaderModuleParams(), new ResponseCallback() {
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
     * moduleEntity must be non-null: its id and module type are read before any request is made,
     * so a null throws in the caller's thread.
     */
    public void getModuleDetail(ModuleEntity moduleEntity, final ResultCallback resultCallback) {
        // The parameters are built the same way as in ModuleRequest.loadModuleData and both use
        // POST. The two calls send identical requests for the same entity.
        WebRequestHelper.post(URLText.JD_BASE_URL, RequestParamsPool.getBookStoreModuleDataParams(moduleEntity.getId(), moduleEntity.getModuleType()), new ResponseCallback() {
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
