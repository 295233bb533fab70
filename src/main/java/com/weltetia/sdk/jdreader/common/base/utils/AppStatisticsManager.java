package com.weltetia.sdk.jdreader.common.base.utils;

import android.app.Activity;
import android.content.Context;

/**
 * 统计事件与页面访问的统一入口。
 */
public class AppStatisticsManager {

    private static final String TAG = "AppStatisticsManager";

    public static void onEvent(Context context, String eventId) {
        JDLog.d(TAG, "onEvent " + eventId);
    }

    public static void onEvent(Context context, int eventResId) {
        onEvent(context, context.getString(eventResId));
    }

    public static void onPageStart(Activity activity, String pageName) {
        JDLog.d(TAG, "onPageStart " + pageName);
    }

    public static void onPageEnd(Activity activity, String pageName) {
        JDLog.d(TAG, "onPageEnd " + pageName);
    }
}
