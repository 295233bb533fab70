package com.weltetia.app.reader.localreading;

/**
 * Told by an online book when more of it has loaded: the pages are shown again.
 */
public class OnlineLoadListener {
    private final BookReadActivity activity;

    public OnlineLoadListener(BookReadActivity activity) {
        this.activity = activity;
    }

    public void onLoaded() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (activity.pageView != null) {
                    activity.pageView.refresh();
                }
            }
        });
    }
}
