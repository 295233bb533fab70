package com.weltetia.app.reader;

import android.os.Looper;

import com.weltetia.app.reader.application.JDReadApplicationLike;
import com.weltetia.sdk.jdreader.common.base.utils.URLText;
import com.weltetia.sdk.jdreader.common.login.ClientUtils;
import com.weltetia.sdk.jdreader.common.login.LoginUser;
import com.weltetia.sdk.jdreader.common.login.UnifiedLoginHelper;

import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

import gateway.Gateway;
import jd.wjlogin_sdk.common.listener.OnLoginCallback;
import jd.wjlogin_sdk.model.FailResult;
import jd.wjlogin_sdk.model.JumpResult;
import jd.wjlogin_sdk.model.PicDataInfo;

import static org.robolectric.Shadows.shadowOf;

/**
 * Test support: starts the gateway stand-in (stubs/gateway) as the program's start does, and points the
 * app's hosts at it also when URLText was set up earlier in this Robolectric sandbox (its fields are read
 * once, from the "reader.base.url" setting).
 */
public final class LocalGateway {

    private LocalGateway() {
    }

    public static Gateway start() {
        try {
            Gateway gateway = Gateway.start();
            for (Field field : URLText.class.getDeclaredFields()) {
                if (Modifier.isStatic(field.getModifiers()) && !Modifier.isFinal(field.getModifiers())
                        && field.getType() == String.class) {
                    field.setAccessible(true);
                    String value = (String) field.get(null);
                    if (value != null) {
                        field.set(null, value.replaceFirst("^https?://[^/]+", gateway.baseUrl()));
                    }
                }
            }
            return gateway;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Signs the user in as the login screen does: the sign-in SDK takes the name, then the app syncs the
     * session with the stand-in, which knows the user by the session's cookies from then on.
     */
    public static void signIn(String pin) throws InterruptedException {
        ClientUtils.getWJLoginHelper().JDLoginWithPassword(pin, "pw", null, false, new OnLoginCallback() {
            public void onSuccess() {
            }

            public void onError(String error) {
            }

            public void onFail(FailResult result, PicDataInfo picDataInfo) {
            }

            public void onFail(FailResult result, JumpResult jumpResult, PicDataInfo picDataInfo) {
            }
        });
        shadowOf(Looper.getMainLooper()).idle();
        UnifiedLoginHelper.syncLoginInfo(RuntimeEnvironment.getApplication(), null, false);
        for (int i = 0; i < 200 && !JDReadApplicationLike.getInstance().isLogin(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Signs out as the settings screen does, the sign-in SDK's session too: the next test starts signed out. */
    public static void signOut() {
        ClientUtils.getWJLoginHelper().clearLocalOnlineState();
        LoginUser.logOut(false);
        JDReadApplicationLike.getInstance().setLogin(false);
        JDReadApplicationLike.getInstance().setLoginUserPin(null);
    }

    public static void stop(Gateway gateway) {
        System.clearProperty(Gateway.BASE_URL_PROPERTY);
        gateway.stop();
    }
}
