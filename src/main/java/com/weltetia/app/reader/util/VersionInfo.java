/*
 * Reads the installed package's version through ContextHolder's context.
 */
package com.weltetia.app.reader.util;

import android.content.Context;

/**
 * The installed version of the app.
 */
public class VersionInfo {
    public static int getVersionCode() {
        try {
            Context c = ContextHolder.getContext();
            return c.getPackageManager().getPackageInfo(c.getPackageName(), 0).versionCode;
        } catch (Exception e) {
            // Any failure, including a missing context, gives 0. UpdateChecker then counts any
            // answer with a versionCode above 0 as a newer version.
            return 0;
        }
    }

    public static String getVersionName() {
        try {
            Context c = ContextHolder.getContext();
            return c.getPackageManager().getPackageInfo(c.getPackageName(), 0).versionName;
        } catch (Exception e) {
            // An empty name on failure, never null from this path.
            return "";
        }
    }
}
