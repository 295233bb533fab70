/*
 * Holds the PDF reader's settings, the open document's identity and key fields, and app-wide flags
 * as static fields. loadSettings and saveSettings persist only brightness, status bar,
 * orientation, volume-key paging, screen-on time and page mode, in their own preferences file
 * apart from ReadConfig. Everything else lives only in memory and must be set again on each start.
 */
package com.weltetia.app.reader.localreading;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;

/**
 * Settings of the PDF reader (kept in the "reading_config" preferences) and the document it has
 * open, with its key material; plus app-wide flags set at start.
 */
public class ReadingConfig {
    /**
     * Separate from ReadConfig's "read_config", so the two readers do not share stored values.
     */
    private static final String PREFS = "reading_config";

    // the open document
    public static long bookId = -1;
    public static long fileId = -1;
    public static String bookPath = "";
    public static String bookName = "";
    public static String bookAuthor = "";
    public static String bookKey = "";
    public static String bookUuid = "";
    public static String bookRandom = "";
    public static boolean onlineReading = false;

    // settings
    public static int brightness = 128;
    public static final int brightnessStep = 10;
    public static boolean showStatusBar = false;
    public static int screenOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
    public static boolean volumeKeyPaging = true;
    public static int screenOnTime = 5;
    public static int pageMode = 1;

    // app-wide
    public static boolean isLegacySdk = false;
    public static boolean builtinBooksUpdated = false;

    /**
     * Each default is the field's current value, so keys never saved keep the static defaults.
     */
    public static void loadSettings(Context context) {
        SharedPreferences sp = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        brightness = sp.getInt("brightness", brightness);
        showStatusBar = sp.getBoolean("showStatusBar", showStatusBar);
        screenOrientation = sp.getInt("screenOrientation", screenOrientation);
        volumeKeyPaging = sp.getBoolean("volumeKeyPaging", volumeKeyPaging);
        screenOnTime = sp.getInt("screenOnTime", screenOnTime);
        pageMode = sp.getInt("pageMode", pageMode);
    }

    /**
     * Writes the same six keys that loadSettings reads; apply stores them asynchronously.
     */
    public static void saveSettings(Context context) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
                .putInt("brightness", brightness)
                .putBoolean("showStatusBar", showStatusBar)
                .putInt("screenOrientation", screenOrientation)
                .putBoolean("volumeKeyPaging", volumeKeyPaging)
                .putInt("screenOnTime", screenOnTime)
                .putInt("pageMode", pageMode)
                .apply();
    }
}
