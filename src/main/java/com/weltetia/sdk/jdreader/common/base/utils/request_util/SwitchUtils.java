/*
 * Sends two GET requests to the same base URL, and the two requests work together through the
 * preference flag haveCheckUserAlive. getLoginSwitchInfos reads the login and DNS switches from
 * the reply and stores them in shared preferences, the application instance and DNTransferIP.
 * While the flag is still false, it may also post a sticky CheckUserAliveEvent carrying server
 * text. noticeServerUserAlive sets that flag once the server answers with code "0", which stops
 * later dialog events. Both methods return without sending a request when the device is offline.
 */
package com.weltetia.sdk.jdreader.common.base.utils.request_util;

import android.content.Context;

import com.weltetia.app.reader.application.JDReadApplicationLike;
import com.weltetia.sdk.jdreader.common.base.network_framework.ResponseCallback;
import com.weltetia.sdk.jdreader.common.base.network_framework.WebRequestHelper;
import com.weltetia.sdk.jdreader.common.base.utils.NetWorkUtils;
import com.weltetia.sdk.jdreader.common.base.utils.RequestParamsPool;
import com.weltetia.sdk.jdreader.common.base.utils.SharedPreferences.SharedPreferencesUtils;
import com.weltetia.sdk.jdreader.common.base.utils.URLText;
import com.weltetia.sdk.jdreader.common.entity.event_bus_event.CheckUserAliveEvent;
import com.weltetia.sdk.jdreader.common.transferip.DNTransferIP;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class SwitchUtils {

    /**
     * 获取登录开关
     */
    public static void getLoginSwitchInfos() {
        // When offline, the method returns at once with no callback, and the previously stored
        // switches stay in effect.
        if (!NetWorkUtils.isNetworkConnected(JDReadApplicationLike.getInstance().getApplication())) {
            return;
        }

        WebRequestHelper.get(URLText.JD_BASE_URL, RequestParamsPool.getLoginSwitchParams(),
                new ResponseCallback() {
                    @Override
                    public void onSuccess(String response) {
                        try {
                            JSONObject xb = new JSONObject(response);
                            String code = xb.getString("code");
                            // A reply whose code is not the string "0" changes nothing.
                            if ("0".equals(code)) {
                                boolean loginSwitchStatus = xb.getBoolean("switchStatus");
                                // Both booleans are read with getBoolean before anything is
                                // written, so a reply missing either field throws JSONException
                                // and leaves all stored state untouched.
                                boolean openDNSAnalysis = xb.getBoolean("openDNSAnalysis");
                                if (JDReadApplicationLike.getInstance().getLoginSwitchStatus() != loginSwitchStatus) {//如果更新了
                                }
                                //使用dns解析的开关
                                SharedPreferencesUtils.getInstance().putBoolean(JDReadApplicationLike.getInstance().getApplication(), "isDnsHijack", openDNSAnalysis);//是否使用dns解析
                                // The DNS switch is written both to preferences and to the static
                                // DNTransferIP field, so it persists and also applies in the
                                // running process.
                                DNTransferIP.isUseDNTransferIP = openDNSAnalysis;

                                JDReadApplicationLike.getInstance().setLoginSwitchStatus(loginSwitchStatus);
                                SharedPreferencesUtils.getInstance().putBoolean(JDReadApplicationLike.getInstance().getApplication(), "login_switch", xb.getBoolean("switchStatus"));
                                // The dialog event is considered only until noticeServerUserAlive
                                // has recorded a successful reply, and the default false makes a
                                // fresh install eligible.
                                if (!SharedPreferencesUtils.getInstance().getBoolean(JDReadApplicationLike.getInstance().getApplication(), "haveCheckUserAlive", false)) {
                                    // optInt yields 0 when showdialogue is absent, so no event is
                                    // posted; only the exact value 1 posts one.
                                    int showdialogue = xb.optInt("showdialogue");
                                    String content = xb.optString("content");
                                    if (showdialogue == 1) {
                                        // The event is posted sticky, so a subscriber that
                                        // registers after this reply still receives it with the
                                        // server content.
                                        EventBus.getDefault().postSticky(new CheckUserAliveEvent(content));
                                    }
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    // A failed request leaves the stored switches unchanged.
                    @Override
                    public void onFailed() {
                    }

                    @Override
                    public void onNeedLogin() {
                    }
                });
    }

    public static void getBuyBorrowStatus(Context context) {
    }

    public static void getTobBookStoreSwitch(final Context context) {
    }

    /**
     * 通知服务端当前用户alive
     */
    public static void noticeServerUserAlive() {
        if (!NetWorkUtils.isNetworkConnected(JDReadApplicationLike.getInstance().getApplication())) {
            return;
        }

        WebRequestHelper.get(URLText.JD_BASE_URL, RequestParamsPool.getCheckUserAliveParams(),
                new ResponseCallback() {
                    @Override
                    public void onSuccess(String response) {
                        try {
                            JSONObject xb = new JSONObject(response);
                            String code = xb.getString("code");
                            // Only a reply with code "0" sets the flag; any other code or a
                            // malformed reply leaves it false, so getLoginSwitchInfos may keep
                            // posting the dialog event.
                            if ("0".equals(code)) {
                                SharedPreferencesUtils.getInstance().putBoolean(JDReadApplicationLike.getInstance().getApplication(), "haveCheckUserAlive", true);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailed() {
                    }

                    @Override
                    public void onNeedLogin() {
                    }
                });
    }
}
