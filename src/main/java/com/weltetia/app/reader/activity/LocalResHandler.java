package com.weltetia.app.reader.activity;

import android.os.Handler;
import android.os.Message;

import com.weltetia.app.reader.login.LoginHelper;
import com.weltetia.app.reader.util.ui.shelf.LocalBookTab;

/**
 * The start of the local shelf, by message: 0 syncs the shelf (auto-login users who are signed
 * in), 3 loads the books of the tab shown.
 */
class LocalResHandler extends Handler {
    private final JDMyLocalResActivity activity;

    LocalResHandler(JDMyLocalResActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        if (activity.isFinishing()) {
            return;
        }
        if (msg.what == 0) {
            if (activity.autoLogin && LoginHelper.isLoggedIn()) {
                JDMyLocalResActivity.requestSync(activity);
            }
        } else if (msg.what == 3) {
            Object tab = activity.getTabGroup() == null ? null : activity.getTabGroup().getCurrentTab();
            if (tab instanceof LocalBookTab) {
                ((LocalBookTab) tab).refresh();
            }
        }
    }
}
