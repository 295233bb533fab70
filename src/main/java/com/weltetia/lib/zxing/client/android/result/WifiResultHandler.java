/*
 * Handles a decoded Wi-Fi result with a single button that opens the system Wi-Fi settings screen.
 * The parsed network data is not passed along to that screen.
 */
package com.weltetia.lib.zxing.client.android.result;

import android.app.Activity;
import android.content.Intent;
import android.provider.Settings;

import com.google.zxing.client.result.ParsedResult;
import com.google.zxing.client.result.WifiParsedResult;
import com.weltetia.lib.zxing.R;

/**
 * 无线网络：打开无线设置连接（名称、密码见显示的内容）
 */
public final class WifiResultHandler extends ResultHandler {

    public WifiResultHandler(Activity activity, ParsedResult result) {
        super(activity, result, null, R.string.result_wifi, R.string.button_wifi);
    }

    @Override
    public void handleButtonPress(int index) {
        WifiParsedResult r = (WifiParsedResult) getResult();
        switch (index) {
            case 0:
                openWifiSettings();
                break;
            default:
                break;
        }
    }

    /**
     * Sends the platform settings action with no extras, so the user must choose and join the
     * network by hand.
     */
    private void openWifiSettings() {
        launchIntent(new Intent(Settings.ACTION_WIFI_SETTINGS));
    }
}
