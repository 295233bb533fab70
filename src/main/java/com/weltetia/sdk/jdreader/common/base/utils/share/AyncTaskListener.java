/*
 * Callback that is handed the Bitmap produced when a background task finishes.
 */
package com.weltetia.sdk.jdreader.common.base.utils.share;

import android.graphics.Bitmap;

public interface AyncTaskListener {
    void onFinish(Bitmap bitmap);
}
