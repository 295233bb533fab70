/*
 * Stores the Wi-Fi-only sync switch and shows its state on the settings screen.
 */
package com.weltetia.app.reader.client.syn;

import android.widget.CompoundButton;

/**
 * The "only over Wi-Fi" switch: stores it and shows its state.
 */
class WifiSwitchListener implements CompoundButton.OnCheckedChangeListener {
    private final SynSettingActivity activity;

    WifiSwitchListener(SynSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Keeps the screen's field in step with the stored preference that canSyn reads.
        activity.wifiEnabled = isChecked;
        SynSettings.setWifiSynEnabled(isChecked);
        activity.wifiStateText.setText(isChecked ? "开启" : "关闭");
    }
}
