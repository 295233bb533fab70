package com.weltetia.sdk.jdreader.common.base.utils;

import android.content.Context;

import com.weltetia.app.reader.application.JDReadApplicationLike;

/**
 * 统计事件与页面访问的统一入口。名称可直接给出，也可给字符串资源（用应用的资源取，页面还没有
 * 宿主时 context 可为 null）。
 */
public class AppStatisticsManager {

    private static final String TAG = "AppStatisticsManager";

    public static void onEvent(Context context, String eventId) {
        JDLog.d(TAG, "onEvent " + eventId);
    }

    public static void onEvent(Context context, int eventResId) {
        onEvent(context, name(eventResId));
    }

    public static void onPageStart(Context context, String pageName) {
        JDLog.d(TAG, "onPageStart " + pageName);
    }

    public static void onPageStart(Context context, int pageResId) {
        onPageStart(context, name(pageResId));
    }

    public static void onPageEnd(Context context, String pageName) {
        JDLog.d(TAG, "onPageEnd " + pageName);
    }

    public static void onPageEnd(Context context, int pageResId) {
        onPageEnd(context, name(pageResId));
    }

    private static String name(int resId) {
        return JDReadApplicationLike.getInstance().getApplication().getString(resId);
    }
}
