package com.weltetia.app.reader;

/**
 * Runs shortly after the launch screen starts: imports the built-in books once per version and
 * copies reading progress into the book records, off the main thread.
 */
class LaunchStartTask implements Runnable {
    private final LunchActivity activity;

    LaunchStartTask(LunchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.runTask(new Runnable() {
            @Override
            public void run() {
                activity.prepareBuiltinBooks();
                LunchActivity.updateReadProgress();
            }
        });
    }
}
