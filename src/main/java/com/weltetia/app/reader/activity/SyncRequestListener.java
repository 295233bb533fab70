/*
 * When the sync request ends, refreshes the shelf's current tab, but only if that tab is a
 * LocalBookTab and the screen is not closing.
 */
package com.weltetia.app.reader.activity;

import com.weltetia.app.reader.util.HttpListener;
import com.weltetia.app.reader.util.ui.shelf.LocalBookTab;

import org.json.JSONObject;

/**
 * The shelf sync ended: the shelf shows its books again.
 */
class SyncRequestListener implements HttpListener {
    private final JDMyLocalResActivity activity;

    SyncRequestListener(JDMyLocalResActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onEnd(JSONObject json) {
        // The tab group may be null, so it is checked first; a null tab then fails the instanceof
        // test below.
        Object tab = activity.getTabGroup() == null ? null : activity.getTabGroup().getCurrentTab();
        if (!activity.isFinishing() && tab instanceof LocalBookTab) {
            ((LocalBookTab) tab).refresh();
        }
    }
}
