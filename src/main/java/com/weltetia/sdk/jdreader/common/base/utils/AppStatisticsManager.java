package com.weltetia.sdk.jdreader.common.base.utils;

import android.content.Context;

/**
 * 统计事件与页面访问的统一入口。名称可直接给出，也可给字符串资源。
 */
public class AppStatisticsManager {

    private static final String TAG = "AppStatisticsManager";

    public static void onEvent(Context context, String eventId) {
        JDLog.d(TAG, "onEvent " + eventId);
    }

    public static void onEvent(Context context, int eventResId) {
        onEvent(context, context.getString(eventResId));
    }

    public static void onPageStart(Context context, String pageName) {
        JDLog.d(TAG, "onPageStart " + pageName);
    }

    public static void onPageStart(Context context, int pageResId) {
        onPageStart(context, context.getString(pageResId));
    }

    public static void onPageEnd(Context context, String pageName) {
        JDLog.d(TAG, "onPageEnd " + pageName);
    }

    public static void onPageEnd(Context context, int pageResId) {
        onPageEnd(context, context.getString(pageResId));
    }
}
