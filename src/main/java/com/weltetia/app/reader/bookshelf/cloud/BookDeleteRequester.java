/*
 * Sends the server requests for the list of deleted books and for permanently deleting or
 * restoring one book. Each method picks a base URL from the operation name, builds its parameters
 * through RequestParamsPool and posts them. Success reaches the ResultCallback as the raw response
 * string and failure as onError. A need-login response reaches the callback as neither.
 */
package com.weltetia.app.reader.bookshelf.cloud;

import com.weltetia.app.reader.bookshelf.presenter.ResultCallback;
import com.weltetia.sdk.jdreader.common.base.network_framework.ResponseCallback;
import com.weltetia.sdk.jdreader.common.base.network_framework.WebRequestHelper;
import com.weltetia.sdk.jdreader.common.base.utils.RequestParamsPool;
import com.weltetia.sdk.jdreader.common.base.utils.URLText;

import java.util.Map;

/**
 * 已删除书籍
 */
public class BookDeleteRequester {

    public void deleteBookList(final String drpOptions, int page, int size, final ResultCallback callback) {
        String baseUrl=URLText.JD_BASE_URL;
        // Only these two operation names go to the alternate base URL; every other name uses the
        // default. drpOptions must not be null, because equals is called on it.
        if(drpOptions.equals("deletedReadBookList")||drpOptions.equals("deletedTobReadBookList")){
            baseUrl=URLText.JD_BOOK_CHANGDU_URL;
        }
        Map<String, String> params = RequestParamsPool.getDeleteBookListParams(drpOptions, page, size);
        WebRequestHelper.post(baseUrl, params, new ResponseCallback() {
            @Override
            public void onSuccess(String responseResult) {
                callback.onSuccess(responseResult);
            }

            @Override
            public void onFailed() {
                callback.onError();
            }

            // Left empty, so on a login-required response the caller receives no callback at all.
            @Override
            public void onNeedLogin() {

            }
        });
    }

    /**
     * 彻底删除书籍或恢复删除书籍
     * @param drpOptions    请求的操作名
     * @param bookRowId    书籍在数据库里的id
     * @param folderRowId   文件夹ID
     * @param callback   http回调
     */
    public void deleteOrRecoveryBook(final String drpOptions, long bookRowId, long folderRowId, final ResultCallback callback) {
        String baseUrl=URLText.JD_BASE_URL;
        // The same routing rule as in deleteBookList, with a different pair of operation names.
        if(drpOptions.equals("deleteOrRecoveryReadBook")||drpOptions.equals("deleteOrRecoveryTobReadBook")){
            baseUrl=URLText.JD_BOOK_CHANGDU_URL;
        }
        // Passes 0 as the third argument. BookShelfRequester.deleteOrRecoveryBook sends the same
        // call with 1 there.
        Map<String, String> params = RequestParamsPool.getDeleteOrResumeBookParams(drpOptions, bookRowId, 0, folderRowId);
        WebRequestHelper.post(baseUrl, params, new ResponseCallback() {
            @Override
            public void onSuccess(String responseResult) {
                callback.onSuccess(responseResult);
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
