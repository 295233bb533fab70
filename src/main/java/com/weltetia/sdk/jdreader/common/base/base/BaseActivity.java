/*
 * Base activity that draws a night-mode overlay and status-bar colour, reports page lifecycle to
 * statistics and reacts to network changes. onCreate saves the current status-bar colour once and
 * registers a local broadcast receiver. It then calls changeNightTheme, which picks setNight or
 * setDay from a stored preference. setNight adds a tinted window over the screen, and setDay
 * removes it and restores the saved colour; finish, onDestroy, the receiver and configuration
 * changes all go through these two. onNetChange updates shared error parameters, pings and fetches
 * the client IP on a background thread, and may start a DNS resolution request.
 */
package com.weltetia.sdk.jdreader.common.base.base;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.LocalBroadcastManager;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.weltetia.app.reader.application.JDReadApplicationLike;
import com.weltetia.sdk.jdreader.common.R;
import com.weltetia.sdk.jdreader.common.base.utils.JDLog;
import com.weltetia.sdk.jdreader.common.base.utils.NetWorkUtils;
import com.weltetia.sdk.jdreader.common.base.utils.ScreenUtils;
import com.weltetia.sdk.jdreader.common.base.utils.SharedPreferences.SharedPreferencesConstant;
import com.weltetia.sdk.jdreader.common.base.utils.SharedPreferences.SharedPreferencesUtils;
import com.weltetia.sdk.jdreader.common.base.utils.statistics.StatisticsUtils;
import com.weltetia.sdk.jdreader.common.base.utils.systemui.NewSystemUiHelper;
import com.weltetia.sdk.jdreader.common.error.collect.PingReachable;
import com.weltetia.sdk.jdreader.common.hotfix.util.Utils;
import com.weltetia.sdk.jdreader.common.transferip.DNSResolutionRequest;
import com.weltetia.sdk.jdreader.common.transferip.NetEvent;
import com.weltetia.sdk.jdreader.common.utils.LocalIpAddress;
import com.weltetia.sdk.jdreader.common.utils.LocalUserSettingUtils;

import java.util.List;

import org.wlf.filedownloader.error.ErrorParametersBean;

/**
 * Each instance registers itself as the static NetEvent listener in onCreate, so network changes
 * are delivered to the most recently created activity.
 */
public class BaseActivity extends FragmentActivity implements NetEvent {

    private Handler handler;
    public boolean isNeedNightModel = true;
    public boolean isPageStatistics;
    /**
     * Set to this in every onCreate and not cleared anywhere in this class.
     */
    public static NetEvent event;
    /**
     * Overlay view that setNight attaches through mWindowManager; setDay detaches it and sets it
     * back to null, so non-null normally means the overlay was created.
     */
    private View mNightView = null;
    private AppNightThemeReceiver nightReceiver;
    private WindowManager mWindowManager;

    private String TAG_FAKE_STATUS_BAR_VIEW = "TAG_FAKE_STATUS_BAR_VIEW";
    private String TAG_MARGIN_ADDED = "TAG_MARGIN_ADDED";

