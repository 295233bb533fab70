/*
 * Posts a request for the push alias and registers the returned alias with JDPush for the
 * application. This happens only when the response parses, has code "0" and carries a non-empty
 * alias. Empty bodies, parse errors and failed requests do nothing, so any alias set earlier stays
 * in place.
 */
package com.weltetia.app.reader.commonbusiness.c;

import android.text.TextUtils;

import com.weltetia.app.reader.application.JDReadApplicationLike;
import com.weltetia.app.reader.commonbusiness.c.a.PushAliasResponse;
import com.weltetia.sdk.jdreader.common.base.network_framework.CommonModelImpl;
import com.weltetia.sdk.jdreader.common.base.network_framework.GetResponseListener;
import com.weltetia.sdk.jdreader.common.base.utils.GsonUtils;
import com.weltetia.sdk.jdreader.common.base.utils.RequestParamsPool;
import com.weltetia.sdk.jdreader.common.jpush.JDPush;

public class PushAliasSync {
    public final static String TAG = PushAliasSync.class.getSimpleName();

    public static void syncJpushAlias() {
        final CommonModelImpl model = new CommonModelImpl();

        model.executeHttpRequestWithPost(RequestParamsPool.getJpushAlias(), new GetResponseListener() {
            @Override
            public void onSuccess(String json) {

                if (!TextUtils.isEmpty(json)) {
                    try {
                        PushAliasResponse pushAliasResponse = GsonUtils.fromJson(json, PushAliasResponse.class);

                        // The code must equal the string "0". Any other code, a missing code or an
                        // empty alias skips registration.
                        if (pushAliasResponse != null && !TextUtils.isEmpty(pushAliasResponse.getCode()) && pushAliasResponse.getCode().equals("0") && !TextUtils.isEmpty(pushAliasResponse.getAlias())) {
                            JDPush.setAliasAndTags(JDReadApplicationLike.getInstance().getApplication(), pushAliasResponse.getAlias());
                        }
                    } catch (Exception e) {
                        // A body that Gson cannot parse ends up here and is only printed.
                        e.printStackTrace();
                    }
                }

            }

            // A failed request is dropped with no retry.
            @Override
            public void onFail() {

            }
        });
    }
}
