/*
 * Settings screen for reading-data sync with two check boxes, one for sync itself and one for the
 * Wi-Fi option, each with an on/off label (开启/关闭). It loads both flags from SynSettings and shows
 * them, then attaches the change listeners. The Wi-Fi box can be used only while sync is on.
 */
package com.weltetia.app.reader.client.syn;

import android.os.Bundle;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.weltetia.app.reader.R;
import com.weltetia.app.reader.util.MyActivity;

public class SynSettingActivity extends MyActivity {
    private CheckBox syncCheckBox;
    private CheckBox wifiCheckBox;
    boolean syncEnabled;
    boolean wifiEnabled;
    TextView syncStateText;
    TextView wifiStateText;
    CompoundButton.OnCheckedChangeListener syncChangeListener = new SynSwitchListener(this);
    CompoundButton.OnCheckedChangeListener wifiChangeListener = new WifiSwitchListener(this);

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
      super.onCreate(savedInstanceState);
      setContentView(R.layout.activity_readbooksetting);
      TextView tv = (TextView)findViewById(R.id.titleText);
      tv.setText("阅读数据同步");
      this.syncEnabled = SynSettings.isSynEnabled();
      this.wifiEnabled = SynSettings.isWifiSynEnabled();
      this.syncStateText = ((TextView)findViewById(R.id.text_readbooksynchroniced_state));
      this.wifiStateText = ((TextView)findViewById(R.id.text_doswitchwifiSynchronizedState));
      this.syncCheckBox = ((CheckBox)findViewById(R.id.checkBox_doswitchSynchronized));
      this.wifiCheckBox = ((CheckBox)findViewById(R.id.checkBox_doswitchWifi));
      if (this.syncEnabled) {
        this.syncStateText.setText("开启");
        this.syncCheckBox.setChecked(true);
      } else {
        this.syncStateText.setText("关闭");
        this.syncCheckBox.setChecked(false);
      }
      if (this.wifiEnabled) {
        this.wifiStateText.setText("开启");
        this.wifiCheckBox.setChecked(true);
      } else {
        this.wifiStateText.setText("关闭");
        this.wifiCheckBox.setChecked(false);
      }
      // Listeners are attached after the initial setChecked calls, so loading the saved state does
      // not trigger them.
      this.syncCheckBox.setOnCheckedChangeListener(this.syncChangeListener);
      this.wifiCheckBox.setOnCheckedChangeListener(this.wifiChangeListener);
      // With sync off, the Wi-Fi box starts disabled even if its flag is set.
      updateWifiState(this.syncEnabled);
    }

    @Override
    protected void onResume()
    {
      super.onResume();
    }

    /**
     * The Wi-Fi label reads 开启 only when both flags are on; with enabled false and wifiEnabled
     * true it becomes 关闭, and with wifiEnabled false it is left as it was.
     */
    final void updateWifiState(boolean enabled)
    {
      if ((enabled) && (this.wifiEnabled)) {
        this.wifiStateText.setText("开启");
      } else if (this.wifiEnabled) {
        this.wifiStateText.setText("关闭");
      }
      this.wifiCheckBox.setEnabled(enabled);
    }

    @Override
    public final void onRefresh (){}

    @Override
    protected void onDestroy()
    {
      super.onDestroy();
    }
}
