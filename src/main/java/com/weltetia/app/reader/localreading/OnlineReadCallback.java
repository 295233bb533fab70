package com.weltetia.app.reader.localreading;

import com.weltetia.app.reader.online.OnlineCallback;

/**
 * Answers of the online reading service for the reading screen.
 */
public class OnlineReadCallback implements OnlineCallback {
    private final BookReadActivity activity;

    public OnlineReadCallback(BookReadActivity activity) {
        this.activity = activity;
    }
}
