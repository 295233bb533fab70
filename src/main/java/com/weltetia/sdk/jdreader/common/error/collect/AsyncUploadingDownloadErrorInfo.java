/*
 * Posts one download error report to the base service URL, using the parameter map built by
 * RequestParamsPool.getDownLoadParams. The call is asynchronous, and success and failure only
 * write a log line, so the response body is not checked and nothing is retried.
 */
package com.weltetia.sdk.jdreader.common.error.collect;

import com.weltetia.sdk.jdreader.common.base.network_framework.ResponseCallback;
import com.weltetia.sdk.jdreader.common.base.network_framework.WebRequestHelper;
import com.weltetia.sdk.jdreader.common.base.utils.RequestParamsPool;
import com.weltetia.sdk.jdreader.common.base.utils.URLText;

import org.wlf.filedownloader.base.Log;

public class AsyncUploadingDownloadErrorInfo {
    private final String TAG = AsyncUploadingDownloadErrorInfo.class.getSimpleName();

    public void task() {
        WebRequestHelper.post(URLText.JD_BASE_URL, RequestParamsPool.getDownLoadParams(), new ResponseCallback() {
            @Override
            public void onNeedLogin() {

            }

            @Override
            public void onSuccess(String response) {
                Log.i(TAG, "下载错误信息上传成功");
            }

            @Override
            public void onFailed() {
                Log.i(TAG, "下载错误信息上传失败");
            }
        });
    }
}
