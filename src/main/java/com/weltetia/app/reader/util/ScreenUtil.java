package com.weltetia.app.reader.util;

import android.app.Activity;
import android.app.KeyguardManager;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.view.WindowManager;

/**
 * The screen while an old reader is open: brightness (the window's override of the system's
 * 0..255 brightness), the screen kept on for the chosen minutes, and the keyguard held off.
 * The "system flag" is the window's keep-screen-on flag; the "screen flag" its brightness
 * override.
 */
public class ScreenUtil {
    private static final Handler HANDLER = new Handler(Looper.getMainLooper());
    private static Runnable screenOffTask;
    private static KeyguardManager.KeyguardLock keyguardLock;

    /** The system brightness (0..255); 128 when it cannot be read. */
    public static int getBrightness(Context context) {
        return Settings.System.getInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 128);
    }

    public static boolean isAutoBrightness(Context context) {
        return Settings.System.getInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE,
                Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL) == Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC;
    }

    /** Lights the window at brightness (10..255 of 255). */
    public static void setBrightness(Activity activity, int brightness) {
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.screenBrightness = Math.max(10, Math.min(255, brightness)) / 255f;
        activity.getWindow().setAttributes(lp);
    }

    /** The window follows the system brightness again. */
    public static void restoreAutoBrightness(Activity activity) {
        restoreScreenFlag(activity);
    }

    public static boolean isScreenFlagSet(Activity activity) {
        return activity.getWindow().getAttributes().screenBrightness >= 0;
    }

    public static void restoreScreenFlag(Activity activity) {
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.screenBrightness = WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE;
        activity.getWindow().setAttributes(lp);
    }

    public static boolean isSystemFlagSet(Activity activity) {
        return (activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0;
    }

    public static void setSystemFlag(Activity activity) {
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    public static void clearSystemFlag(Activity activity) {
        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    /** Keeps the screen on for the minutes (from now), then lets it turn off as usual. */
    public static void startScreenTimer(final Activity activity, int minutes) {
        stopScreenTimer(activity);
        setSystemFlag(activity);
        screenOffTask = new Runnable() {
            @Override
            public void run() {
                clearSystemFlag(activity);
            }
        };
        HANDLER.postDelayed(screenOffTask, Math.max(1, minutes) * 60000L);
    }

    public static void stopScreenTimer(Activity activity) {
        if (screenOffTask != null) {
            HANDLER.removeCallbacks(screenOffTask);
            screenOffTask = null;
        }
    }

    public static void keepScreenOn(Activity activity, int minutes) {
        startScreenTimer(activity, minutes);
    }

    public static void releaseScreenOn(Activity activity) {
        stopScreenTimer(activity);
        clearSystemFlag(activity);
    }

    public static boolean isKeyguardLocked(Context context) {
        KeyguardManager km = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
        return km != null && km.isKeyguardLocked();
    }

    /** Holds the keyguard off while reading. */
    public static void disableKeyguard(Activity activity) {
        KeyguardManager km = (KeyguardManager) activity.getSystemService(Context.KEYGUARD_SERVICE);
        if (km == null) {
            return;
        }
        if (keyguardLock == null) {
            keyguardLock = km.newKeyguardLock("reader");
        }
        try {
            keyguardLock.disableKeyguard();
        } catch (SecurityException e) {
            // without DISABLE_KEYGUARD the keyguard stays as it is
        }
    }

    public static void reenableKeyguard(Activity activity) {
        if (keyguardLock != null) {
            try {
                keyguardLock.reenableKeyguard();
            } catch (SecurityException e) {
                // never disabled: nothing to undo
            }
        }
    }
}
