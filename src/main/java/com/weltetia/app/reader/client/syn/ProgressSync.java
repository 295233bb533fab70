package com.weltetia.app.reader.client.syn;

import android.content.Context;
import android.content.Intent;

/**
 * Syncs one book's reading progress when a reader closes or asks for it: in the background
 * (SynService, silent) or on the sync screen (SynActivity, which the user waits on).
 */
public class ProgressSync {
    public static final int KEY_BOOK = 4;

    public static void sync(Context context, long bookId, boolean background) {
        if (!SynSettings.canSyn(context)) {
            return;
        }
        Intent intent = new Intent(context, background ? SynService.class : SynActivity.class);
        intent.putExtra("key", KEY_BOOK);
        intent.putExtra("key1", bookId);
        intent.putExtra("key2", !background);
        if (background) {
            context.startService(intent);
        } else {
            context.startActivity(intent);
        }
    }
}
