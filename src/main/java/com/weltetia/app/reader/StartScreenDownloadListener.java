package com.weltetia.app.reader;

import com.weltetia.app.reader.client.FileDownloadListener;

/**
 * The download of a new start image: it is saved at the launch screen's startScreenPath and shown
 * from the next start on; a failed download leaves the old image.
 */
class StartScreenDownloadListener implements FileDownloadListener {
    private final LunchActivity activity;

    StartScreenDownloadListener(LunchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFinish(String path) {
        // The next launch reads the file from startScreenPath; the cached bitmap of this
        // instance is dropped so it is not shown in place of the new one.
        if (activity.cachedBitmap != null) {
            activity.cachedBitmap.clear();
        }
    }
}
