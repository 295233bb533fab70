/*
 * Loads the store's main theme by GET and one module's data by POST, both against the base URL.
 * Each method relays the raw response to ResultCallback, reports failure as onError, and gives no
 * callback on a login-required reply.
 */
package com.weltetia.app.reader.bookstore.request;

import com.weltetia.app.reader.bookshelf.presenter.ResultCallback;
import com.weltetia.app.reader.entity.bookstore.ModuleEntity;
import com.weltetia.sdk.jdreader.common.base.network_framework.ResponseCallback;
import com.weltetia.sdk.jdreader.common.base.network_framework.WebRequestHelper;
import com.weltetia.sdk.jdreader.common.base.utils.RequestParamsPool;
import com.weltetia.sdk.jdreader.common.base.utils.URLText;

public class ModuleRequest {
    public void getMainTheme(final ResultCallback resultCallback) {
        // This uses GET, unlike loadModuleData below. The parameters take no input, so every call
        // is the same request.
        WebRequestHelper.get(URLText.JD_BASE_URL, RequestParamsPool.getBookStoreModuleParams(), new ResponseCallback() {
            @Override // com.weltetia.sdk.jdreader.common.base.network_framework.ResponseCallback
            public void onNeedLogin() {
            }

            @Override // com.weltetia.sdk.jdreader.common.base.network_framework.ResponseCallback
            public void onFailed() {
                // Errors carry no detail to the caller: onError has no arguments here.
                resultCallback.onError();
            }

            @Override // com.weltetia.sdk.jdreader.common.base.network_framework.ResponseCallback
            public void onSuccess(String result) {
                resultCallback.onSuccess(result);
            }
        });
    }

    /**
     * moduleEntity must be non-null because getId and getModuleType are called before sending.
     * Both values go straight into the module-data builder.
     */
    public void loadModuleData(ModuleEntity moduleEntity, final ResultCallback resultCallback) {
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
