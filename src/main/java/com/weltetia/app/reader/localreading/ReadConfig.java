/*
 * Holds the local reader's settings and the identity of the open book as static fields that the
 * reader classes read and write directly. load copies stored values over the fields, using each
 * field's current value as the default, and save writes every setting back. saveItems writes only
 * the groups asked for, and restoreDayColors re-reads the stored day colours. The book fields,
 * screen size and colorEditing are never written to preferences here, so they live only in memory.
 * The screen size comes from initScreenSize or from the page view's size listener.
 */
package com.weltetia.app.reader.localreading;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.util.DisplayMetrics;

/**
 * Settings of the local reader (kept in the "read_config" preferences) and the book it has open.
 */
public class ReadConfig {
    /**
     * Shared by load, save, saveItems and restoreDayColors, so a key written by one is read back
     * by the others.
     */
    private static final String PREFS = "read_config";

    // the open book
    public static long bookId = -1;
    public static long serverId = 0;
    public static String bookPath = "";
    public static String userId = "";
    public static int bookType = 0;
    public static String bookName = "";
    public static String bookAuthor = "";
    public static String coverPath = "";
    public static long orderId = 0;
    public static String ownerId = "";

    // screen
    public static int screenWidth = 0;
    /**
     * Stays 0 until initScreenSize or a page view size change sets it; ReadController then falls
     * back to 480x800.
     */
    public static int screenHeight = 0;
    public static int orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
    public static boolean showStatusBar = false;
    public static boolean showBatteryAndTime = true;
    public static int screenOnTime = 5;
    public static int brightness = 128;
    public static final int brightnessStep = 10;

    // paging
    public static boolean lockPage = false;
    public static boolean volumeKeyTurnPage = true;
    public static boolean clickTurnPage = true;

    // text
    public static int fontSize = 20;
    public static final int fontSizeStepThreshold = 24;
    public static final int fontSizeStepSmall = 1;
    public static final int fontSizeStepLarge = 2;
    public static int lineSpacing = 10;
    public static final int lineSpacingStep = 2;
    public static final int minLineSpacing = 0;
    public static final int maxLineSpacing = 40;
    public static int textStyle = 0;
    public static String fontPath = "";

    // colours and theme
    public static boolean nightMode = false;
    public static int themeIndex = -1;
    public static int bgColor = Color.WHITE;
    public static int fontColor = Color.BLACK;
    /**
     * textColor is what ReadController hands to the engine (when opening and in applyStyle);
     * fontColor is the day colour that restoreDayColors brings back.
     */
    public static int textColor = Color.BLACK;
    public static String bgImagePath = "";
    public static final String bgFileName = "read_bg.png";
    public static int pickerBgColor = Color.WHITE;
    public static int pickerFontColor = Color.BLACK;
    public static int savedBgColor = Color.WHITE;
    public static int savedFontColor = Color.BLACK;
    public static boolean colorEditing = false;

    /**
     * Keys never stored leave the field as it was, so a first run keeps the static defaults above.
     */
    public static void load(Context context) {
        SharedPreferences sp = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        orientation = sp.getInt("orientation", orientation);
        showStatusBar = sp.getBoolean("showStatusBar", showStatusBar);
        showBatteryAndTime = sp.getBoolean("showBatteryAndTime", showBatteryAndTime);
        screenOnTime = sp.getInt("screenOnTime", screenOnTime);
        brightness = sp.getInt("brightness", brightness);
        lockPage = sp.getBoolean("lockPage", lockPage);
        volumeKeyTurnPage = sp.getBoolean("volumeKeyTurnPage", volumeKeyTurnPage);
        clickTurnPage = sp.getBoolean("clickTurnPage", clickTurnPage);
        fontSize = sp.getInt("fontSize", fontSize);
        lineSpacing = sp.getInt("lineSpacing", lineSpacing);
        textStyle = sp.getInt("textStyle", textStyle);
        fontPath = sp.getString("fontPath", fontPath);
        nightMode = sp.getBoolean("nightMode", nightMode);
        themeIndex = sp.getInt("themeIndex", themeIndex);
        bgColor = sp.getInt("bgColor", bgColor);
        fontColor = sp.getInt("fontColor", fontColor);
        // Read after nightMode and fontColor so its fallback uses the loaded values: on a first
        // run that is gray in night mode, otherwise fontColor (black by default).
        textColor = sp.getInt("textColor", nightMode ? Color.GRAY : fontColor);
        bgImagePath = sp.getString("bgImagePath", bgImagePath);
        // With no stored picker colours, the picker starts from the background and font colours
        // just loaded.
        pickerBgColor = sp.getInt("pickerBgColor", bgColor);
        pickerFontColor = sp.getInt("pickerFontColor", fontColor);
    }