    /**
     * Vendor helpers are tried first; otherwise the API 23 light-status-bar flag is used. Below
     * API 23 with neither vendor, nothing changes.
     */
    public void setStatusBarMode(Activity activity, boolean statusBarDarkMode) {
        if (NewSystemUiHelper.isMIUIV6()) {
            NewSystemUiHelper.setMiuiStatusBarDarkMode(activity, statusBarDarkMode);
        } else if (NewSystemUiHelper.isFlyme2()) {
            NewSystemUiHelper.setMeizuStatusBarDarkIcon(activity, statusBarDarkMode);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            View decorView = activity.getWindow().getDecorView();
            if (decorView != null) {
                int vis = decorView.getSystemUiVisibility();
                if (statusBarDarkMode) {
                    // OR and AND-NOT change only this one bit, so other system UI flags set
                    // elsewhere survive.
                    vis |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
                } else {
                    vis &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
                }
                decorView.setSystemUiVisibility(vis);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handler = new Handler();
        event = this;
        Window window = getWindow();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Let the window draw the status bar background itself
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            // Night mode needs a dark status bar before the overlay exists, so the colour is set
            // here, on API 21+ only.
            if (LocalUserSettingUtils.isNight() && isNeedNightModel) {
                int color = SharedPreferencesUtils.getInstance().getInt(this,
                        SharedPreferencesConstant.STATUSBAR_COLOR);
                // The code treats -1 as "no colour saved yet", so only the first night-mode start
                // stores the real colour that setDay later restores.
                if (color == -1) {
                    SharedPreferencesUtils.getInstance().putInt(this, SharedPreferencesConstant.STATUSBAR_COLOR,
                            window.getStatusBarColor());
                }
                window.getDecorView();
                window.setStatusBarColor(getResources().getColor(R.color.gray_night));
            }
        }
        JDLog.d("zhh", "--------------Activity----------------" + this.getClass().getName());
        // Must be fetched before changeNightTheme below, because setNight and setDay both use
        // mWindowManager.
        mWindowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
        // Subclasses must set isNeedNightModel before calling super.onCreate and keep it
        // unchanged, because finish and onDestroy unregister only under the same flag.
        if (isNeedNightModel) {
            IntentFilter dayOrNightFilter = new IntentFilter();
            dayOrNightFilter.addAction("com.weltetia.app.reader.readoverlayactivity.readstylechange");
            nightReceiver = new AppNightThemeReceiver();
            LocalBroadcastManager.getInstance(BaseActivity.this).registerReceiver(nightReceiver, dayOrNightFilter);
        }
        // Applies the stored day or night preference at once, before any broadcast arrives.
        changeNightTheme();
        JDReadApplicationLike.addActivity(this);
    }

    @Override
    public void finish() {
        super.finish();
        // Only registered when isNeedNightModel was true in onCreate, so the same flag guards
        // unregistering.
        if (isNeedNightModel)
            LocalBroadcastManager.getInstance(BaseActivity.this).unregisterReceiver(nightReceiver);
        // Removes the overlay window now, so it does not stay on screen while the activity is
        // finishing.
        setDay();
    }

    @Override
    protected void onDestroy() {
        // Paired with addActivity in onCreate.
        JDReadApplicationLike.removeActivity(this);
        // Also reached when the system destroys or recreates the activity without finish.
        if (isNeedNightModel)
            LocalBroadcastManager.getInstance(BaseActivity.this).unregisterReceiver(nightReceiver);
        // setDay may run a second time after finish; when the overlay is already gone, its try
        // block absorbs the failure.
        setDay();
        super.onDestroy();
        if (isPageStatistics) {
            StatisticsUtils.getInstance().onDestroy(this);
        }
    }

    @Override
    protected void onResume() {
        JDReadApplicationLike.getInstance().setCurrentMyActivity(this);
        // Marks the app as foreground; onPause sets it back to background only when no foreground
        // process matches the package.
        Utils.setBackground(false);
        super.onResume();
        if (isPageStatistics) {
            StatisticsUtils.getInstance().onResume(this);
        }
    }

    /**
     * Restores the saved status-bar colour and removes the overlay. Any exception inside the try,
     * such as mNightView being null when no overlay exists, is swallowed, so the status-bar icon
     * reset below still runs.
     */
    private void setDay() {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                int color = SharedPreferencesUtils.getInstance().getInt(this,
                        SharedPreferencesConstant.STATUSBAR_COLOR);
                if (color != -1) {
                    getWindow().setStatusBarColor(SharedPreferencesUtils.getInstance().getInt(this,
                            SharedPreferencesConstant.STATUSBAR_COLOR));
                }

            }
            mNightView.setVisibility(View.GONE);
            // Must happen before nulling, or the attached view could no longer be removed.
            mWindowManager.removeView(mNightView);
            mNightView = null;
        } catch (Exception e) {

        }

