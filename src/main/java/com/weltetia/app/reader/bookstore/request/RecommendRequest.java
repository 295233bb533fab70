package com.weltetia.app.reader.bookstore.request;

import com.weltetia.app.reader.application.JDReadApplicationLike;
import com.weltetia.app.reader.bookshelf.presenter.ResultCallback;
import com.weltetia.app.reader.entity.bookstore.ModuleEntity;
import com.weltetia.sdk.jdreader.common.base.network_framework.ResponseCallback;
import com.weltetia.sdk.jdreader.common.base.network_framework.WebRequestHelper;
import com.weltetia.sdk.jdreader.common.base.utils.RequestParamsPool;
import com.weltetia.sdk.jdreader.common.base.utils.SharedPreferences.SharedPreferencesConstant;
import com.weltetia.sdk.jdreader.common.base.utils.SharedPreferences.SharedPreferencesUtils;
import com.weltetia.sdk.jdreader.common.base.utils.URLText;

import java.util.Map;

/**
 * Loads recommend module data either from the network or from the copy cached in shared
 * preferences.
 */
public class RecommendRequest {
    /**
     * z selects a network fetch and z2 enables the cache, which is keyed by module id i. With both
     * false, nothing happens and the callback is never called.
     */
    public void getModuleList(final int i, int i2, boolean z, final boolean z2, final String str, final ResultCallback resultCallback) {
        if (z) {
            WebRequestHelper.get(URLText.JD_BASE_URL, RequestParamsPool.getBookStoreModuleDataParams(i, i2), new ResponseCallback() {
                @Override // com.weltetia.sdk.jdreader.common.base.network_framework.ResponseCallback
                public void onNeedLogin() {
                }

                @Override // com.weltetia.sdk.jdreader.common.base.network_framework.ResponseCallback
                public void onFailed() {
                    resultCallback.onError();
                }

                @Override // com.weltetia.sdk.jdreader.common.base.network_framework.ResponseCallback
                public void onSuccess(String str2) {
                    // Both the version string str and the body are cached before the callback
                    // runs, so the next offline load sees this response.
                    if (z2) {
                        SharedPreferencesUtils.getInstance().putString(JDReadApplicationLike.getInstance().getApplication(), SharedPreferencesConstant.PRELOADING_REVERDION_MODULE + i, str);
                        SharedPreferencesUtils.getInstance().putString(JDReadApplicationLike.getInstance().getApplication(), SharedPreferencesConstant.PRELOADING_MODULE_DATA_ + i, str2);
                    }
                    resultCallback.onSuccess(str2);
                }
            });
        } else if (z2) {
            // "default_page_date" marks a missing entry: nothing was ever cached for i, so the
            // callback gets onError.
            String string = SharedPreferencesUtils.getInstance().getString(JDReadApplicationLike.getInstance().getApplication(), SharedPreferencesConstant.PRELOADING_MODULE_DATA_ + i, "default_page_date");
            if (!string.equals("default_page_date")) {
                resultCallback.onSuccess(string);
            } else {
                resultCallback.onError();
            }
        }
    }

    /**
     * Module types 8 and 5 use the past-subjects parameters with the module's id and type. A null
     * module or any other type falls back to recommend-for-you paging.
     */
    public void saveModule(int i, int i2, ModuleEntity moduleEntity, final ResultCallback resultCallback) {
        Map<String, String> pastSubjectsParams;
        if (moduleEntity != null && (moduleEntity.getModuleType() == 8 || moduleEntity.getModuleType() == 5)) {
            pastSubjectsParams = RequestParamsPool.getPastSubjectsParams(i, i2, moduleEntity.getId(), moduleEntity.getModuleType());
        } else {
            pastSubjectsParams = RequestParamsPool.getRecommendForYouParams(i, i2);
        }
        WebRequestHelper.post(URLText.JD_BASE_URL, pastSubjectsParams, new ResponseCallback() {
            // A login-required response reaches neither callback method.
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
