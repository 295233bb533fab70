/*
 * Fetches a code from the server and stores it in shared preferences under KEY_KEPLER_CODE, where
 * getCachedKeplerCode reads it back with an empty default. Every answer overwrites the stored
 * value: the parsed code on success, and an empty string after a parse error, a non-zero code, a
 * failure or a login demand. With no context or no network, nothing is sent and the old value
 * stays.
 */
package com.weltetia.app.reader.kepler;

import android.content.Context;

import com.weltetia.sdk.jdreader.common.base.network_framework.ResponseCallback;
import com.weltetia.sdk.jdreader.common.base.network_framework.WebRequestHelper;
import com.weltetia.sdk.jdreader.common.base.utils.GsonUtils;
import com.weltetia.sdk.jdreader.common.base.utils.NetWorkUtils;
import com.weltetia.sdk.jdreader.common.base.utils.RequestParamsPool;
import com.weltetia.sdk.jdreader.common.base.utils.SharedPreferences.SharedPreferencesUtils;
import com.weltetia.sdk.jdreader.common.base.utils.URLText;
import com.weltetia.sdk.jdreader.common.entity.KeplerResultEntity;

/**
 * 登录后在后台取购物授权码并缓存，授权页可先用缓存的码。取不到时清掉旧的码。
 */
public class KeplerCodeHelper {

    public static final String KEY_KEPLER_CODE = "kepler_code";

    public static void requestKeplerCodeAsync(final Context context) {
        if (context == null || !NetWorkUtils.isNetworkConnected(context)) {
            return;
        }
        WebRequestHelper.get(URLText.JD_BASE_URL, RequestParamsPool.getKeplerCode(), new ResponseCallback() {
            @Override
            public void onSuccess(String response) {
                // Starts empty, so any parse problem stores an empty value instead of leaving the
                // old code.
                String code = "";
                try {
                    KeplerResultEntity entity = GsonUtils.fromJson(response, KeplerResultEntity.class);
                    // Only numeric code 0 with a result object is accepted, and the result's code
                    // is stored as it comes.
                    if (entity != null && entity.getCode() == 0 && entity.getResult() != null) {
                        code = entity.getResult().getCode();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Outside the try, so the write happens whether parsing succeeded or threw.
                SharedPreferencesUtils.getInstance().putString(context, KEY_KEPLER_CODE, code);
            }

            @Override
            public void onFailed() {
                SharedPreferencesUtils.getInstance().putString(context, KEY_KEPLER_CODE, "");
            }

            @Override
            public void onNeedLogin() {
                SharedPreferencesUtils.getInstance().putString(context, KEY_KEPLER_CODE, "");
            }
        });
    }

    public static String getCachedKeplerCode(Context context) {
        return SharedPreferencesUtils.getInstance().getString(context, KEY_KEPLER_CODE, "");
    }
}
