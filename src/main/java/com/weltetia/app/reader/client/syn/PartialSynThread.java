package com.weltetia.app.reader.client.syn;

/**
 * A sync of the reading data changed since the last sync, run from the sync screen.
 */
class PartialSynThread extends Thread {
    private final SynActivity activity;

    PartialSynThread(SynActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        SynManager.syn(activity.syncTask);
    }
}
