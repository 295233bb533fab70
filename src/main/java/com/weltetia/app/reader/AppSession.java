package com.weltetia.app.reader;

/**
 * The run of the old version: whether the launch screen ran, and its end.
 */
public class AppSession {
    public static boolean launched;

    /** Ends the run: the next start shows the launch screen again. */
    public static void finishSession() {
        launched = false;
    }
}
