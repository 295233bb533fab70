package com.weltetia.app.reader.activity;

import com.weltetia.app.reader.AppSession;
import com.weltetia.app.reader.util.ResourceManager;

/**
 * After leaving the local shelf: the run ends and its held resources are closed.
 */
class ExitCleanupTask implements Runnable {
    private final JDMyLocalResActivity activity;

    ExitCleanupTask(JDMyLocalResActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        AppSession.finishSession();
        ResourceManager.getInstance().release();
    }
}