        if (isNeedNightModel) {
            setStatusBarMode(this, false);
        }
    }

    /**
     * Builds a full-width window with the screen's height that cannot take focus or touches, so
     * input passes through to the activity while the gray_night colour tints it.
     */
    private void setNight() {
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(WindowManager.LayoutParams.FILL_PARENT,
                ScreenUtils.getScreentHeight(this),
                WindowManager.LayoutParams.TYPE_APPLICATION,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_FULLSCREEN
                        | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                PixelFormat.TRANSLUCENT);
        params.gravity = Gravity.BOTTOM;
        // With bottom gravity, y is an offset up from the bottom edge, so the overlay sits one
        // pixel above it.
        params.y = 0 + 1;
        // The view is reused if it exists; adding an already attached view throws, which the catch
        // below absorbs. This is why onConfigurationChanged calls setDay first.
        if (mNightView == null) {
            mNightView = new TextView(this);
            mNightView.setBackgroundColor(getResources().getColor(R.color.gray_night));
        }
        try {
            mWindowManager.addView(mNightView, params);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

                getWindow().setStatusBarColor(getResources().getColor(R.color.gray_night));

            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        // Runs even when adding the overlay failed, so the icon mode still follows night mode.
        setStatusBarMode(this, true);

    }

    @Override
    protected void onPause() {
        // Checked before super.onPause; if another activity of the app comes to the front, the
        // package process is still foreground and the flag stays false.
        if (!isAppOnForeground()) {
            Utils.setBackground(true);
        }

        super.onPause();
        if (isPageStatistics) {
            StatisticsUtils.getInstance().onPause(this);
        }
    }

    public Handler getHandler() {
        return handler;
    }

    /**
     * The check runs when the Runnable executes on the handler's thread, not when it is posted, so
     * actions queued before finishing are dropped.
     */
    public void post(final Runnable action) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!isFinishing()) action.run();
            }
        });
    }

    protected Context getContext() {
        return this;
    }

    /**
     * Every call resets the configuration to defaults and applies it, so values such as a user
     * font scale are replaced by the default of 1.
     */
    @Override
    public Resources getResources() {
        Resources res = super.getResources();
        Configuration config = new Configuration();
        config.setToDefaults(); // 设置默认
        res.updateConfiguration(config, res.getDisplayMetrics());
        return res;
    }

    /**
     * The mapped type is recorded first, then ping and IP lookup run off the main thread so
     * network calls do not block the UI.
     */
    @Override
    public void onNetChange(int netType) {
        ErrorParametersBean.getInstance().setNetType(getMobileNetTypeSample(netType));
        new Thread(new Runnable() {

            @Override
            public void run() {
                PingReachable ping = new PingReachable();
                ping.pingAll();
                LocalIpAddress local = new LocalIpAddress();
                ErrorParametersBean.getInstance().setClientIP(local.getIp(BaseActivity.this.getApplicationContext()));
            }
        }).start();
        // Example: netType 1 without a Wi-Fi connection skips the DNS request, while -1 never
        // requests and other types request whenever connected.
        if (netType != -1) {
            if (NetWorkUtils.isNetworkConnected(getApplicationContext())) {
                if (NetWorkUtils.isWifiConnected(getApplicationContext()) ||
                    netType != 1) {
                    DNSResolutionRequest request = new DNSResolutionRequest();
                    request.requestIP(getApplicationContext());
                }
            }
        }
    }

    /**
     * Examples traced through the switch: -1 gives 2, 0 gives 0, 1 gives 1, 2 gives 3, 5 gives 6,
     * and -2 stays -2.
     */
    private int getMobileNetTypeSample(int mobileType) {
        int mobileSample;
        switch(mobileType) {
            case -1:
                mobileSample = 2;
                break;
            case 0:
                mobileSample = 0;
                break;
            case 1:
                mobileSample = 1;
                break;
            default:
                // Every other value, including negatives such as -3, becomes mobileType plus one,
                // so -3 maps to -2.
                if (mobileType != -2) {
                    mobileSample = mobileType + 1;
                } else {
                    mobileSample = mobileType;
                }
                break;
        }
        return mobileSample;
    }

    /**
     * True only when a running process named after the package reports IMPORTANCE_FOREGROUND; a
     * null process list counts as background.
     */
    private boolean isAppOnForeground() {
        // Returns a list of application processes that are running on the
        // device

        ActivityManager activityManager = (ActivityManager) getApplicationContext()
                .getSystemService(Context.ACTIVITY_SERVICE);
        String packageName = getApplicationContext().getPackageName();
        List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
        if (appProcesses == null)
            return false;
        for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
            // The name of the process that this object is associated with.
            if (appProcess.processName.equals(packageName)
                    && appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                return true;
            }
        }
        return false;
    }

    /**
     * Listens for the read-style-change action on the local broadcast manager and re-applies the
     * theme, only when this activity uses night mode.
     */
    class AppNightThemeReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (isNeedNightModel && intent != null && intent.getAction() != null) {
                if (intent.getAction().equals("com.weltetia.app.reader.readoverlayactivity.readstylechange")) {
                    changeNightTheme();
                }
            }
        }

    }

    /**
     * Night requires both the stored "nigth_model" flag and isNeedNightModel; any other
     * combination takes the day path, which also cleans up a leftover overlay.
     */
    protected void changeNightTheme() {
        if (SharedPreferencesUtils.getInstance().getBoolean(JDReadApplicationLike.getInstance().getApplication(),
                "nigth_model")
                && isNeedNightModel) {
            setNight();
        } else {
            setDay();
        }
    }

    /**
     * The overlay's height comes from the screen height when setNight runs, so after rotation it
     * is removed and rebuilt with the new size.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        ScreenUtils.onConfigChange();
        if (isNeedNightModel && LocalUserSettingUtils.isNight()) {
            setDay();
            changeNightTheme();
        }
    }

}
