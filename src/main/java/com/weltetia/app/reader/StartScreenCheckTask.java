/*
 * Decides from the stored time of the last fetch whether LunchActivity should ask for a new start
 * image.
 */
package com.weltetia.app.reader;

import android.text.TextUtils;

/**
 * Asks for a new start image when none was fetched in the last day.
 */
class StartScreenCheckTask implements Runnable {
    /**
     * One day: 24 × 60 × 60 × 1000 = 86,400,000 ms.
     */
    static final long CHECK_INTERVAL_MS = 24L * 60 * 60 * 1000;

    private final LunchActivity activity;
    private final String preTimeString;
    private final long currentTime;

    StartScreenCheckTask(LunchActivity activity, String preTimeString, long currentTime) {
        this.activity = activity;
        this.preTimeString = preTimeString;
        this.currentTime = currentTime;
    }

    @Override
    public void run() {
        // An empty or unparsable stored time leaves 0, so the interval counts as passed and a
        // request is made.
        long preTime = 0;
        if (!TextUtils.isEmpty(preTimeString)) {
            try {
                preTime = Long.parseLong(preTimeString);
            } catch (NumberFormatException e) {
                preTime = 0;
            }
        }
        // E.g. preTime 1,000 and currentTime 86,401,000 are exactly one day apart and trigger a
        // request; a current time earlier than the stored one, as after a clock change, also
        // triggers one.
        if (currentTime - preTime >= CHECK_INTERVAL_MS || currentTime < preTime) {
            LunchActivity.requestStartScreen(activity);
        }
    }
}
