/*
 * Keeps the chosen reading font's name and path in the app preferences. When nothing is saved,
 * getCurrentFont falls back to the system font with an empty path.
 */
package com.weltetia.app.reader.data.db;

import com.weltetia.app.reader.plugin.FontSettings;
import com.weltetia.app.reader.util.AppPrefs;

/**
 * The old version's stored choices: the current reading font.
 */
public class DbHelper {
    public static FontSettings getCurrentFont() {
        String name = AppPrefs.getPreferences().getString("currentFontName", FontSettings.SYSTEM_FONT);
        String path = AppPrefs.getPreferences().getString("currentFontPath", "");
        return new FontSettings(name, path);
    }

    /**
     * commit writes synchronously, so a read made right after this call sees the new font.
     */
    public static void setCurrentFont(FontSettings font) {
        AppPrefs.getPreferences().edit().putString("currentFontName", font.getFontName())
                .putString("currentFontPath", font.getFontPath()).commit();
    }
}
