package com.weltetia.app.reader.activity;

/**
 * The user is signed in: the bought books open.
 */
class PurchasedTabLoginTask implements Runnable {
    private final JDMyLocalResActivity activity;
    private final int tabId;

    PurchasedTabLoginTask(JDMyLocalResActivity activity, int tabId) {
        this.activity = activity;
        this.tabId = tabId;
    }

    @Override
    public void run() {
        activity.openPurchasedTab(tabId);
    }
}
