/*
 * Holds reader theme settings in public static fields that callers read or set directly;
 * hasBackground treats only a positive backgroundRes as a background. setNightMode also overwrites
 * backgroundRes with a parsed color value on API level 22 and below, before it records the mode.
 */
package com.weltetia.app.reader.util;

import android.graphics.Color;
import android.os.Build;
import android.support.annotation.DrawableRes;

public class ReaderTheme {
    public static int backgroundRes;
    public static int statusBarRes;
    public static int textColor;
    public static int shadowColor;
    public static boolean nightMode;

    public static void setBackgroundRes(@DrawableRes int res) {
        backgroundRes = res;
    }

    public static boolean hasBackground() {
        return backgroundRes > 0;
    }

    public static void setTextColor(int color) {
        textColor = color;
    }

    public static void setShadowColor(int color) {
        shadowColor = color;
    }

    public static void setNightMode(boolean nightMode) {
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP_MR1) {
            backgroundRes = Color.parseColor("#33ffffff");
        }
        ReaderTheme.nightMode = nightMode;
    }
}
