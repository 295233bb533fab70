package com.weltetia.app.reader.activity;

/**
 * How the covers of the binding screen and the shelf items are shown (the image loader takes them
 * as they are).
 */
public final class CoverOptions {
    private CoverOptions() {
    }

    public static Object getDisplayOptions() {
        return null;
    }
}
