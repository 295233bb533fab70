package com.weltetia.app.reader.util;

import android.content.Context;

/**
 * Screen sizes for the old readers: density (set by the first reader view) and conversions.
 */
public class DisplayUtil {
    public static float density = 1.0f;

    public static int dpToPx(int dp) {
        return (int) (dp * density + 0.5f);
    }

    public static int dip2px(float dp) {
        return (int) (dp * density + 0.5f);
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
