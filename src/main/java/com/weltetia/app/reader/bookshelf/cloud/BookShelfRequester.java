/*
 * Issues bookshelf requests to the server: listing a folder's books, searching them, and deleting
 * or restoring one book. All three pass the raw response string to ResultCallback.onSuccess and
 * failures to onError. onNeedLogin is left empty, so the caller hears nothing in that case.
 */
package com.weltetia.app.reader.bookshelf.cloud;

import com.weltetia.app.reader.bookshelf.presenter.ResultCallback;
import com.weltetia.sdk.jdreader.common.base.network_framework.ResponseCallback;
import com.weltetia.sdk.jdreader.common.base.network_framework.WebRequestHelper;
import com.weltetia.sdk.jdreader.common.base.utils.RequestParamsPool;
import com.weltetia.sdk.jdreader.common.base.utils.URLText;

import java.util.Map;

/**
 * 服务器端书籍
 */
public class BookShelfRequester {

    public void searchBooks(int folderId, int page, int size, ResultCallback callback) {
        // Uses the same parameter builder as getSearchBooks, fixed to search type 1 and an empty
        // key. It is sent as a POST, whereas getSearchBooks uses GET.
        Map<String, String> params = RequestParamsPool.getSearchBookList(folderId, 1, "", page, size);
        WebRequestHelper.post(URLText.JD_BASE_URL, params, new ResponseCallback() {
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

    public void getSearchBooks(int folderId, int searchType, String searchKey, int page, int size, ResultCallback callback) {
        Map<String, String> params = RequestParamsPool.getSearchBookList(folderId, searchType, searchKey, page, size);
        WebRequestHelper.get(URLText.JD_BASE_URL, params, new ResponseCallback() {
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

    /**
     *删除或恢复书籍
     * @param drpOptions    请求的操作名
     * @param bookRowId    书籍在数据库里的id
     * @param folderRowId   文件夹ID
     * @param callback   http回调
     */
    public void deleteOrRecoveryBook(final String drpOptions, final long bookRowId, final long folderRowId, final ResultCallback callback) {
        String baseUrl=URLText.JD_BASE_URL;
        // These two operation names go to the alternate base URL, and drpOptions must be non-null
        // for the equals check.
        if(drpOptions.equals("deleteOrRecoveryReadBook")||drpOptions.equals("deleteOrRecoveryTobReadBook")){
            baseUrl=URLText.JD_BOOK_CHANGDU_URL;
        }
        // Passes 1 as the third argument where BookDeleteRequester passes 0; all other arguments
        // are the same.
        Map<String, String> params = RequestParamsPool.getDeleteOrResumeBookParams(drpOptions, bookRowId, 1, folderRowId);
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
