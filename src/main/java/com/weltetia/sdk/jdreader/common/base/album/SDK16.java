/*
 * Wraps View.postOnAnimation, which arrived in API 16, so the Runnable runs at the view's next
 * animation frame.
 */
package com.weltetia.sdk.jdreader.common.base.album;

import android.annotation.TargetApi;
import android.view.View;

@TargetApi(16)
public class SDK16 {
    public static void postOnAnimation(View view, Runnable runnable){
        view.postOnAnimation(runnable);
    };
}
