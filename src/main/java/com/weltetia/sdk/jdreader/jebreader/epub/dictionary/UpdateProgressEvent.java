/*
 * Carries a dictionary download progress value over EventBus.
 */
package com.weltetia.sdk.jdreader.jebreader.epub.dictionary;

import com.weltetia.sdk.jdreader.common.entity.event_bus_event.BaseEvent;

public class UpdateProgressEvent extends BaseEvent {
    /** The progress posted when a dictionary download fails. */
    public static final long FAILED = -2;
    /**
     * Summed downloaded bytes, or -1 when all downloads finished, or FAILED.
     */
    private long progress;

    public UpdateProgressEvent(long progress) {
        this.progress = progress;
    }

    public long getProgress() {
        return progress;
    }
}
