package com.weltetia.app.reader.client.syn;

/**
 * A full sync of every book's reading data, run from the sync screen.
 */
class FullSynThread extends Thread {
    private final SynActivity activity;

    FullSynThread(SynActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        SynManager.synAll(true, activity.syncTask);
    }
}
