package com.weltetia.app.reader;

import com.weltetia.app.reader.common.util.PrefsHelper;

/**
 * Runs shortly after the launch screen is created: the notice first (until it is agreed to),
 * else the launch screen itself.
 */
class LaunchCreateTask implements Runnable {
    private final LunchActivity activity;

    LaunchCreateTask(LunchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (activity.isFinishing()) {
            return;
        }
        if (PrefsHelper.getBoolean("showNotice", true)) {
            activity.showPronouncement();
        } else {
            activity.showLaunchScreen();
        }
    }
}
