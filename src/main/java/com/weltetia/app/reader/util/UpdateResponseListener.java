/*
 * Reads the version answer through UpdateChecker and, when it finds a newer version, shows its
 * name.
 */
package com.weltetia.app.reader.util;

import org.json.JSONObject;

/**
 * The version answer: a newer version is announced to the user.
 */
public class UpdateResponseListener implements HttpListener {
    private final SyncManager syncManager;
    private final UpdateChecker checker;

    public UpdateResponseListener(SyncManager syncManager, UpdateChecker checker) {
        this.syncManager = syncManager;
        this.checker = checker;
    }

    @Override
    public void onEnd(JSONObject json) {
        // check stores the name on syncManager before returning true, so the name is already set
        // when it is read.
        if (checker.check(json)) {
            Logger.show("发现新版本 " + syncManager.newVersionName);
        }
    }
}
