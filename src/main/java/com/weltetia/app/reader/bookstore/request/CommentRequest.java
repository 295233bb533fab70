/*
 * Loads paged comment lists by POST to the base URL. postComment picks a parameter builder by a
 * type string, and getComments uses a separate builder keyed by eBookId. Both forward the raw
 * response to ResultCallback, turn failure into onError, and give no callback on a login-required
 * reply.
 */
package com.weltetia.app.reader.bookstore.request;

import com.weltetia.app.reader.bookshelf.presenter.ResultCallback;
import com.weltetia.sdk.jdreader.common.base.network_framework.ResponseCallback;
import com.weltetia.sdk.jdreader.common.base.network_framework.WebRequestHelper;
import com.weltetia.sdk.jdreader.common.base.utils.RequestParamsPool;
import com.weltetia.sdk.jdreader.common.base.utils.URLText;

import java.util.Map;

public class CommentRequest {
    /**
     * Despite the name, this fetches a page of comments. Nothing in this method submits a comment.
     */
    public void postComment(String type, long id, int currentPage, int pageSize, final ResultCallback resultCallback) {
        Map<String, String> bookCommentsParams;
        // "ebook" and "paperBook" share getBookCommentsParams with the type passed through.
        // "qualityEbook" uses a builder that takes no type. The comparisons are case-sensitive, so
        // "Ebook" matches none of them.
        if ("ebook".equals(type)) {
            bookCommentsParams = RequestParamsPool.getBookCommentsParams(type, id, currentPage, pageSize);
        } else if ("qualityEbook".equals(type)) {
            bookCommentsParams = RequestParamsPool.getGreatCommentsParams(id, currentPage, pageSize);
        } else {
            // Any type other than the three listed leaves bookCommentsParams null, and the post is
            // still made with that null map.
            bookCommentsParams = "paperBook".equals(type) ? RequestParamsPool.getBookCommentsParams(type, id, currentPage, pageSize) : null;
        }
        WebRequestHelper.post(URLText.JD_BASE_URL, bookCommentsParams, new ResponseCallback() {
            @Override // com.weltetia.sdk.jdreader.common.base.network_framework.ResponseCallback
            public void onNeedLogin() {
            }

            @Override // com.weltetia.sdk.jdreader.common.base.network_framework.ResponseCallback
            public void onFailed() {
                // The caller's onError is the only failure signal. There is no retry, and no
                // distinction between network and server errors.
                resultCallback.onError();
            }

            @Override // com.weltetia.sdk.jdreader.common.base.network_framework.ResponseCallback
            public void onSuccess(String result) {
                resultCallback.onSuccess(result);
            }
        });
    }

    /**
     * Comment paging for eBookId with currentPage and pageSize passed straight to the parameter
     * builder.
     */
    public void getComments(long eBookId, int currentPage, int pageSize, final ResultCallback resultCallback) {
        // The parameter map is built once, before the request, from the three arguments.
        Map<String, String> netTextCommentsJsonBody = RequestParamsPool.getNetTextCommentsJsonBody(eBookId, currentPage, pageSize);
        WebRequestHelper.post(URLText.JD_BASE_URL, netTextCommentsJsonBody, new ResponseCallback() {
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
