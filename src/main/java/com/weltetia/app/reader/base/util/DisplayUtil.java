package com.weltetia.app.reader.base.util;

import android.content.Context;

/**
 * Screen size for the old reading screens.
 */
public class DisplayUtil {
    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
