package com.weltetia.app.reader.client.syn;

/**
 * Hears a reading-progress sync: its start and its end.
 */
public interface SynListener {
    void onSynStart();

    void onSynEnd(boolean success, String message);
}
