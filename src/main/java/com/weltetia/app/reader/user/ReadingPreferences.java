package com.weltetia.app.reader.user;

import android.content.Context;

import com.weltetia.sdk.jdreader.common.base.utils.SharedPreferences.SharedPreferencesUtils;

/**
 * The reader's colour settings as the intermediate version's settings panels read and write them.
 * They are kept under the keys this version's EPUB reader uses, so both see the same choice.
 * A background of -1 (with a sub colour of -1) is the plain white page.
 */
public class ReadingPreferences {
    static final String KEY_BG_COLOR = "bg_color";
    static final String KEY_SUB_COLOR = "read_sub_color";
    static final String KEY_TEXT_COLOR = "text_color";
    static final String KEY_DARK_THEME = "read_dark_theme";
    /** Spelt as this version's reader spells it. */
    static final String KEY_NIGHT_MODE = "nigth_model";

    public static int getReadBgColor(Context context) {
        return SharedPreferencesUtils.getInstance().getInt(context, KEY_BG_COLOR, -1);
    }

    public static void setReadBgColor(Context context, int color) {
        SharedPreferencesUtils.getInstance().putInt(context, KEY_BG_COLOR, color);
    }

    public static int getReadSubColor(Context context) {
        return SharedPreferencesUtils.getInstance().getInt(context, KEY_SUB_COLOR, -1);
    }

    public static void setReadSubColor(Context context, int color) {
        SharedPreferencesUtils.getInstance().putInt(context, KEY_SUB_COLOR, color);
    }

    public static void setReadTextColor(Context context, int color) {
        SharedPreferencesUtils.getInstance().putInt(context, KEY_TEXT_COLOR, color);
    }

    public static void setReadDarkTheme(Context context, boolean dark) {
        SharedPreferencesUtils.getInstance().putBoolean(context, KEY_DARK_THEME, dark);
    }

    public static boolean isNightMode(Context context) {
        return SharedPreferencesUtils.getInstance().getBoolean(context, KEY_NIGHT_MODE, false);
    }

    public static void setNightMode(Context context, boolean night) {
        SharedPreferencesUtils.getInstance().putBoolean(context, KEY_NIGHT_MODE, night);
    }
}
