/*
 * Thin wrapper over JPushInterface. openPush must run first, turning debug output off and starting
 * the service. setAliasAndTags then binds the given alias with no tags.
 */
package com.weltetia.sdk.jdreader.common.jpush;

import android.content.Context;

import com.weltetia.sdk.jdreader.common.base.utils.JDLog;

import java.util.Set;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

/**
 * 推送服务的初始化与别名设置。别名为空表示解除与用户的绑定（退出登录、切换版本时）。
 */
public class JDPush {

    private static final String TAG = "JDPush";

    public static void openPush(Context context) {
        // Debug mode is set before init so startup logging already uses it.
        JPushInterface.setDebugMode(false);
        JPushInterface.init(context);
    }

    public static void setAliasAndTags(Context context, String alias) {
        // The callback only logs the response code and alias; a failed bind is not retried and the
        // caller is not told.
        JPushInterface.setAliasAndTags(context, alias, null, new TagAliasCallback() {
            @Override
            public void gotResult(int responseCode, String alias, Set<String> tags) {
                JDLog.d(TAG, "setAliasAndTags result " + responseCode + " alias " + alias);
            }
        });
    }
}