    /**
     * Writes every persisted setting in one edit; apply updates the in-memory preferences at once
     * and writes to disk in the background.
     */
    public static void save(Context context) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
                .putInt("orientation", orientation)
                .putBoolean("showStatusBar", showStatusBar)
                .putBoolean("showBatteryAndTime", showBatteryAndTime)
                .putInt("screenOnTime", screenOnTime)
                .putInt("brightness", brightness)
                .putBoolean("lockPage", lockPage)
                .putBoolean("volumeKeyTurnPage", volumeKeyTurnPage)
                .putBoolean("clickTurnPage", clickTurnPage)
                .putInt("fontSize", fontSize)
                .putInt("lineSpacing", lineSpacing)
                .putInt("textStyle", textStyle)
                .putString("fontPath", fontPath)
                .putBoolean("nightMode", nightMode)
                .putInt("themeIndex", themeIndex)
                .putInt("bgColor", bgColor)
                .putInt("fontColor", fontColor)
                .putInt("textColor", textColor)
                .putString("bgImagePath", bgImagePath)
                .putInt("pickerBgColor", pickerBgColor)
                .putInt("pickerFontColor", pickerFontColor)
                .apply();
    }

    /**
     * Saves only the groups asked for: font, line spacing, theme, colours, brightness, night mode.
     */
    public static void saveItems(Context context, boolean font, boolean spacing, boolean theme,
                                 boolean colors, boolean light, boolean night) {
        // One editor collects all chosen groups and is applied once at the end; with every flag
        // false, nothing is changed.
        SharedPreferences.Editor editor = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit();
        if (font) {
            editor.putInt("fontSize", fontSize).putInt("textStyle", textStyle).putString("fontPath", fontPath);
        }
        if (spacing) {
            editor.putInt("lineSpacing", lineSpacing);
        }
        if (theme) {
            editor.putInt("themeIndex", themeIndex).putString("bgImagePath", bgImagePath);
        }
        if (colors) {
            // The picker colours are saved together with the colours themselves, so the picker
            // reopens on what was last chosen.
            editor.putInt("bgColor", bgColor).putInt("fontColor", fontColor).putInt("textColor", textColor)
                    .putInt("pickerBgColor", pickerBgColor).putInt("pickerFontColor", pickerFontColor);
        }
        if (light) {
            editor.putInt("brightness", brightness);
        }
        if (night) {
            // the text colour and background that the day/night switch sets go with it
            editor.putBoolean("nightMode", nightMode).putInt("textColor", textColor).putString("bgImagePath", bgImagePath);
        }
        editor.apply();
    }

    /**
     * Only changes memory; the size is stored by save or by saveItems with the font flag, and the
     * engine sees it through ReadController.applyFontSize.
     */
    public static void setFontSize(int size) {
        fontSize = size;
    }

    /**
     * Uses the whole display's pixel size, which can differ from the page view's size;
     * PageTurnListener overwrites both fields once the view is measured.
     */
    public static void initScreenSize(Activity activity) {
        DisplayMetrics dm = activity.getResources().getDisplayMetrics();
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
    }

    /**
     * Leaves night mode: the day colours saved before come back.
     */
    public static void restoreDayColors(Context context) {
        // Reads the stored values rather than the current fields, falling back to white and black
        // when nothing was saved. textColor is reset to fontColor in memory only, so it stays
        // unsaved until save or saveItems with the colour or night group runs.
        SharedPreferences sp = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        bgColor = sp.getInt("bgColor", Color.WHITE);
        fontColor = sp.getInt("fontColor", Color.BLACK);
        textColor = fontColor;
    }
}
