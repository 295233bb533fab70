/*
 * Sends two kinds of POST requests to the base URL: one fetches the list of operating windows, the
 * other reports clicks on or closes of them. Each parses the JSON body with Gson into its entity
 * and calls the caller's callback only when the code is "0". Request failures, login-required
 * answers, empty bodies and other codes call nothing, so callers get no signal in those cases and
 * must not wait for one.
 */
package com.weltetia.app.reader.commonbusiness.e;

import android.text.TextUtils;

import com.weltetia.sdk.jdreader.common.base.network_framework.ResponseCallback;
import com.weltetia.sdk.jdreader.common.base.network_framework.WebRequestHelper;
import com.weltetia.sdk.jdreader.common.base.utils.GsonUtils;
import com.weltetia.sdk.jdreader.common.base.utils.RequestParamsPool;
import com.weltetia.sdk.jdreader.common.base.utils.URLText;
import com.weltetia.sdk.jdreader.common.entity.operatingwindows.ClickOrCloseOperatingWindowEntity;
import com.weltetia.sdk.jdreader.common.entity.operatingwindows.ClickOrCloseOperatingWindowParamatersEntity;
import com.weltetia.sdk.jdreader.common.entity.operatingwindows.OperatingWindowEntity;

import java.util.List;

public class OperatingWindowApi {

    public static void fetchOperatingWindows(final OperatingWindowListCallback callback) {

        WebRequestHelper.post(URLText.JD_BASE_URL,RequestParamsPool.getOperatingWindowInfo(), new ResponseCallback() {
            @Override
            public void onSuccess(String json) {
                if (!TextUtils.isEmpty(json)) {
                    OperatingWindowEntity operatingWindowEntity = GsonUtils.fromJson(json, OperatingWindowEntity.class);
                    // Besides code "0", the list must be non-null and hold at least one item. An
                    // empty list is treated like no result, and onItemsLoaded is not called.
                    if (operatingWindowEntity != null && operatingWindowEntity.getCode().equals("0")) {
                        if (operatingWindowEntity.getList() != null && operatingWindowEntity.getList().size() > 0) {
                            callback.onItemsLoaded(operatingWindowEntity.getList());
                        }
                    }
                }
            }

            // Failure is ignored here.
            @Override
            public void onFailed() {

            }

            // A login-required answer is ignored here as well, so no login is started from this
            // class.
            @Override
            public void onNeedLogin() {

            }
        });

    }

    /**
     * RequestParamsPool turns the given entries into request parameters. The callback receives the
     * whole parsed response entity, not the list it sent.
     */
    public static void reportClickOrClose(final OperatingWindowActionCallback callback, List<ClickOrCloseOperatingWindowParamatersEntity> list) {

        WebRequestHelper.post(URLText.JD_BASE_URL,RequestParamsPool.clickOrCloseOperatingWindow(list), new ResponseCallback() {
            @Override
            public void onSuccess(String json) {

                if (!TextUtils.isEmpty(json)) {
                    ClickOrCloseOperatingWindowEntity clickOrCloseOperatingWindowEntity = GsonUtils.fromJson(json, ClickOrCloseOperatingWindowEntity.class);
                    if (clickOrCloseOperatingWindowEntity != null && clickOrCloseOperatingWindowEntity.getCode().equals("0")) {
                        callback.onClickOrClose(clickOrCloseOperatingWindowEntity);
                    }
                }
            }

            // Failure and login-required answers are ignored, so the report is not retried.
            @Override
            public void onFailed() {

            }

            @Override
            public void onNeedLogin() {

            }
        });

    }

}
