/*
 * Reads launch data from a view intent or the clipboard and reports whether it marked a sweep-code
 * launch.
 */
package com.weltetia.app.reader.businessactivities.sweepcode;

import android.content.Intent;

public interface SweepCodeHandler {
    /**
     * 处理数据重外部调起APP
     */
    void handleViewIntent(Intent intent);

    /**
     * 处理剪切板中调起APP的数据
     */
    void handleClipboardText();

    /**
     * 是否从扫码调起APP
     */
    boolean isLaunchFromSweepCode();

}
