package com.weltetia.app.reader;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.weltetia.app.reader.activity.FirstActivity;

import java.io.File;

/**
 * Ends the launch screen: opens the old main screen, handing on a book file opened from outside.
 */
class DelayedLaunchTask implements Runnable {
    private final LunchActivity activity;

    DelayedLaunchTask(LunchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (activity.isFinishing()) {
            return;
        }
        Intent intent = new Intent(activity, FirstActivity.class);
        if (!TextUtils.isEmpty(activity.bookPath)) {
            intent.setAction(Intent.ACTION_VIEW);
            intent.setData(Uri.fromFile(new File(activity.bookPath)));
        }
        activity.startActivity(intent);
        activity.finish();
    }
}
