/*
 * Maps an alert's gravity and direction to an animation resource: bottom slides in or out, center
 * fades. Any other gravity, including combined flags such as BOTTOM|CENTER_HORIZONTAL, gives
 * INVALID (-1).
 */
package com.weltetia.sdk.jdreader.common.utils.alertview;

import android.view.Gravity;

import com.weltetia.sdk.jdreader.common.R;

public class AlertAnimateUtil {
    private static final int INVALID = -1;

    static int getAnimationResource(int gravity, boolean in) {
        switch (gravity) {
            case Gravity.BOTTOM:
                return in ? R.anim.slide_in_bottom : R.anim.slide_out_bottom;
            case Gravity.CENTER:
                return in ? R.anim.fade_in_center : R.anim.fade_out_center;
            default:
                return INVALID;
        }
    }
}
