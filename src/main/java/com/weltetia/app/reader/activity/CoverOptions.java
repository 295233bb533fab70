package com.weltetia.app.reader.activity;

/**
 * How the binding screen's covers are shown (the image loader takes them as they are).
 */
final class CoverOptions {
    private CoverOptions() {
    }

    static Object getDisplayOptions() {
        return null;
    }
}
