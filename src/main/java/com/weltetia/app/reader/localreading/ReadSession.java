package com.weltetia.app.reader.localreading;

import android.content.Context;

/**
 * One reading session of a local book: when it started and how long it lasted.
 */
public class ReadSession {
    private static long startTime = 0;
    private static long lastDuration = 0;

    public static void start(Context context) {
        startTime = System.currentTimeMillis();
    }

    public static void stop() {
        if (startTime > 0) {
            lastDuration = System.currentTimeMillis() - startTime;
            startTime = 0;
        }
    }

    public static long getLastDuration() {
        return lastDuration;
    }
}
