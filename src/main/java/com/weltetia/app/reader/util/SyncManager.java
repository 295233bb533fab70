package com.weltetia.app.reader.util;

import android.content.Context;
import android.content.Intent;

import com.weltetia.app.reader.client.syn.SynService;
import com.weltetia.app.reader.client.syn.SynSettings;

/**
 * Starts the sync of the shelf's reading data in the background (client.syn.SynService, all books)
 * when the user's sync switches allow it, and keeps what the version check found.
 */
public class SyncManager {
    private static final SyncManager INSTANCE = new SyncManager();

    /** The newest version the server named, and where it is (null until a check found one). */
    public String newVersionName;
    public String newVersionUrl;

    public static SyncManager getInstance() {
        return INSTANCE;
    }

    public static void startSync() {
        Context context = ContextHolder.getContext();
        if (context == null || !SynSettings.canSyn(context)) {
            return;
        }
        Intent intent = new Intent(context, SynService.class);
        intent.putExtra("key", 3);
        intent.putExtra("key2", true);
        context.startService(intent);
    }
}
