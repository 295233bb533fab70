package com.weltetia.app.reader.client.syn;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.weltetia.app.reader.util.AppPrefs;

/**
 * The user's sync switches: sync reading data at all, and only over Wi-Fi.
 */
public class SynSettings {
    public static boolean isSynEnabled() {
        return AppPrefs.getPreferences().getBoolean("synEnabled", true);
    }

    public static void setSynEnabled(boolean enabled) {
        AppPrefs.getPreferences().edit().putBoolean("synEnabled", enabled).commit();
    }

    public static boolean isWifiSynEnabled() {
        return AppPrefs.getPreferences().getBoolean("wifiSynEnabled", false);
    }

    public static void setWifiSynEnabled(boolean enabled) {
        AppPrefs.getPreferences().edit().putBoolean("wifiSynEnabled", enabled).commit();
    }

    /** Whether a sync may run now: switched on, and on Wi-Fi when the Wi-Fi switch is on. */
    public static boolean canSyn(Context context) {
        if (!isSynEnabled()) {
            return false;
        }
        if (!isWifiSynEnabled()) {
            return true;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }
}
