/*
 * Controls how an activity's status and navigation bars look: which system UI flags to set when
 * the bars are shown or hidden, what color the status bar gets for day or night mode, and whether
 * its icons are dark or light. ROM detection runs getprop and stores its answer in the static
 * romType, which every instance shares, so the first detection that succeeds decides what later
 * calls return. Each instance caches the "show_status_bar_system_enabled" preference when it is
 * built and again in freshState. show, hide and compatStatusBarColor branch on that cached flag,
 * so freshState must run after the preference changes.
 */
package com.weltetia.sdk.jdreader.common.base.utils.systemui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;

import com.weltetia.sdk.jdreader.common.R;
import com.weltetia.sdk.jdreader.common.base.utils.SharedPreferences.SharedPreferencesUtils;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class NewSystemUiHelper {
    private static final String KEY_MIUI_VERSION_CODE = "ro.miui.ui.version.code";
    private static final String KEY_MIUI_VERSION_NAME = "ro.miui.ui.version.name";
    private static final String KEY_MIUI_INTERNAL_STORAGE = "ro.miui.internal.storage";
    private static final String KEY_BUILD_DISPLAY_ID = "ro.build.display.id";

    private static final int COLOR_DEFAULT = Color.parseColor("#20000000");

    private boolean isShowStatusBarEnabled;
    private boolean allHide;

    /**
     * Shared detection cache: 0 means not yet detected, 1 MIUI V6 or later, 2 Flyme newer than 2,
     * 3 any Flyme, and 4 is set by compatStatusBarColor when neither vendor path is taken. Once it
     * is 4, every detection method returns false without probing.
     */
    private static int romType = 0;
    private static final int INVALID_VAL = -1;

    public NewSystemUiHelper(Context context){
        initData(context);
    }

    public static boolean isMIUIV6() {
        try {
            // Only probes while nothing is cached, and a negative result leaves romType at 0, so
            // the property is read again on the next call. Example: "V12" gives substring "12", 12
            // >= 6, so romType becomes 1. A bare "V" makes parseInt("") throw, which is caught and
            // gives false.
            if (romType == 0) {
                String miui_version_name_str = getSystemProperty(KEY_MIUI_VERSION_NAME);
                if (!TextUtils.isEmpty(miui_version_name_str)) {
                    if (miui_version_name_str.startsWith("V")
                            && Integer.parseInt(miui_version_name_str.substring(1)) >= 6) {
                        romType = 1;
                        return true;
                    }
                }
            }else if (romType == 1) {
                return true;
            } return false;

        } catch (Exception e) {
            // unparsable version: not MIUI V6+
        }
        return false;
    }

    public static boolean isFlyme2() {
        // Probes when nothing is cached or when plain Flyme (3) was recorded, so it can upgrade 3
        // to 2. Example: "Flyme OS 8.1.0" splits into three tokens, and the first character of the
        // third, "8", is above 2.
        if (romType ==0 || romType == 3) {
            String meizuFlymeOSFlag = getSystemProperty(KEY_BUILD_DISPLAY_ID);

            if (!TextUtils.isEmpty(meizuFlymeOSFlag)) {
                if (meizuFlymeOSFlag.startsWith("Flyme")) {
                    String[] str = meizuFlymeOSFlag.split(" ");

                    if (str != null && str.length >= 3
                            && !TextUtils.isEmpty(str[2])) {
                        try {
                            int flymeVersion = Integer.parseInt(str[2]
                                    .substring(0, 1));

                            if (flymeVersion > 2) {
                                romType = 2;
                                return true;
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }else if (romType ==2) {
            return true;
        }

        return false;
    }

    public static boolean isFlyme() {

        // Any display id that starts with "Flyme" counts. The version is not checked, and a cached
        // 2 from isFlyme2 also answers true.
        if (romType == 0) {
            String meizuFlymeOSFlag = getSystemProperty(KEY_BUILD_DISPLAY_ID);
            if (!TextUtils.isEmpty(meizuFlymeOSFlag)) {
                if (meizuFlymeOSFlag.startsWith("Flyme")) {
                    romType = 3;
                    return true;
                }
            }
        }else if (romType == 3||romType==2) {
            return true;
        }

        return false;
    }

    public static boolean setMeizuStatusBarDarkIcon(Activity activity, boolean
            dark) {
        boolean result = false;

        // Returns true as soon as the delegate call returns; the delegate reports no result of its
        // own.
        if (activity != null) {
            MZStatusbarColorUtils.setStatusBarDarkIcon(activity, dark);
            result = true;

        }

        return result;
    }


    public static String getSystemProperty(String key) {
        String line;
        BufferedReader input = null;
        java.lang.Process p = null;
        try {
            // Runs the getprop shell command and keeps only the first line of its output. That
            // line is null if getprop prints nothing, and the method returns null if starting the
            // process or reading from it throws.
            p = Runtime.getRuntime().exec("getprop " + key);
            input = new BufferedReader(new InputStreamReader(p.getInputStream()),

                    1024);

            line = input.readLine();
            input.close();
        } catch (Exception e) {
            return null;
        } finally {

            // Closing the reader twice is harmless. The process streams are closed and the process
            // is destroyed on every path, even when the catch has already returned null.
            if (input != null) {

                try {
                    input.close();

                } catch (Exception e) {
                    // ignored
                }
            }

            if (p != null) {
                try {
                    p.getErrorStream().close();
                    p.getOutputStream().close();
                } catch (Exception e) {
                    // ignored
                }
                p.destroy();
            }

        }

        return line;

    }

    public static boolean setMiuiStatusBarDarkMode(Activity activity, boolean
            darkmode) {
        boolean result = true;
        // activity is used before the try, so a null activity throws instead of returning false.
        Class clazz = activity.getWindow().getClass();
        try {
            Class layoutParams = Class.forName("android.view.MiuiWindowManager$LayoutParams");
            Field field = layoutParams.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE");
            int darkModeFlag = field.getInt(layoutParams);
            Method extraFlagField = clazz.getMethod("setExtraFlags", int.class, int.class);
            // setExtraFlags takes a value and a mask. Passing the flag as the mask with either the
            // flag or 0 as the value sets or clears only that bit. On ROMs without the MIUI class,
            // the lookup throws and the method returns false.
            extraFlagField.invoke(activity.getWindow(), darkmode ? darkModeFlag : 0, darkModeFlag);
        } catch (Exception e) {
            e.printStackTrace();
            result = false;
        }
        return result;    }




    /**
     * When true, hide always takes the path that hides both bars, even if the status bar is meant
     * to stay visible.
     */
    public void setAllHide(boolean allHide) {
        this.allHide = allHide;
    }

    public boolean isShowStatusBarEnabled() {
        return isShowStatusBarEnabled;
    }

    public void initData(Context context){
        isShowStatusBarEnabled = SharedPreferencesUtils.getInstance().getBoolean(context, "show_status_bar_system_enabled", false);
        return;
    }
    public void show(final Activity activity){
        // Night mode is read fresh from preferences on every call. Only the show-status-bar flag
        // is cached.
        final boolean isNigthMode = SharedPreferencesUtils.getInstance().getBoolean(activity, "nigth_model");
        if(isShowStatusBarEnabled){
            //上：透明状态栏;下：白色导航栏
            int decorViewFlags;
            if (!isNigthMode && Build.VERSION.SDK_INT >= 23) {
                decorViewFlags = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            } else {
                decorViewFlags = 0;
            }
            // Setting only the light-status-bar bit, or 0, clears every other flag, so the layout
            // returns to normal below the status bar. The light bit exists only from API 23 and is
            // left off in night mode so the icons stay light.
            activity.getWindow().getDecorView().setSystemUiVisibility(decorViewFlags);
            return;
        }

        //上：白色状态栏透明导航栏;下：白色导航栏
        int decorViewFlags;
        if (!isNigthMode && Build.VERSION.SDK_INT >= 23) {
            decorViewFlags = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        } else {
            decorViewFlags = 0;
        }


        // LAYOUT_FULLSCREEN with LAYOUT_STABLE draws content behind the status bar while keeping
        // insets stable, so the status bar overlays the content.
        activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
                        View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                decorViewFlags);
    }
    public void hide(final Activity activity){
        // This path keeps the status bar visible and hides only the navigation bar. Immersive
        // sticky on API 19 and above lets a swipe reveal the bar for a moment without clearing
        // these flags.
        if (isShowStatusBarEnabled && !allHide) {
            //全屏显示，系统 Bar 显示，白色 bar
            int decorViewFlags;
            if (Build.VERSION.SDK_INT < 14) {
                decorViewFlags = 0;
            } else {
                decorViewFlags = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
            }
            if(Build.VERSION.SDK_INT >= 19) {
                decorViewFlags |= View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
            }
            final boolean isNigthMode = SharedPreferencesUtils.getInstance().getBoolean(activity, "nigth_model");
            if (!isNigthMode && Build.VERSION.SDK_INT >= 23) {
                decorViewFlags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            }
            // Skipping the set when the flags already match avoids a redundant visibility change
            // on repeated calls.
            if (activity.getWindow().getDecorView().getSystemUiVisibility() != decorViewFlags) {
                activity.getWindow().getDecorView().setSystemUiVisibility(decorViewFlags);
            }
            return;
        }
        //全屏显示（需要大于 4.1），隐藏底部导航栏，白色 bar
        int decorViewFlags;
        if (Build.VERSION.SDK_INT < 14) {
            decorViewFlags = 0;
        } else {
            decorViewFlags = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
        }
        if (Build.VERSION.SDK_INT >= 16) {
            // Example on API 23: HIDE_NAVIGATION, LAYOUT_STABLE, LAYOUT_FULLSCREEN,
            // LAYOUT_HIDE_NAVIGATION, FULLSCREEN and IMMERSIVE_STICKY are all set. The
            // light-status-bar bit is not added on this path, because the status bar is hidden.
            decorViewFlags =
                    decorViewFlags |
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                            View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
                            View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
                            View.SYSTEM_UI_FLAG_FULLSCREEN;
        }
        if(Build.VERSION.SDK_INT >= 19) {
            decorViewFlags |= View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        }
        if (activity.getWindow().getDecorView().getSystemUiVisibility() != decorViewFlags) {
            activity.getWindow().getDecorView().setSystemUiVisibility(decorViewFlags);
        }
    }
    /**
     * Call this after the show-status-bar preference changes, or show, hide and
     * compatStatusBarColor keep using the old value.
     */
    public void freshState(Context context){
        isShowStatusBarEnabled = SharedPreferencesUtils.getInstance().getBoolean(context, "show_status_bar_system_enabled", false);
    }
    public void compatStatusBarColor(Activity activity, boolean nigthModel, View statusView) {
        // The color is white by day and night_bg at night. It is used for the window status bar on
        // API 23 and above, and for statusView.
        int color = activity.getResources().getColor(R.color.white);
        if(nigthModel){
            color = activity.getResources().getColor(R.color.night_bg);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {//Android 6.0 以上版本直接修改
            activity.getWindow().setStatusBarColor(color);
            if (nigthModel) {//夜间模式，浅色状态栏图标
                // Night mode wants light icons, so dark mode is turned off. MIUI is checked first
                // and Flyme second. Other ROMs clear only the light-status-bar bit and keep the
                // other flags, and they also set romType to 4, which skips detection on later
                // calls.
                if (isMIUIV6()) {
                    setMiuiStatusBarDarkMode(activity, false);
                } else if (isFlyme2()) {
                    setMeizuStatusBarDarkIcon(activity, false);
                } else {
                    romType=4;
                    int decorViewFlags = activity.getWindow().getDecorView().getSystemUiVisibility();
                    decorViewFlags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
                    activity.getWindow().getDecorView().setSystemUiVisibility(decorViewFlags);
                }
            } else {
                // Day mode wants dark icons on the white bar. The order matches the night branch,
                // except that the standard bit is set instead of cleared.
                if (isMIUIV6()) {
                    setMiuiStatusBarDarkMode(activity, true);
                } else if (isFlyme2()) {
                    setMeizuStatusBarDarkIcon(activity, true);
                } else {
                    romType=4;
                    int decorViewFlags = activity.getWindow().getDecorView().getSystemUiVisibility();
                    decorViewFlags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
                    activity.getWindow().getDecorView().setSystemUiVisibility(decorViewFlags);
                }
            }
            // When the system status bar is shown, the placeholder view is hidden. Otherwise it is
            // resized and tinted to stand in for the bar.
            if (isShowStatusBarEnabled) {
                if (statusView != null) {
                    statusView.setVisibility(View.GONE);
                }
            } else {
                if (statusView != null) {
                    setStatusColor(activity, color, statusView);
                }
            }
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {//Android 5.0 以上版本直接修改
            // From API 21 up to 22, the bar always gets night_bg, whatever nigthModel is, because
            // the icon color cannot be changed on those versions.
            int statusColor = activity.getResources().getColor(R.color.night_bg);
            activity.getWindow().setStatusBarColor(statusColor);
            if (isShowStatusBarEnabled) {
                if (statusView != null) {
                    statusView.setVisibility(View.GONE);
                }
            } else {
                if (statusView != null) {
                    setStatusColor(activity, statusColor, statusView);
                }
            }
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {//Android 4.4-5.0 通过 statusView 着色
            // On API 19 and 20 the window color cannot be set, so only statusView gets tinted, and
            // only when it is non-null.
            if (statusView != null) {
                if (isShowStatusBarEnabled) {
                    if (statusView != null) {
                        statusView.setVisibility(View.GONE);
                    }
                } else {
                    if (statusView != null) {
                        int statusColor = activity.getResources().getColor(R.color.night_bg);
                        setStatusColor(activity, statusColor, statusView);
                    }
                }
            }
        }
    }
    private void setStatusBarIconDark(Activity activity, boolean dark) {
        try {
            Window window = activity.getWindow();
            Class clazz = window.getClass();
            // getDeclaredMethod only finds a method declared on the window's exact runtime class,
            // not one it inherits. Any failure is printed and ignored.
            Method method = clazz.getDeclaredMethod("setStatusBarIconDark", boolean.class);
            method.invoke(window, dark);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setStatusColor(Activity activity, int color, View statusBarParentView) {
        // Measured height is 0 until the view has been measured, so the first call usually
        // replaces the layout params. The new params are LinearLayout params, so the view is
        // expected to sit in a LinearLayout.
        if (statusBarParentView.getMeasuredHeight() == getStatusBarHeight(activity)) {
            statusBarParentView.setVisibility(View.VISIBLE);
            statusBarParentView.setBackgroundColor(color);
        } else {
            LinearLayout.LayoutParams statusBarLayoutParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, getStatusBarHeight(activity));
            statusBarParentView.setLayoutParams(statusBarLayoutParams);
            statusBarParentView.setVisibility(View.VISIBLE);
            statusBarParentView.setBackgroundColor(color);
        }
    }
    public int getStatusBarHeight(Context context) {
        int statusBarHeight = 0;

        // Reads the framework dimension "status_bar_height". It returns 0 when the identifier
        // lookup finds nothing, and then setStatusColor sizes the view to zero height.
        int resourceId =
                context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            statusBarHeight = context.getResources().getDimensionPixelSize(resourceId);
        }

        return statusBarHeight;
    }


}
