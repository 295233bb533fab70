package com.weltetia.sdk.jdreader.common.login;

import android.content.Context;
import android.text.TextUtils;

import com.weltetia.app.reader.application.JDReadApplicationLike;
import com.weltetia.sdk.jdreader.common.base.network_framework.ResponseCallback;
import com.weltetia.sdk.jdreader.common.base.network_framework.WebRequestHelper;
import com.weltetia.sdk.jdreader.common.base.utils.RequestParamsPool;
import com.weltetia.sdk.jdreader.common.base.utils.URLText;
import com.weltetia.sdk.jdreader.common.login.tob.CompanInfoUtils;

import org.json.JSONObject;

import jd.wjlogin_sdk.common.WJLoginHelper;

/**
 * 统一登录：登录 SDK 成功后，把登录态同步到本应用的服务器并保存当前用户，再查询用户所在的团队（企业版）。
 */
public class UnifiedLoginHelper {

    public interface SyncLoginInfoListener {
        void onSuccess();

        void onFailure(String errorCode, String errorMsg);
    }

    /** 登录 SDK 仍有登录态时直接同步，否则失败 */
    public static void autoLogin(Context context, SyncLoginInfoListener listener) {
        WJLoginHelper helper = ClientUtils.getWJLoginHelper();
        if (helper.hasLogin() && helper.isExistsA2()) {
            syncLoginInfo(context, listener, false);
        } else if (listener != null) {
            listener.onFailure("-1", "未登录");
        }
    }

    /**
     * @param isFromKepler 由购物授权页发起的登录
     */
    public static void syncLoginInfo(final Context context, final SyncLoginInfoListener listener, final boolean isFromKepler) {
        final WJLoginHelper helper = ClientUtils.getWJLoginHelper();
        WebRequestHelper.post(URLText.JD_BASE_URL, RequestParamsPool.getSyncLoginInfoParams(), new ResponseCallback() {
            @Override
            public void onSuccess(String result) {
                String code = "-1";
                String msg = "登录失败，请稍后再试";
                try {
                    JSONObject object = new JSONObject(result);
                    code = object.optString("code", code);
                    msg = object.optString("message", msg);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                String pin = helper.getPin();
                if ("0".equals(code) && !TextUtils.isEmpty(pin)) {
                    LoginUser.saveLogin(pin);
                    JDReadApplicationLike.getInstance().setLogin(true);
                    JDReadApplicationLike.getInstance().setLoginUserPin(pin);
                    try {
                        new LoginSuccessDo().loginSuccess();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    CompanInfoUtils.checkCompanInfo(context, isFromKepler);
                    if (listener != null) {
                        listener.onSuccess();
                    }
                } else if (listener != null) {
                    listener.onFailure(code, msg);
                }
            }

            @Override
            public void onFailed() {
                if (listener != null) {
                    listener.onFailure("-1", "网络不给力，请稍后再试");
                }
            }

            @Override
            public void onNeedLogin() {
                if (listener != null) {
                    listener.onFailure("3", "登录已失效，请重新登录");
                }
            }
        });
    }
}
