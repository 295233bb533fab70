/*
 * Sends one hot-fix log entry to the server as a GET request and, when the reported result is 1,
 * arranges for the process to restart. The constructor captures every value the report needs, and
 * run builds the request parameters from them. The callback decides on a restart from isSusses
 * alone. A restart is therefore arranged whether or not the log upload itself succeeds, except
 * when onSuccess gets a null result or the server asks for login.
 */
package com.weltetia.sdk.jdreader.common.hotfix.reporter;

import android.content.Context;

import com.weltetia.app.reader.application.JDReadApplicationLike;
import com.weltetia.sdk.jdreader.common.base.network_framework.ResponseCallback;
import com.weltetia.sdk.jdreader.common.base.network_framework.WebRequestHelper;
import com.weltetia.sdk.jdreader.common.base.utils.JDLog;
import com.weltetia.sdk.jdreader.common.base.utils.RequestParamsPool;
import com.weltetia.sdk.jdreader.common.base.utils.URLText;
import com.weltetia.sdk.jdreader.common.hotfix.util.Utils;
import com.tencent.tinker.lib.util.TinkerLog;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

public class ReporterThread implements Runnable {
    /**
     * Kept so the restart listeners can be registered against the application context.
     */
    private Context context;

    private String clientVersion;
    private String channelName;
    private String clientName;
    private String appId;
    private String errorType;
    private String errorMsg;
    /**
     * Only the value 1 leads to a restart in the callback; any other value just sends the log.
     */
    private int isSusses;

    public ReporterThread(int isSusses, Context context, String appId, String channelName, String clientName, String clientVersion, String errorType, String errorMessage) {
        this.isSusses = isSusses;
        this.context = context;
        this.appId = appId;
        this.channelName = channelName;
        this.clientName = clientName;
        this.clientVersion = clientVersion;
        this.errorType = errorType;
        this.errorMsg = errorMessage;
    }

    @Override
    public void run() {

        // errorType and errorMsg are sent with the request whatever isSusses holds.
        Map<String, String> params = RequestParamsPool.getHotFixLogParams(appId, channelName, clientName
                , clientVersion, errorType, errorMsg);

        WebRequestHelper.get(URLText.JD_BASE_URL, params, new ResponseCallback() {

            @Override
            public void onSuccess(String result) {
                // A null result skips both the restart handling and the response parsing.
                if (result != null) {
                    if (isSusses == 1) {
                        // In the background the exit is requested at once; the screen-off and home
                        // listeners below are registered afterwards in either case.
                        if (Utils.isBackground()) {
                            TinkerLog.i("ReporterThread.cass", "it is in background, just restart process");
                            JDReadApplicationLike.getInstance().exitApplicationHotFix();
                        }
                        TinkerLog.i("ReporterThread.cass", "tinker wait screen to restart process");
                        //wait screen off or background to restart process
                        new Utils.ScreenState(context.getApplicationContext(), new Utils.ScreenState.IOnScreenOff() {
                            @Override
                            public void onScreenOff() {
                                JDReadApplicationLike.getInstance().exitApplicationHotFix();
                            }
                        });
                        // Unlike onFailed, the success path also watches for the app going to the
                        // background, so either event can trigger the exit.
                        new Utils.HomeState(context.getApplicationContext(), new Utils.HomeState.IOnBackground() {
                            @Override
                            public void onBackground() {
                                JDReadApplicationLike.getInstance().exitApplicationHotFix();
                            }
                        });
                    }
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        // optInt returns 0 when code is absent, so a response without a code field
                        // is also logged as success.
                        if (jsonObject.optInt("code") == 0) {
                            JDLog.i("ReporterThread.class", "hotFix log up succes");
                        }

                    } catch (JSONException e) {
                        // Malformed JSON only prints the stack trace; the restart handling above
                        // has already run by then.
                        e.printStackTrace();
                    }
                }

            }


            @Override
            public void onFailed() {
                // The restart path still runs when the log upload fails, because it depends only
                // on isSusses.
                if (isSusses == 1) {
                    if (Utils.isBackground()) {
                        TinkerLog.i("ReporterThread.cass", "it is in background, just restart process");
                        JDReadApplicationLike.getInstance().exitApplicationHotFix();
                    } else {
                        // In the foreground this path registers only a screen-off listener, with
                        // no home-state listener.
                        TinkerLog.i("ReporterThread.cass", "tinker wait screen to restart process");
                        //we are in interact, wait screen off to restart process
                        new Utils.ScreenState(context.getApplicationContext(), new Utils.ScreenState.IOnScreenOff() {
                            @Override
                            public void onScreenOff() {
                                JDReadApplicationLike.getInstance().exitApplicationHotFix();
                            }
                        });
                    }
                }
                JDLog.i("ReporterThread.class", "hotFix log up onFailed");
            }


            @Override
            public void onNeedLogin() {
                // Needing login ends the report with a log line and no restart, even when isSusses
                // is 1.
                JDLog.i("ReporterThread.class", "hotFix log up onNeedLogin");
            }


        });
    }
}
