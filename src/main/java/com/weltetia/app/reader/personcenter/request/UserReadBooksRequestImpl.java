/*
 * Builds the parameters for a user's read-books page with RequestParamsPool and posts them to the
 * base URL. The raw response string is passed to callback.onSuccess and network failures to
 * callback.onError, while login-required responses produce no callback at all.
 */
package com.weltetia.app.reader.personcenter.request;

import com.weltetia.app.reader.bookshelf.presenter.ResultCallback;
import com.weltetia.sdk.jdreader.common.base.network_framework.ResponseCallback;
import com.weltetia.sdk.jdreader.common.base.network_framework.WebRequestHelper;
import com.weltetia.sdk.jdreader.common.base.utils.RequestParamsPool;
import com.weltetia.sdk.jdreader.common.base.utils.URLText;

import java.util.Map;

public class UserReadBooksRequestImpl implements UserReadBooksRequest {
    @Override
    public  void fetchUserReadBooks(int pageIndex, int pageSize, String userId, final ResultCallback callback) {
        // The page index, page size and user id are packed into the parameter map; this method
        // adds no key of its own.
        Map<String, String> params = RequestParamsPool.getUserReadBooks(pageIndex, pageSize, userId);
        WebRequestHelper.post(URLText.JD_BASE_URL, params, new ResponseCallback() {
            @Override
            public void onSuccess(String s) {
                callback.onSuccess(s);
            }

            @Override
            public void onFailed() {
                callback.onError();
            }

            @Override
            public void onNeedLogin() {

            }
        });
    }
}
