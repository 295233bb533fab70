// Stand-in for the sign-in SDK's WJLoginHelper (login SDK, not served). It signs in with what the user
// typed: a non-empty account and password give a session made from them (pin = account, A2 = the account
// and a token derived from account and password hash), kept in the app's preferences and reported through the
// success callback. It refuses, through the failure callback, what the SDK would refuse here: an empty
// field or a picture code it did not issue. There is no built-in user and no server. Sign-ins through
// other apps (WeChat code, the shopping app's token, bind pages) are refused, as those apps are absent.
package jd.wjlogin_sdk.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.UUID;

import jd.wjlogin_sdk.common.listener.CheckAppSignCallback;
import jd.wjlogin_sdk.common.listener.LoginWithTokenCallback;
import jd.wjlogin_sdk.common.listener.OnCommonCallback;
import jd.wjlogin_sdk.common.listener.OnLoginCallback;
import jd.wjlogin_sdk.common.listener.OnRefreshCheckCodeCallback;
import jd.wjlogin_sdk.common.listener.OnReqJumpTokenCallback;
import jd.wjlogin_sdk.common.listener.WXLoginCallback;
import jd.wjlogin_sdk.model.ClientInfo;
import jd.wjlogin_sdk.model.FailResult;
import jd.wjlogin_sdk.model.PicDataInfo;
import jd.wjlogin_sdk.model.WXTokenInfo;
import jd.wjlogin_sdk.util.MD5;

public class WJLoginHelper {
    private static final String TAG = "WJLoginHelper";
    private static final String PREFS = "wjlogin_stand_in";
    private static final String KEY_PIN = "pin";
    private static final String KEY_A2 = "a2";
    private static final String KEY_ACCOUNT = "account";
    private static final String KEY_GUID = "guid";

    /** Reply code of an empty account or password. */
    public static final byte REPLY_EMPTY_FIELD = 6;
    /** Reply code of a wrong picture code. */
    public static final byte REPLY_WRONG_PIC_CODE = 7;
    /** Reply code of a picture code that can no longer be refreshed. */
    public static final byte REPLY_PIC_CODE_EXPIRED = 17;
    /** Reply code of a service this stand-in does not offer. */
    public static final byte REPLY_NOT_SUPPORTED = 100;

    public enum DEVELOP_TYPE {
        PRODUCT, DEVELOP
    }

    private final Context context;
    private final ClientInfo clientInfo;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private DEVELOP_TYPE developType = DEVELOP_TYPE.PRODUCT;

