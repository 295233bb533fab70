/*
 * Controls how long the screen stays on while reading, for EPUB (type 0) or PDF (type 1). The
 * constructor takes a snapshot of the system screen-off timeout and loads the selectable timeout
 * values. The per-type user choice is read from shared preferences as an index into those values.
 * The save methods write either the chosen value or the snapshot back to the system setting. The
 * lifecycle hooks acquire a screen-bright wake lock on resume and release it on pause, stop or
 * destroy, or after a delay posted to a main-thread Handler.
 */
package com.weltetia.sdk.jdreader.jebreader.epub;

import android.app.KeyguardManager;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.PowerManager;
import android.provider.Settings;

import com.weltetia.sdk.jdreader.common.base.utils.SharedPreferences.SharedPreferencesUtils;
import com.weltetia.sdk.jdreader.jebreader.R;
import com.weltetia.sdk.jdreader.jebreader.util.MZLog;

public class ScreenTurnOffTimeManage implements InterfScreenTurnOffTime {

    public static final String TAG = ScreenTurnOffTimeManage.class.getSimpleName();
    public static final int TYPE_EPUB = 0;
    public static final int TYPE_PDF = 1;

    private PowerManager.WakeLock lock;
    /**
     * Loaded from a resource array and indexed by userSetting; its entries are compared with
     * millisecond durations in onReasumWakeLock.
     */
    private int[] turnOffTimes;
    /**
     * Snapshot of the system SCREEN_OFF_TIMEOUT, taken at construction or by
     * resetSystemTurnoffTime, and written back when the system setting is restored.
     */
    private int systemTurnoffTime;
    // 0 epub 1 PDF
    private int type = -1;
    /**
     * Index into turnOffTimes read from preferences; a stored -1 becomes 1, and it keeps its
     * previous value (initially 0) when type is neither 0 nor 1.
     */
    private int userSetting;
    private Context mContext;
    private PowerManager pManager;
    /**
     * Screen-bright wake lock that also turns the screen on when acquired; it is held while the
     * reader keeps the screen awake.
     */
    private PowerManager.WakeLock unLock;
    private KeyguardManager km;
    /**
     * Bound to the main looper, so wakeLockReleaseTask runs on the main thread whichever thread
     * scheduled it.
     */
    private Handler handler;
    /**
     * Posted with a delay by unLockScreen; every scheduling and every lifecycle hook first removes
     * any pending copy.
     */
    private Runnable wakeLockReleaseTask = new Runnable() {
        public void run() {
            lockScreen();
        }

    };

    @Override
    public boolean isTurnOffTimeWakeLock() {
        // Always reports true.
        return true;
    }

