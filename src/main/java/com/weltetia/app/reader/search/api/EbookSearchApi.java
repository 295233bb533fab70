/*
 * Sends a store ebook search as a GET to URLText.JD_BASE_URL and passes the raw response string to
 * the ResultCallback, or calls onError on failure. The free-only filter is turned on exactly when
 * the app runs as the enterprise edition. A login-required response reaches neither callback
 * method.
 */
package com.weltetia.app.reader.search.api;

import com.weltetia.app.reader.LauncherActivity;
import com.weltetia.app.reader.application.JDReadApplicationLike;
import com.weltetia.app.reader.bookshelf.presenter.ResultCallback;
import com.weltetia.sdk.jdreader.common.base.network_framework.ResponseCallback;
import com.weltetia.sdk.jdreader.common.base.network_framework.WebRequestHelper;
import com.weltetia.sdk.jdreader.common.base.utils.RequestParamsPool;
import com.weltetia.sdk.jdreader.common.base.utils.URLText;

import java.util.Map;

public class EbookSearchApi {

    public void searchEbook(String keyWord, int page, int pageSize, String sortType, final ResultCallback callback) {
        // Enterprise edition gives 1, which becomes true in the comparison on the next line.
        int freeOnly = LauncherActivity.VERSION_ENTERPRISE == JDReadApplicationLike.getInstance().getVersionStatus() ? 1 : 0;
        Map<String, String> params = RequestParamsPool.getSearchStoreEbookParams(page + "", pageSize + "", keyWord, sortType, 1 == freeOnly);
        WebRequestHelper.get(URLText.JD_BASE_URL, params, new ResponseCallback() {

            @Override
            public void onFailed() {
                callback.onError();
            }

            @Override
            public void onNeedLogin() {

            }

            @Override
            public void onSuccess(String result) {
                callback.onSuccess(result);
            }
        });
    }

}
