package com.weltetia.sdk.jdreader.common.login;

import android.app.Activity;

/**
 * 微信授权登录。本构建没有微信开放平台 SDK：发起授权时按"未安装微信"失败处理。
 */
public class WXLogin {

    public interface LoginResponsesLitener {
        void onLoginSuccess(String code);

        void onLoginFail(String error);

        void onLoginCancel();
    }

    private static WXLogin instance;
    private LoginResponsesLitener listener;

    public static synchronized WXLogin getInstance() {
        if (instance == null) {
            instance = new WXLogin();
        }
        return instance;
    }

    public void initWXApi(Activity activity, LoginResponsesLitener listener) {
        this.listener = listener;
    }

    /** 请求微信授权 */
    public void sendAuthRequest() {
        if (listener != null) {
            listener.onLoginFail("未安装微信");
        }
    }
}
