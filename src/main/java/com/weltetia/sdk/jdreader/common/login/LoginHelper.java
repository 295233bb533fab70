/*
 * Password login and device-binding check, both reporting through listener callbacks. doLogin
 * first fetches a session key, then posts encrypted login parameters. On success it saves the pin,
 * optionally the account, marks the application as logged in, runs LoginSuccessDo and finally
 * calls onLoginSuccess. CheckBind posts the device-bind request and records whether the device
 * limit was exceeded in JDReadApplicationLike before calling its listener.
 */
package com.weltetia.sdk.jdreader.common.login;

import android.content.Context;
import android.text.TextUtils;

import com.weltetia.app.reader.application.JDReadApplicationLike;
import com.weltetia.sdk.jdreader.common.base.network_framework.ResponseCallback;
import com.weltetia.sdk.jdreader.common.base.network_framework.WebRequestHelper;
import com.weltetia.sdk.jdreader.common.base.utils.NetWorkUtils;
import com.weltetia.sdk.jdreader.common.base.utils.RequestParamsPool;
import com.weltetia.sdk.jdreader.common.base.utils.URLText;
import com.weltetia.sdk.jdreader.common.base.utils.enc_decryption.RequestSecurityKeyTask;

import org.json.JSONObject;

/**
 * 账号密码登录，以及登录后的设备绑定检查。
 */
public class LoginHelper {

    public interface LoginListener {
        void onLoginSuccess();

        void onLoginFail(String errMsg);
    }

    public interface CheckBindListener {
        void onSuccess();

        void onFailure();
    }

    /**
     * 账号密码登录。请求体加密，先取得会话密钥。
     *
     * @param remember  保存账号，供下次启动自动登录
     * @param autoLogin 本次为自动登录
     */
    public static void doLogin(final Context context, final String account, final String psw, final String code,
                               final boolean remember, final LoginListener listener, boolean autoLogin) {
        // The login post runs only inside onGetSessionKeySucceed, because the request parameters
        // are encrypted with that key; excute() starts the fetch.
        new RequestSecurityKeyTask(new RequestSecurityKeyTask.OnGetSessionKeyListener() {
            @Override
            public void onGetSessionKeySucceed() {
                WebRequestHelper.post(URLText.JD_BASE_URL, RequestParamsPool.getLoginParams(account, psw, code),
                        new ResponseCallback() {
                            @Override
                            public void onSuccess(String result) {
                                try {
                                    JSONObject object = new JSONObject(result);
                                    // The code is compared as the String "0", so a missing code,
                                    // which optString returns as "", counts as failure.
                                    if ("0".equals(object.optString("code"))) {
                                        // Falls back to account when pin is missing, and the
                                        // isEmpty check covers a pin present but empty. Example:
                                        // {"code":"0","pin":""} saves account as the pin.
                                        String pin = object.optString("pin", account);
                                        LoginUser.saveLogin(TextUtils.isEmpty(pin) ? account : pin);
                                        // Saves the account and password only when remember is
                                        // set, so a later start can log in automatically.
                                        if (remember) {
                                            LoginUser.saveAccount(account, psw, true);
                                        }
                                        JDReadApplicationLike.getInstance().setLogin(true);
                                        // Reads the pin back from LoginUser, so saveLogin above
                                        // must run before this line.
                                        JDReadApplicationLike.getInstance().setLoginUserPin(LoginUser.getpin());
                                        // Exceptions from the after-login work are caught and
                                        // printed, so the listener is still told the login
                                        // succeeded.
                                        try {
                                            new LoginSuccessDo().loginSuccess();
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                        listener.onLoginSuccess();
                                        // Returns so the failure call below is not also made after
                                        // a successful login.
                                        return;
                                    }
                                    // Uses the server message when there is one, else a generic
                                    // failure text.
                                    listener.onLoginFail(object.optString("message", "登录失败"));
                                } catch (Exception e) {
                                    // An unparseable reply ends up here and is reported as a plain
                                    // login failure.
                                    listener.onLoginFail("登录失败");
                                }
                            }

                            @Override
                            public void onFailed() {
                                listener.onLoginFail("网络不给力，请稍后再试");
                            }

                            @Override
                            public void onNeedLogin() {
                                // A need-login reply from the login call itself is reported as
                                // failure.
                                listener.onLoginFail("登录失败");
                            }
                        });
            }

            @Override
            public void onGetSessionKeyFailed() {
                // If the session key cannot be fetched, no login request is sent and the network
                // message is shown.
                listener.onLoginFail("网络不给力，请稍后再试");
            }
        }).excute();
    }

    /**
     * 检查并绑定当前设备。超出设备数时记下 bindDeviceOverflow 并回调失败；网络问题按成功处理。
     */
    public static void CheckBind(Context context, final CheckBindListener listener) {
        // With no network the check is skipped and treated as passed, and bindDeviceOverflow is
        // left as it was.
        if (!NetWorkUtils.isNetworkConnected(JDReadApplicationLike.getInstance().getApplication())) {
            if (listener != null) {
                listener.onSuccess();
            }
            return;
        }
        WebRequestHelper.post(URLText.BIND_URL, RequestParamsPool.getCheckAndBindDeviceParams(), new ResponseCallback() {
            @Override
            public void onSuccess(String result) {
                // Starts true, so any code other than the three below, and any parse failure,
                // counts as allowed.
                boolean canUse = true;
                try {
                    String code = new JSONObject(result).optString("code");
                    // Codes "100", "199" and "-1" mean the device cannot be used. Example:
                    // {"code":"199"} sets the overflow flag and calls onFailure.
                    if ("100".equals(code) || "199".equals(code) || "-1".equals(code)) {
                        canUse = false;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The flag is stored before the listener runs, so the callback can read the new
                // value.
                JDReadApplicationLike.getInstance().setBindDeviceOverflow(!canUse);
                if (listener != null) {
                    if (canUse) {
                        listener.onSuccess();
                    } else {
                        listener.onFailure();
                    }
                }
            }

            @Override
            public void onFailed() {
                if (listener != null) {
                    listener.onSuccess();
                }
            }

            @Override
            public void onNeedLogin() {
                // A need-login reply reports failure without touching bindDeviceOverflow.
                if (listener != null) {
                    listener.onFailure();
                }
            }
        });
    }
}
