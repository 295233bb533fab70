package com.weltetia.app.reader.util;

import org.json.JSONObject;

/**
 * Reads the version answer: a version code above the installed one is a new version (its name
 * and address go to the SyncManager).
 */
public class UpdateChecker {
    private final SyncManager syncManager;

    public UpdateChecker(SyncManager syncManager) {
        this.syncManager = syncManager;
    }

    /** True when the answer names a newer version. */
    public final boolean check(JSONObject json) {
        int code = json.optInt("versionCode", 0);
        if (code <= VersionInfo.getVersionCode()) {
            return false;
        }
        syncManager.newVersionName = json.optString("versionName");
        syncManager.newVersionUrl = json.optString("url");
        return true;
    }
}
