/*
 * On any broadcast it receives, refreshes the local shelf's current tab.
 */
package com.weltetia.app.reader.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.weltetia.app.reader.util.ui.shelf.LocalBookTab;

/**
 * A book's reading time changed (action_readbook_time_change): the shelf orders its books again.
 */
class ReadTimeChangeReceiver extends BroadcastReceiver {
    private final JDMyLocalResActivity activity;

    ReadTimeChangeReceiver(JDMyLocalResActivity activity, byte unused) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The tab group may be absent and only a LocalBookTab can refresh, so any other tab, or no
        // tab, leaves the shelf unchanged.
        Object tab = activity.getTabGroup() == null ? null : activity.getTabGroup().getCurrentTab();
        if (tab instanceof LocalBookTab) {
            ((LocalBookTab) tab).refresh();
        }
    }
}
