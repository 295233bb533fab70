/*
 * Adapts WebRequestHelper to RequestSender by sending every request to URLText.JD_BASE_URL and
 * turning its three-way ResponseCallback into the two-way RequestCallback. Only get checks
 * connectivity first; post always hands the request straight to WebRequestHelper.
 */
package com.weltetia.app.reader.commonbusiness.nettext.a;

import com.weltetia.app.reader.application.JDReadApplicationLike;
import com.weltetia.sdk.jdreader.common.base.network_framework.ResponseCallback;
import com.weltetia.sdk.jdreader.common.base.network_framework.WebRequestHelper;
import com.weltetia.sdk.jdreader.common.base.utils.NetWorkUtils;
import com.weltetia.sdk.jdreader.common.base.utils.URLText;

import java.util.Map;

public class WebRequestClient implements RequestSender {

    @Override
    public void get(Map<String, String> params, final RequestCallback callback) {
        // When the device is offline and a callback exists, fail at once without sending anything.
        if (!NetWorkUtils.isNetworkConnected(JDReadApplicationLike.getInstance().getApplication()) && callback != null) {
            callback.onFail();
        } else {
            WebRequestHelper.get(URLText.JD_BASE_URL, params, new ResponseCallback() {
                @Override
                public void onSuccess(String result) {
                    callback.onSuccess(result);
                }

                @Override
                public void onFailed() {
                    callback.onFail();
                }

                // A login-required response is reported as an ordinary failure, so callers cannot
                // tell the two apart.
                @Override
                public void onNeedLogin() {
                    callback.onFail();
                }
            });
        }
    }

    @Override
    public void post(Map<String, String> params, final RequestCallback callback) {
        // Maps the callbacks the same way as get, including onNeedLogin becoming onFail.
        WebRequestHelper.post(URLText.JD_BASE_URL, params, new ResponseCallback() {
            @Override
            public void onSuccess(String result) {
                callback.onSuccess(result);
            }

            @Override
            public void onFailed() {
                callback.onFail();
            }

            @Override
            public void onNeedLogin() {
                callback.onFail();
            }
        });
    }

}
