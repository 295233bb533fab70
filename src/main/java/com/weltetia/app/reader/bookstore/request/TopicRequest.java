/*
 * Sends one topic-detail request and relays its raw response string to the caller's
 * ResultCallback.
 */
package com.weltetia.app.reader.bookstore.request;

import com.weltetia.app.reader.bookshelf.presenter.ResultCallback;
import com.weltetia.sdk.jdreader.common.base.network_framework.ResponseCallback;
import com.weltetia.sdk.jdreader.common.base.network_framework.WebRequestHelper;
import com.weltetia.sdk.jdreader.common.base.utils.RequestParamsPool;
import com.weltetia.sdk.jdreader.common.base.utils.URLText;

/**
 * Loads a topic's details for topicId by POST.
 */
public class TopicRequest {
    public void getTopic(long topicId, final ResultCallback resultCallback) {
        WebRequestHelper.post(URLText.JD_BASE_URL, RequestParamsPool.getTopicDetailParams(topicId), new ResponseCallback() {
            // A login-required reply is ignored, so neither callback fires and any waiting UI
            // stays pending.
            @Override // com.weltetia.sdk.jdreader.common.base.network_framework.ResponseCallback
            public void onNeedLogin() {
            }

            @Override // com.weltetia.sdk.jdreader.common.base.network_framework.ResponseCallback
            public void onFailed() {
                // Failures reach the caller only as onError, with no reason attached.
                resultCallback.onError();
            }

            @Override // com.weltetia.sdk.jdreader.common.base.network_framework.ResponseCallback
            public void onSuccess(String result) {
                resultCallback.onSuccess(result);
            }
        });
    }
}
