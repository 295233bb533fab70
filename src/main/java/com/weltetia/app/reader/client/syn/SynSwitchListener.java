package com.weltetia.app.reader.client.syn;

import android.widget.CompoundButton;

/**
 * The sync switch: stores it, shows its state and lets the Wi-Fi switch be changed only while on.
 */
class SynSwitchListener implements CompoundButton.OnCheckedChangeListener {
    private final SynSettingActivity activity;

    SynSwitchListener(SynSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        activity.syncEnabled = isChecked;
        SynSettings.setSynEnabled(isChecked);
        activity.syncStateText.setText(isChecked ? "开启" : "关闭");
        activity.updateWifiState(isChecked);
    }
}
