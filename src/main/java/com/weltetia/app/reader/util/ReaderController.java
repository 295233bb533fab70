package com.weltetia.app.reader.util;

/**
 * The automatic page turning of the old local reader (one for the app); a page turn by hand stops
 * it. Nothing in this build starts it.
 */
public class ReaderController {
    public static final ReaderController instance = new ReaderController();

    private volatile boolean running;

    public final boolean isRunning() {
        return running;
    }

    public final void stop() {
        running = false;
    }
}
