package com.weltetia.app.reader.entity;

import com.weltetia.app.reader.util.AppPrefs;

/**
 * The shelf category the user chose last, and how many books it held then.
 */
public class CategoryStore {
    public static String getCurrentCategory() {
        return AppPrefs.getPreferences().getString("currentCategory", "全部");
    }

    public static int getBookCount() {
        return AppPrefs.getPreferences().getInt("categoryBookCount", 0);
    }

    public static void saveBookCount(int count, String category) {
        AppPrefs.getPreferences().edit().putInt("categoryBookCount", count).putString("currentCategory", category).commit();
    }
}
