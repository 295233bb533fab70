/*
 * Handles a deep link that returns from a login flow: on each resume the activity reads the
 * intent's URI and then finishes itself. When the host is "virtual", parserData gets a token and
 * action from the "params" query value. That value may be JSON or comma-separated key=value text,
 * and the plain token and action query parameters are the fallback. A JDLoginEvent carrying the
 * token is posted on the default EventBus only when the action is thirdPartyLogin.
 */
package com.weltetia.sdk.jdreader.common.login.jdlogin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.weltetia.sdk.jdreader.common.entity.event_bus_event.JDLoginEvent;

import java.net.URLDecoder;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 京东登录接口
 *
 */
public class JDLoginInterfaceActivity extends Activity {

    private final static String HOST_VIRTUAL = "virtual";
    private final static String HOST_ACTION = "thirdPartyLogin";

    /**
     * 京东登录广播地址
     */
    public static final String BROADCAST_FROM_JINGDONGLOGIN = "com.jd.wjloginclient.jdloginreceiver";
    /**
     * 唤醒协议回调地址，包含 thirdPartyLogin action
     */
    public static final String RETURN_URL = "jdLogin.openApp.jdMobile://virtual?action=thirdPartyLogin";

    public JDLoginInterfaceActivity() {
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    protected void onResume() {
        super.onResume();
        // Dispatch runs before finish, so the event is posted while the activity is still alive.
        this.dispatchJumpRequest(this, this.getIntent());
        this.finish();
    }

    public void dispatchJumpRequest(Context context, Intent intent) {
        Uri uri = intent.getData();
        if (uri != null) {
            // An intent with a URI but no action is ignored.
            boolean action = !TextUtils.isEmpty(intent.getAction());
            if (!action) {
                return;
            }

            if ("virtual".equals(uri.getHost())) {
                this.parserData(uri);
            }
        }
    }

    private void parserData(Uri uri) {
        JSONObject params = null;
        String token = null;
        String action = null;
        // If there is no params query, parsing a null string throws. The catch below turns this
        // into the token and action query fallback.
        String paramsString = uri.getQueryParameter("params");
        try {
            params = parseParamsJsonFromString(paramsString);
            if (params == null || params.length() < 1) {
                paramsString = uri.toString();
                // An empty result is retried from the raw URI text after "params=", which also
                // includes any later query parameters. Example: a tail of {%22token%22:%22a%22} is
                // URL-decoded to {"token":"a"}.
                paramsString = paramsString.substring(paramsString.indexOf("params=") + 7, paramsString.length());
                if (paramsString.startsWith("{%22")) {
                    paramsString = URLDecoder.decode(paramsString, "utf-8");
                }

                params = parseParamsJsonFromString(paramsString);
            }
        } catch (Exception ignored) {
            // 解析失败时改用 URI 中的 token / action 参数
            params = null;
        }

        if (params != null) {
            token = params.optString("token");
            action = params.optString("action");
        } else {
            token = uri.getQueryParameter("token");
            action = uri.getQueryParameter("action");
        }

        // Action matching ignores case, and an empty token posts nothing.
        if (!TextUtils.isEmpty(token) && !TextUtils.isEmpty(action) && action.equalsIgnoreCase(HOST_ACTION)) {
            JDLoginEvent registerEvent = new JDLoginEvent(token);
            EventBus.getDefault().post(registerEvent);
        }
    }

    private static JSONObject parseParamsJsonFromString(String paramsStr) {
        JSONObject params = new JSONObject();
        // Non-JSON text is read as pairs. Example: "token=a, action=x" gives
        // {"token":"a","action":"x"}; a pair with no "=" is skipped, and only the text between the
        // first and second "=" is kept as the value.
        if (!paramsStr.startsWith("{")) {
            try {
                if (!TextUtils.isEmpty(paramsStr)) {
                    paramsStr = paramsStr.trim();
                    String[] pairs = paramsStr.split(",");
                    int pairCount = pairs.length;

                    for (int i = 0; i < pairCount; ++i) {
                        String pair = pairs[i];
                        String[] keyValue = pair.trim().split("=");
                        if (keyValue.length >= 2) {
                            try {
                                params.put(keyValue[0], keyValue[1]);
                            } catch (JSONException ignored) {
                            }
                        }
                    }
                }
            } catch (Exception ignored) {
            }
        } else {
            try {
                // Malformed JSON leaves the empty object, which the caller treats as missing.
                params = new JSONObject(paramsStr);
            } catch (JSONException ignored) {
            }
        }
        return params;
    }
}
