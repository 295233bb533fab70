/*
 * Converts dip to whole pixels with the held context's screen density, and falls back to the
 * system's density when no context is held.
 */
package com.weltetia.app.reader.common.pay;

import android.content.res.Resources;

import com.weltetia.app.reader.util.ContextHolder;

/**
 * Screen units of the old version's views.
 */
public class DisplayUtil {
    public static int dipToPx(float dip) {
        float density = ContextHolder.getContext() != null
                ? ContextHolder.getContext().getResources().getDisplayMetrics().density
                : Resources.getSystem().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds positive values to the nearest pixel: 10 dip at
        // density 2.75 gives 27.5 + 0.5, which is 28 px.
        return (int) (dip * density + 0.5f);
    }
}
