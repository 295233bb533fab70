/*
 * Uploads ErrorActivity's errorInfo as a crash report through WebRequestHelper.postSync. Success,
 * failure and need-login all end the same way, by handing restartOrExit to the activity, so the
 * outcome of the upload does not change what the user sees next.
 */
package com.weltetia.app.reader;

import com.weltetia.sdk.jdreader.common.base.network_framework.ResponseCallback;
import com.weltetia.sdk.jdreader.common.base.network_framework.WebRequestHelper;
import com.weltetia.sdk.jdreader.common.base.utils.RequestParamsPool;
import com.weltetia.sdk.jdreader.common.base.utils.URLText;

/**
 * Sends the crash report of the error screen to the feedback service, then restarts or closes
 * the app as the user chose.
 */
class ErrorSubmitTask implements Runnable {
    private final ErrorActivity activity;

    ErrorSubmitTask(ErrorActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        WebRequestHelper.postSync(URLText.JD_BASE_URL,
                RequestParamsPool.getExceptionLogUrl("客户端异常", "", activity.errorInfo, ""),
                new ResponseCallback() {
                    @Override
                    public void onSuccess(String result) {
                        finish();
                    }

                    @Override
                    public void onFailed() {
                        finish();
                    }

                    @Override
                    public void onNeedLogin() {
                        finish();
                    }
                });
    }

    /**
     * Goes through the activity's post rather than calling restartOrExit here, and skips it when
     * the activity is already finishing, so a closing screen is not restarted or closed again.
     */
    private void finish() {
        activity.post(new Runnable() {
            @Override
            public void run() {
                if (activity.isFinishing()) {
                    return;
                }
                activity.restartOrExit();
            }
        });
    }
}
