package com.weltetia.app.reader.activity;

/**
 * Shows the account entries with the account data loaded so far.
 */
class LoadRunnable implements Runnable {
    private final JDMyAccountActivity activity;

    LoadRunnable(JDMyAccountActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (activity.accountAdapter != null) {
            activity.accountAdapter.notifyDataSetChanged();
        }
    }
}