    public WJLoginHelper(Context context, ClientInfo clientInfo) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.clientInfo = clientInfo;
    }

    private SharedPreferences prefs() {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    private void post(Runnable r) {
        mainHandler.post(r);
    }

    public void setDevelop(DEVELOP_TYPE type) {
        this.developType = type;
    }

    public ClientInfo getClientInfo() {
        return clientInfo;
    }

    public String createGuid() {
        String guid = prefs().getString(KEY_GUID, null);
        if (TextUtils.isEmpty(guid)) {
            guid = UUID.randomUUID().toString().replace("-", "");
            prefs().edit().putString(KEY_GUID, guid).apply();
        }
        return guid;
    }

    /** The shopping app is never installed here. */
    public static boolean isJdAppInstalled(Context context) {
        return false;
    }

    public static boolean isJdAppSupportAPI(Context context) {
        return false;
    }

    private static FailResult fail(byte code, String message) {
        return new FailResult(code, message);
    }

    /**
     * Signs in with the account and the (already hashed) password the user typed. picDataInfo is the
     * picture code the user was asked for, or null; this stand-in issues none, so any given one is wrong.
     */
    public void JDLoginWithPassword(final String account, final String pwdMd5, final PicDataInfo picDataInfo,
                                    final boolean isNeedPwdInput, final OnLoginCallback callback) {
        post(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(account) || TextUtils.isEmpty(pwdMd5)) {
                    callback.onFail(fail(REPLY_EMPTY_FIELD, "请输入账号和密码"), null);
                    return;
                }
                if (picDataInfo != null) {
                    callback.onFail(fail(REPLY_WRONG_PIC_CODE, "验证码错误，请重新输入"), null);
                    return;
                }
                // the account (Base64, URL-safe) before the token: the gateway stand-in reads its user from it
                String a2 = Base64.getUrlEncoder().withoutPadding().encodeToString(account.getBytes(StandardCharsets.UTF_8))
                        + "." + MD5.encrypt32(account + ":" + pwdMd5 + ":" + System.currentTimeMillis());
                prefs().edit().putString(KEY_PIN, account).putString(KEY_ACCOUNT, account).putString(KEY_A2, a2).apply();
                Log.i(TAG, "signed in: " + account);
                callback.onSuccess();
            }
        });
    }

    /** No picture code was issued by this stand-in, so there is none to refresh. */
    public void refreshImageCode(PicDataInfo picDataInfo, final OnRefreshCheckCodeCallback callback) {
        post(new Runnable() {
            @Override
            public void run() {
                callback.onFail(fail(REPLY_PIC_CODE_EXPIRED, "验证码已失效，请重新登录"));
            }
        });
    }

    public void wxLogin(WXTokenInfo wxTokenInfo, final WXLoginCallback callback) {
        post(new Runnable() {
            @Override
            public void run() {
                callback.onFail(fail(REPLY_NOT_SUPPORTED, "暂不支持微信登录"), null);
            }
        });
    }

    public void loginWithToken(String token, final LoginWithTokenCallback callback) {
        post(new Runnable() {
            @Override
            public void run() {
                callback.onFail(fail(REPLY_NOT_SUPPORTED, "暂不支持授权登录"));
            }
        });
    }

    public void checkAppSign(String openAppUrl, final CheckAppSignCallback callback) {
        post(new Runnable() {
            @Override
            public void run() {
                callback.onFail(fail(REPLY_NOT_SUPPORTED, "暂不支持授权登录"));
            }
        });
    }

    public void h5BackToApp(String safeToken, final OnCommonCallback callback) {
        post(new Runnable() {
            @Override
            public void run() {
                callback.onFail(fail(REPLY_NOT_SUPPORTED, "验证失败，请稍后重试！"));
            }
        });
    }

    public void bindAccountLogin(String token, final OnCommonCallback callback) {
        post(new Runnable() {
            @Override
            public void run() {
                callback.onFail(fail(REPLY_NOT_SUPPORTED, "绑定帐号失败，请稍后重试！"));
            }
        });
    }

    /** A web page that needs the session gets no jump token here: callers open the plain URL. */
    public void reqJumpToken(String json, final OnReqJumpTokenCallback callback) {
        post(new Runnable() {
            @Override
            public void run() {
                if (!hasLogin()) {
                    callback.onFail(fail(REPLY_NOT_SUPPORTED, "未登录"));
                } else {
                    callback.onFail(fail(REPLY_NOT_SUPPORTED, "暂不支持"));
                }
            }
        });
    }

    public void exitLogin(final OnCommonCallback callback) {
        clearLocalOnlineState();
        post(new Runnable() {
            @Override
            public void run() {
                callback.onSuccess();
            }
        });
    }

    public void clearLocalOnlineState() {
        prefs().edit().remove(KEY_PIN).remove(KEY_A2).apply();
    }

    public String getA2() {
        return prefs().getString(KEY_A2, "");
    }

    public String getPin() {
        return prefs().getString(KEY_PIN, "");
    }

    public String getUserAccount() {
        return prefs().getString(KEY_ACCOUNT, "");
    }

    public boolean isExistsA2() {
        return !TextUtils.isEmpty(getA2());
    }

    public boolean hasLogin() {
        return isExistsA2() && !TextUtils.isEmpty(getPin());
    }
}
