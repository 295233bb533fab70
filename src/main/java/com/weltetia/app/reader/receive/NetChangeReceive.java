/*
 * Reacts to connectivity-change broadcasts. It first passes the current network type to the
 * listener held in BaseActivity.event, then, if an active network is available and the application
 * instance exists, either requests offline score resend for a logged-in user or tries an
 * auto-login whose success runs a set of post-login tasks. isAppInBackground reports whether the
 * app's package owns a foreground process or, on older platforms, the top task.
 */
package com.weltetia.app.reader.receive;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;

import com.weltetia.app.reader.application.JDReadApplicationLike;
import com.weltetia.app.reader.giftbag.GiftBagUtil;
import com.weltetia.sdk.jdreader.common.base.Integration.IntegrationAPI;
import com.weltetia.sdk.jdreader.common.base.base.BaseActivity;
import com.weltetia.sdk.jdreader.common.base.notification.NotificationService;
import com.weltetia.sdk.jdreader.common.base.utils.request_util.SwitchUtils;
import com.weltetia.sdk.jdreader.common.error.collect.ErrorMsgUpThread;
import com.weltetia.sdk.jdreader.common.login.LoginHelper;
import com.weltetia.sdk.jdreader.common.login.UnifiedLoginHelper;
import com.weltetia.sdk.jdreader.common.login.extraTask.ExtraTaskOnLoginSuccess;
import com.weltetia.sdk.jdreader.common.transferip.NetUtil;

import java.util.List;

/**
 * 判断网络变化
 */
public class NetChangeReceive extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // Broadcasts with any other action fall through with no effect.
        if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
            int currentNetWorkType = NetUtil.getNetWrokState(context);
            // The type is sent before the availability check below, so the listener hears every
            // connectivity broadcast, including loss of network.
            if (null != BaseActivity.event) {
                BaseActivity.event.onNetChange(currentNetWorkType);
            }
            //网络连接成功
            ConnectivityManager manager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = manager.getActiveNetworkInfo();
            // getActiveNetworkInfo returns null when no network is active, which skips the score
            // and login work.
            if (networkInfo != null && networkInfo.isAvailable()) {
                if (null != JDReadApplicationLike.getInstance()) {
                    if (JDReadApplicationLike.getInstance().isLogin()) {
                        //补发积分
                        IntegrationAPI.requestOfflineScore(context);
                    } else {
                        //如果不处于登录态，则尝试自动登录，登录成功后判断积分
                        autoLoginThenSync(context);
                    }
                }
            }
        }

    }


    /**
     * 判断App是否处于后台
     *
     * @param context 上下文对象
     * @return true 处于后台
     */
    private boolean isAppInBackground(Context context) {
        // Starts as true (background) and becomes false only when this package is found in the
        // foreground; a SecurityException thrown before a match leaves it true.
        boolean inApp = true;
        ActivityManager mActivityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        try {
            // API levels 21 and above inspect process importance; lower levels read the top
            // activity of the single most recent task from getRunningTasks(1).
            if (Build.VERSION.SDK_INT > 20) {
                List<ActivityManager.RunningAppProcessInfo> tasks = mActivityManager.getRunningAppProcesses();
                for (ActivityManager.RunningAppProcessInfo appProcess : tasks) {
                    if (appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                        for (String name : appProcess.pkgList) {
                            if (name.equals(context.getPackageName())) {
                                inApp = false;
                            }
                        }
                    }
                }
            } else {
                List<ActivityManager.RunningTaskInfo> taskList = mActivityManager.getRunningTasks(1);
                ComponentName componentInfo = taskList.get(0).topActivity;
                if (componentInfo.getPackageName().equals(context.getPackageName()) == true) {
                    inApp = false;
                }
            }
        } catch (SecurityException e) {
            e.printStackTrace();
        }
        return inApp;
    }

    /**
     * 自动登录，登录成功后，判断积分
     *
     * @param context
     */
    public void autoLoginThenSync(final Context context){
        // onFailure is empty, so a failed auto-login ends the work started by this broadcast.
        UnifiedLoginHelper.autoLogin(context,new UnifiedLoginHelper.SyncLoginInfoListener() {
            @Override
            public void onSuccess() {
                runPostLoginTasks(context);
            }

            @Override
            public void onFailure(String errCode, String errMsg) {
            }
        });
    }

    /**
     * Called only after a successful auto-login; unlike the logged-in branch of onReceive, this
     * path does not call requestOfflineScore itself.
     */
    private void runPostLoginTasks(Context context) {
        LoginHelper.CheckBind(context, null);
        ExtraTaskOnLoginSuccess extraTaskOnLoginSuccess =
                new ExtraTaskOnLoginSuccess(context, null, false, 0);
        extraTaskOnLoginSuccess.execute();
        context.startService(new Intent(context, NotificationService.class));
        SwitchUtils.getBuyBorrowStatus(context);
        GiftBagUtil.getInstance().getUnReadMessage(context);
        // The upload thread gets the application context rather than the context passed to the
        // receiver.
        ErrorMsgUpThread errorMsgUpThread = new ErrorMsgUpThread(context.getApplicationContext());
        errorMsgUpThread.start();
    }


}
