package com.weltetia.app.reader.activity;

import android.content.DialogInterface;

import com.weltetia.app.reader.common.util.PrefsHelper;

/**
 * "Have a look": the presented books are among the bought books; the notice is not shown again.
 */
class PresentDialogConfirmListener implements DialogInterface.OnClickListener {
    private final JDMyLocalResActivity activity;

    PresentDialogConfirmListener(JDMyLocalResActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        PrefsHelper.putBoolean("presentBookDialog", false);
        activity.openPurchasedTab(0);
    }
}