    /**
     * @param context
     * @param type
     *            0 epub 1 PDF
     * @throws Settings.SettingNotFoundException
     */
    @SuppressWarnings("deprecation")
    public ScreenTurnOffTimeManage(Context context, int type) throws Settings.SettingNotFoundException {
        super();
        this.mContext = context.getApplicationContext();
        this.type = type;
        handler = new Handler(Looper.getMainLooper());
        // Save and resume calls index into this array, so it must be loaded here first.
        this.turnOffTimes = this.mContext.getResources().getIntArray(R.array.TurnOffScreenChooseValueList);
        // The constructor throws SettingNotFoundException if the system timeout is absent; this
        // snapshot is what saveTurnOffTimeForSystemSetting later restores.
        setSystemTurnoffTime(Settings.System.getInt(this.mContext.getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT));

        // for lock
        pManager = (PowerManager) mContext.getSystemService(Context.POWER_SERVICE);
        unLock = pManager.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP, "bright");
        km = (KeyguardManager) mContext.getSystemService(Context.KEYGUARD_SERVICE);
    }

    @Override
    public void saveTurnOffTimeForUserSetting() {
        // On API 23 and later, writing system settings needs the user-granted write permission;
        // without it the method does nothing.
        if ((Build.VERSION.SDK_INT >= 23) && (!Settings.System.canWrite(this.mContext))) {
            return;
        }
        if (this.mContext == null || this.turnOffTimes == null || turnOffTimes.length == 0) {
            return;
        }
        // 保存自身状态
        if (this.type == 0) {
            this.userSetting = SharedPreferencesUtils.getInstance().getInt(mContext, "screen_turn_off_time_for_epub");
        } else if (this.type == 1) {
            this.userSetting = SharedPreferencesUtils.getInstance().getInt(mContext, "screen_turn_off_time_for_pdf");
        }
        if (this.userSetting == -1) {
            userSetting = 1;
        }
        // Index 0 restores the snapshotted system timeout; any other index writes
        // turnOffTimes[index], so index 2 writes the third configured value.
        if (this.userSetting == 0) {
            try {
                Settings.System.putInt(this.mContext.getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT, getSystemTurnoffTime());
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            try {
                Settings.System.putInt(this.mContext.getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT, turnOffTimes[this.userSetting]);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    @Override
    public void saveTurnOffTimeForSystemSetting() {
        if ((Build.VERSION.SDK_INT >= 23) && (!Settings.System.canWrite(this.mContext))) {
            return;
        }
        // 恢复系统设置
        try {
            Settings.System.putInt(this.mContext.getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT, getSystemTurnoffTime());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public int getSystemTurnoffTime() {
        return systemTurnoffTime;
    }

    public void setSystemTurnoffTime(int systemTurnoffTime) {
        this.systemTurnoffTime = systemTurnoffTime;
    }

    /**
     * 重新读取系统锁屏时间
     */
    @SuppressWarnings("deprecation")
    @Override
    public void resetSystemTurnoffTime() {
        try {
            setSystemTurnoffTime(Settings.System.getInt(this.mContext.getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT));
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * 锁屏方法
     */
    private void lockScreen() {
        if (mContext == null || unLock == null || handler == null) {
            return;
        }
        // Re-reads the preference so the next resume uses the current choice.
        inituserSetting();
        // Checked first because Android raises an error when a wake lock that is not held is
        // released.
        if (unLock.isHeld()) {
            unLock.release();
        }
    }

    private void inituserSetting() {
        if (this.mContext == null || this.turnOffTimes == null || turnOffTimes.length == 0) {
            return;
        }
        if (this.type == 0) {
            this.userSetting = SharedPreferencesUtils.getInstance().getInt(mContext, "screen_turn_off_time_for_epub");
        } else if (this.type == 1) {
            this.userSetting = SharedPreferencesUtils.getInstance().getInt(mContext, "screen_turn_off_time_for_pdf");
        }
        if (this.userSetting == -1) {
            this.userSetting = 1;
        }
    }

    @SuppressWarnings({ "deprecation" })
    private void unLockScreen(int delay, boolean wake) {
        // Cancels any pending release so an earlier, shorter delay cannot release the lock ahead
        // of this request.
        handler.removeCallbacks(wakeLockReleaseTask);
        if (unLock != null && !unLock.isHeld()) {
            unLock.acquire();// 点亮屏幕
        }
        // With wake true there is no timed release; the lock stays held until onPause, onStop or
        // onDestroy releases it.
        if (!wake) {
            handler.postDelayed(wakeLockReleaseTask, delay);
        }
    }

    @Override
    public void onPauseWakeLock() {
        // Pausing releases the lock at once instead of waiting for the timed release.
        handler.removeCallbacks(wakeLockReleaseTask);
        lockScreen();
    }

    @Override
    public void onReasumWakeLock() {
        inituserSetting();
        MZLog.i("kkkkkkk", turnOffTimes[userSetting] + ":+++" + this.userSetting);
        // The chosen value sets the hold time in ms. 0 uses the current system timeout, and
        // 300000, 900000 and 1800000 (5, 15 and 30 minutes) hold the lock for that long. 172800000
        // holds it with no timed release, and any other value falls back to the system timeout.
        switch (turnOffTimes[userSetting]) {
        case 0:
            unLockScreen(getSystemScreenOffTime(), false);
            break;
        case 300000:
            unLockScreen(turnOffTimes[userSetting], false);
            break;
        case 900000:
            unLockScreen(turnOffTimes[userSetting], false);
            break;
        case 1800000:
            unLockScreen(turnOffTimes[userSetting], false);
            break;
        case 172800000:
            unLockScreen(0, true);
            break;
        default:
            unLockScreen(getSystemScreenOffTime(), false);
            break;
        }
    }

    @Override
    public void onStopWakeLock() {
        handler.removeCallbacks(wakeLockReleaseTask);
        lockScreen();
    }

    @Override
    public void onDestroyWakeLock() {
        handler.removeCallbacks(wakeLockReleaseTask);
        lockScreen();
    }

    // 获取默认锁屏时间（用户选择了不休眠或系统默认的模式获取系统锁屏时间）
    @Override
    public int getSystemScreenOffTime() {
        // Returns 0 when the setting cannot be read, which makes onReasumWakeLock schedule the
        // release with no delay.
        int Offtime = 0;
        try {
            Offtime = Settings.System.getInt(mContext.getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT);
            MZLog.i(TAG, "SystemScreenOfftime:" + String.valueOf(Offtime));

        } catch (Exception localException) {
        }
        return Offtime;
    }

}
