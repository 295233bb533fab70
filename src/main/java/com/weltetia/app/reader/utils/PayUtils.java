/*
 * Sends one GET to the book store URL with token parameters built from
 * OnlinePayActivity.payidList. A successful body is parsed as JSON, and its "tokenKey", when
 * present, goes to onGenToken. Every outcome ends in exactly one onComplete call: success, a parse
 * error, failure, or a login request.
 */
package com.weltetia.app.reader.utils;

import android.content.Context;

import com.weltetia.app.reader.bookcart.pay.OnlinePayActivity;
import com.weltetia.sdk.jdreader.common.base.network_framework.ResponseCallback;
import com.weltetia.sdk.jdreader.common.base.network_framework.WebRequestHelper;
import com.weltetia.sdk.jdreader.common.base.utils.CommonUtil;
import com.weltetia.sdk.jdreader.common.base.utils.RequestParamsPool;
import com.weltetia.sdk.jdreader.common.base.utils.URLText;

import org.json.JSONObject;

/**
 * Gets a pay token for the books waiting in OnlinePayActivity.payidList (one each), for buying
 * them without an order id.
 */
public class PayUtils {

    /**
     * onGenToken gets the "tokenKey" of the answer when there is one; onComplete always follows.
     */
    public static void queryBrowserUrl(Context context, final CommonUtil.BrowserUrlListener listener) {
        // payidList is read when this call is made, so later changes to it do not affect this
        // request.
        WebRequestHelper.get(URLText.JD_BOOK_STORE_URL, RequestParamsPool.getTokenParams(OnlinePayActivity.payidList),
                new ResponseCallback() {
                    @Override
                    public void onSuccess(String result) {
                        try {
                            JSONObject object = new JSONObject(result);
                            // A missing key leaves token null, so onGenToken is skipped while
                            // onComplete still runs.
                            String token = object.optString("tokenKey", null);
                            if (token != null) {
                                listener.onGenToken(token);
                            }
                        } catch (Exception e) {
                            // A body that is not JSON is only printed; completion still follows.
                            e.printStackTrace();
                        }
                        listener.onComplete();
                    }

                    @Override
                    public void onFailed() {
                        listener.onComplete();
                    }

                    @Override
                    public void onNeedLogin() {
                        listener.onComplete();
                    }
                });
    }
}
