/*
 * Converts dp and sp to pixels and reports screen sizes. The orientation-independent width and
 * height come from display metrics and stay in static fields until onConfigChange zeroes them.
 * getWidth and getScreentHeight instead read the live, orientation-dependent metrics each time.
 * The no-argument getters use the application context, while isBigScreen and getLongScreenHight
 * need an Activity.
 */
package com.weltetia.sdk.jdreader.common.base.utils;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Point;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import com.weltetia.app.reader.application.JDReadApplicationLike;

/**
 * 屏幕尺寸工具。宽高按竖屏取值（宽为短边，高为长边），首次取值后缓存，配置变化时清空。
 */
public class ScreenUtils {

    /**
     * Zero means not yet measured; each getter remeasures while its field is not positive, and
     * measure refreshes both fields at once.
     */
    private static float widthJust = 0;
    private static float heightJust = 0;
    /** 含虚拟按键的整屏高度 */
    private static int longScreenHeight = 0;

    private static Context appContext() {
        return JDReadApplicationLike.getInstance().getApplication();
    }

    private static DisplayMetrics metrics(Context context) {
        return context.getResources().getDisplayMetrics();
    }

    private static void measure(Context context) {
        DisplayMetrics dm = metrics(context);
        int w = dm.widthPixels;
        int h = dm.heightPixels;
        // min and max make the values independent of orientation: 1920×1080 in landscape stores
        // width 1080 and height 1920.
        widthJust = Math.min(w, h);
        heightJust = Math.max(w, h);
    }

    public static int dip2px(Context context, float dpValue) {
        final float scale = metrics(context).density;
        // Adding 0.5 before truncating rounds to the nearest pixel: 1.5 dp at density 3 is 4.5 +
        // 0.5, giving 5.
        return (int) (dpValue * scale + 0.5f);
    }

    public static int sp2px(Context context, float spValue) {
        // Uses the same rounding with scaledDensity, which includes the user's font scale.
        final float fontScale = metrics(context).scaledDensity;
        return (int) (spValue * fontScale + 0.5f);
    }

    public static float getWidthJust() {
        return getWidthJust(appContext());
    }

    public static float getWidthJust(Context context) {
        // The context matters only on the first measurement after startup or onConfigChange; later
        // calls return the cached value whatever context is passed.
        if (widthJust <= 0) {
            measure(context);
        }
        return widthJust;
    }

    public static float getHeightJust() {
        return getHeightJust(appContext());
    }

    public static float getHeightJust(Context context) {
        if (heightJust <= 0) {
            measure(context);
        }
        return heightJust;
    }

    /** 当前方向的屏幕宽度 */
    public static int getWidth(Context context) {
        // Unlike getWidthJust, this follows rotation and is not cached.
        return metrics(context).widthPixels;
    }

    /** 当前方向的屏幕高度 */
    public static int getScreentHeight(Context context) {
        return metrics(context).heightPixels;
    }

    public static float getScreenDensity(Context context) {
        return metrics(context).density;
    }

    public static int getStatusHeight(Context context) {
        // Looks up the platform's status_bar_height dimension by name and returns 0 when no such
        // resource id is found.
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            return context.getResources().getDimensionPixelSize(resourceId);
        }
        return 0;
    }

    /** 书架列表封面宽度：屏幕宽度的 1/5 */
    public static int getListImageWidth(Context context) {
        // Example: a width of 1080 gives covers 216 px wide and 288 px high.
        return (int) (getWidthJust(context) / 5);
    }

    /** 书架列表封面高度：宽高比 4:3 */
    public static int getListImageHeight(Context context) {
        return getListImageWidth(context) * 4 / 3;
    }

    /** 大屏：屏幕最短边不小于 600dp */
    public static boolean isBigScreen(Activity activity) {
        Configuration config = activity.getResources().getConfiguration();
        // smallestScreenWidthDp does not depend on orientation, so a large device counts as big in
        // both portrait and landscape.
        return config.smallestScreenWidthDp >= 600;
    }

    /** 含虚拟按键区域的整屏高度 */
    public static int getLongScreenHight(Activity activity) {
        WindowManager wm = activity.getWindowManager();
        Display display = wm.getDefaultDisplay();
        Point point = new Point();
        // getRealSize, available from API 17, includes system decoration such as the navigation
        // bar; older devices fall back to getSize, which leaves it out.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            display.getRealSize(point);
        } else {
            display.getSize(point);
        }
        // Taking the longer side gives the full length in either orientation.
        longScreenHeight = Math.max(point.x, point.y);
        return longScreenHeight;
    }

    public static void onConfigChange() {
        // Only the orientation-independent width and height are cleared; the next getter call
        // measures them again.
        widthJust = 0;
        heightJust = 0;
    }
}
