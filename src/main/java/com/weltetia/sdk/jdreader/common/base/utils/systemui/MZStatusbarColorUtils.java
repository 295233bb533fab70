/*
 * Switches an activity's status bar icons between dark and light. It first tries a vendor window
 * flag through reflection and falls back to the platform light-status-bar flag.
 */
package com.weltetia.sdk.jdreader.common.base.utils.systemui;

import android.app.Activity;
import android.os.Build;
import android.view.View;
import android.view.WindowManager;

import java.lang.reflect.Field;

/**
 * 魅族（Flyme）状态栏深色图标：通过窗口参数的 meizuFlags 设置；没有该字段时在 Android 6.0 以上改用
 * SYSTEM_UI_FLAG_LIGHT_STATUS_BAR。
 */
public class MZStatusbarColorUtils {

    public static void setStatusBarDarkIcon(Activity activity, boolean dark) {
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        try {
            Field darkFlag = WindowManager.LayoutParams.class.getDeclaredField("MEIZU_FLAG_DARK_STATUS_BAR_ICON");
            Field meizuFlags = WindowManager.LayoutParams.class.getDeclaredField("meizuFlags");
            darkFlag.setAccessible(true);
            meizuFlags.setAccessible(true);
            // The flag constant is static, so it is read with a null instance; the current flags
            // are read from this window's own parameters.
            int bit = darkFlag.getInt(null);
            int value = meizuFlags.getInt(lp);
            // Only that one bit is set or cleared, so any other bits in meizuFlags stay as they
            // were.
            meizuFlags.setInt(lp, dark ? (value | bit) : (value & ~bit));
            activity.getWindow().setAttributes(lp);
            // Returning here skips the fallback. Any reflection failure, such as a missing field,
            // lands in the catch and carries on below.
            return;
        } catch (Exception e) {
            // 不是 Flyme 系统
        }
        // Below Android 6.0 (M) the fallback flag does not exist, so on those versions the call
        // does nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            View decorView = activity.getWindow().getDecorView();
            int vis = decorView.getSystemUiVisibility();
            if (dark) {
                vis |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            } else {
                vis &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            }
            decorView.setSystemUiVisibility(vis);
        }
    }
}
