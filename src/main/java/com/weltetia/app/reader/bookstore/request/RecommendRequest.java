/*
 * Loads recommendation module data by GET with an optional SharedPreferences cache, and loads
 * paged recommendation lists by POST. In getModuleList the network path writes the response and a
 * version string under keys built from moduleId, and the cache path reads that response back. This
 * means a network load with useCache must happen before an offline load can succeed. saveModule
 * chooses between two parameter builders by module type. Both methods use ResultCallback, and a
 * login-required reply produces no callback.
 */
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

public class RecommendRequest {
    /**
     * fromNetwork selects a network fetch and useCache enables the cache, which is keyed by
     * moduleId. With both false, nothing happens and the callback is never called.
     */
    public void getModuleList(final int moduleId, int moduleType, boolean fromNetwork, final boolean useCache, final String contentChangeTime, final ResultCallback resultCallback) {
        if (fromNetwork) {
            // The network path uses GET, while ModuleRequest.loadModuleData builds the same
            // parameters but uses POST.
            WebRequestHelper.get(URLText.JD_BASE_URL, RequestParamsPool.getBookStoreModuleDataParams(moduleId, moduleType), new ResponseCallback() {
                @Override // com.weltetia.sdk.jdreader.common.base.network_framework.ResponseCallback
                public void onNeedLogin() {
                }

                @Override // com.weltetia.sdk.jdreader.common.base.network_framework.ResponseCallback
                public void onFailed() {
                    // A failed network load does not fall back to the cache: the caller gets
                    // onError even when cached data for moduleId exists.
                    resultCallback.onError();
                }

                @Override // com.weltetia.sdk.jdreader.common.base.network_framework.ResponseCallback
                public void onSuccess(String result) {
                    // Both the version string contentChangeTime and the body are cached before the
                    // callback runs, so the next offline load sees this response.
                    if (useCache) {
                        // The keys are a constant prefix followed by moduleId, so moduleId 12
                        // writes under prefix + "12". contentChangeTime is stored as given,
                        // including a null value.
                        SharedPreferencesUtils.getInstance().putString(JDReadApplicationLike.getInstance().getApplication(), SharedPreferencesConstant.PRELOADING_REVERDION_MODULE + moduleId, contentChangeTime);
                        SharedPreferencesUtils.getInstance().putString(JDReadApplicationLike.getInstance().getApplication(), SharedPreferencesConstant.PRELOADING_MODULE_DATA_ + moduleId, result);
                    }
                    // onSuccess runs only after both writes, so a caller reading the cache from
                    // inside the callback already sees the new body.
                    resultCallback.onSuccess(result);
                }
            });
        } else if (useCache) {
            // "default_page_date" marks a missing entry: nothing was ever cached for moduleId, so
            // the callback gets onError.
            String cached = SharedPreferencesUtils.getInstance().getString(JDReadApplicationLike.getInstance().getApplication(), SharedPreferencesConstant.PRELOADING_MODULE_DATA_ + moduleId, "default_page_date");
            // If the stored body is exactly the string "default_page_date", it is treated as
            // missing and reported as an error.
            if (!cached.equals("default_page_date")) {
                resultCallback.onSuccess(cached);
            } else {
                resultCallback.onError();
            }
        }
    }

    /**
     * Stores nothing: it only posts. Module types 8 and 5 request past subjects for that module's
     * id. A null moduleEntity or any other type falls back to recommend-for-you parameters, and
     * the entity is then ignored.
     */
    public void saveModule(int currentPage, int pageSize, ModuleEntity moduleEntity, final ResultCallback resultCallback) {
        Map<String, String> pastSubjectsParams;
        if (moduleEntity != null && (moduleEntity.getModuleType() == 8 || moduleEntity.getModuleType() == 5)) {
            pastSubjectsParams = RequestParamsPool.getPastSubjectsParams(currentPage, pageSize, moduleEntity.getId(), moduleEntity.getModuleType());
        } else {
            pastSubjectsParams = RequestParamsPool.getRecommendForYouParams(currentPage, pageSize);
        }
        WebRequestHelper.post(URLText.JD_BASE_URL, pastSubjectsParams, new ResponseCallback() {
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
