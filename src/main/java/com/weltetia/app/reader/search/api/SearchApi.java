/*
 * Wraps three requests: user nickname search, timeline search and hot keywords. Each one builds
 * its parameters with RequestParamsPool, sends them through WebRequestHelper and relays the raw
 * result string or an error to the ResultCallback. A login-required response notifies nothing.
 * Type 0 selects the user search on the base URL, and type 1 selects the timeline search URL.
 */
package com.weltetia.app.reader.search.api;

import com.weltetia.app.reader.bookshelf.presenter.ResultCallback;
import com.weltetia.sdk.jdreader.common.base.network_framework.ResponseCallback;
import com.weltetia.sdk.jdreader.common.base.network_framework.WebRequestHelper;
import com.weltetia.sdk.jdreader.common.base.utils.RequestParamsPool;
import com.weltetia.sdk.jdreader.common.base.utils.URLText;

import java.util.HashMap;
import java.util.Map;

public class SearchApi {

    public void searchByType(int page, int pageSize, String keyWord, int type, final ResultCallback callback) {
        String url = null;
        Map<String, String> params = new HashMap<>();
        // Any type other than 0 or 1 leaves url null and params an empty map, and both are passed
        // to the request unchanged.
        if (type == 0) {
            url = URLText.JD_BASE_URL;
            // The user search takes numeric page values, while the timeline search takes them as
            // strings.
            params = RequestParamsPool.searchUserByNickNameParams(page, pageSize, keyWord);
        } else if (type == 1) {
            url = URLText.TimeLine_Search_URL;
            params = RequestParamsPool.getTimelineSearchParams(page+"", pageSize+"", keyWord);
        }
        WebRequestHelper.get(url, params, new ResponseCallback() {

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

    /**
     * Same dispatch as searchByType, fixed to page 1 with 5 results, such as for a short preview.
     */
    public void searchFirstPage(String keyWord, int type, final ResultCallback callback) {
        String url = null;
        Map<String, String> params = new HashMap<>();
        if(type == 0){
            url = URLText.JD_BASE_URL;
            params = RequestParamsPool.searchUserByNickNameParams(1, 5, keyWord);
        } else if (type == 1) {
            url = URLText.TimeLine_Search_URL;
            params = RequestParamsPool.getTimelineSearchParams("1", "5", keyWord);
        }
        WebRequestHelper.get(url, params, new ResponseCallback() {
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

    /**
     * Uses POST, unlike the searches above, and passes size and jdkey straight to the parameter
     * builder.
     */
    public void loadHotKeywords(int size, String jdkey, final ResultCallback callback) {
        WebRequestHelper.post(URLText.JD_BASE_URL, RequestParamsPool.getHotKeywordParams(size, jdkey), new ResponseCallback() {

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
