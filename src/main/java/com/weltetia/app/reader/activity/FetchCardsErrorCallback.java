package com.weltetia.app.reader.activity;

import android.widget.Toast;

/**
 * No user is signed in: the card cannot be ordered.
 */
class FetchCardsErrorCallback implements Runnable {
    private final OnlineReadCardActivity activity;

    FetchCardsErrorCallback(OnlineReadCardActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        Toast.makeText(activity, "请先登录", Toast.LENGTH_SHORT).show();
    }
}
