package com.weltetia.app.reader.bookstore.request;

import com.weltetia.app.reader.bookshelf.presenter.ResultCallback;
import com.weltetia.sdk.jdreader.common.base.network_framework.ResponseCallback;
import com.weltetia.sdk.jdreader.common.base.network_framework.WebRequestHelper;
import com.weltetia.sdk.jdreader.common.base.utils.RequestParamsPool;
import com.weltetia.sdk.jdreader.common.base.utils.URLText;

import java.util.Map;

/**
 * Loads book comments by source type and forwards the raw response or an error.
 */
public class CommentRequest {
    public void postComment(String str, long j, int i, int i2, final ResultCallback resultCallback) {
        Map<String, String> bookCommentsParams;
        // "ebook" and "paperBook" use the same builder with the type passed on. "qualityEbook"
        // uses its own builder without the type. Any other type, including null, posts null
        // params.
        if ("ebook".equals(str)) {
            bookCommentsParams = RequestParamsPool.getBookCommentsParams(str, j, i, i2);
        } else if ("qualityEbook".equals(str)) {
            bookCommentsParams = RequestParamsPool.getGreatCommentsParams(j, i, i2);
        } else {
            bookCommentsParams = "paperBook".equals(str) ? RequestParamsPool.getBookCommentsParams(str, j, i, i2) : null;
        }
        WebRequestHelper.post(URLText.JD_BASE_URL, bookCommentsParams, new ResponseCallback() {
            // A login-required response reaches neither callback method.
            @Override // com.weltetia.sdk.jdreader.common.base.network_framework.ResponseCallback
            public void onNeedLogin() {
            }

            @Override // com.weltetia.sdk.jdreader.common.base.network_framework.ResponseCallback
            public void onFailed() {
                resultCallback.onError();
            }

            @Override // com.weltetia.sdk.jdreader.common.base.network_framework.ResponseCallback
            public void onSuccess(String str2) {
                resultCallback.onSuccess(str2);
            }
        });
    }

    /**
     * Comment paging for id j with i and i2 passed straight to the parameter builder.
     */
    public void getComments(long j, int i, int i2, final ResultCallback resultCallback) {
        Map<String, String> netTextCommentsJsonBody = RequestParamsPool.getNetTextCommentsJsonBody(j, i, i2);
        WebRequestHelper.post(URLText.JD_BASE_URL, netTextCommentsJsonBody, new ResponseCallback() {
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
