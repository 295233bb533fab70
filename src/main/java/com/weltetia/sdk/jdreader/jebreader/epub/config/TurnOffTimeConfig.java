/*
 * Manages the screen timeout through one manager kept in PageViewConfig. Each method first creates
 * that manager with this context if none exists yet, then issues its wake-lock calls. If the
 * constructor throws SettingNotFoundException, the trace is printed, the manager stays null, the
 * calls are skipped, and the next call tries to create it again. A manager created on an earlier
 * call keeps that call's context, and later contexts are ignored.
 */
package com.weltetia.sdk.jdreader.jebreader.epub.config;

import android.content.Context;
import android.provider.Settings;

import com.weltetia.sdk.jdreader.jebreader.epub.ScreenTurnOffTimeManage;

public class TurnOffTimeConfig {

    /**
     * Stops and then resumes the wake lock, in that order.
     */
    public static void saveTurnOffTimeForUserSetting(Context mContext) {
        if (PageViewConfig.getInterfScreenTurnOffTime() == null) {
            try {
                PageViewConfig.setInterfScreenTurnOffTime(new ScreenTurnOffTimeManage(mContext, 0));
            } catch (Settings.SettingNotFoundException e) {
                e.printStackTrace();
            }
        }
        if (PageViewConfig.getInterfScreenTurnOffTime() != null) {
            PageViewConfig.getInterfScreenTurnOffTime().onStopWakeLock();
            PageViewConfig.getInterfScreenTurnOffTime().onReasumWakeLock();
        }
    }

    /**
     * Only pauses the wake lock and does not resume it.
     */
    public static void saveTurnOffTimeForSystemSetting(Context mContext) {
        if (PageViewConfig.getInterfScreenTurnOffTime() == null) {
            try {
                PageViewConfig.setInterfScreenTurnOffTime(new ScreenTurnOffTimeManage(mContext, 0));
            } catch (Settings.SettingNotFoundException e) {
                e.printStackTrace();
            }
        }
        if (PageViewConfig.getInterfScreenTurnOffTime() != null) {
            PageViewConfig.getInterfScreenTurnOffTime().onPauseWakeLock();
        }
    }

    /**
     * Only resumes the wake lock, pairing with the pause in saveTurnOffTimeForSystemSetting.
     */
    public static void resetTurnOffTimeForSystemSetting(Context mContext) {
        if (PageViewConfig.getInterfScreenTurnOffTime() == null) {
            try {
                PageViewConfig.setInterfScreenTurnOffTime(new ScreenTurnOffTimeManage(mContext, 0));
            } catch (Settings.SettingNotFoundException e) {
                e.printStackTrace();
            }
        }
        if (PageViewConfig.getInterfScreenTurnOffTime() != null) {
            PageViewConfig.getInterfScreenTurnOffTime().onReasumWakeLock();
        }
    }
}
