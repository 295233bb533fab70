package com.weltetia.sdk.jdreader.jebreader.epub.dictionary;

import com.weltetia.sdk.jdreader.common.entity.event_bus_event.BaseEvent;

public class UpdateProgressEvent extends BaseEvent {
    private long progress;

    public UpdateProgressEvent(long progress) {
        this.progress = progress;
    }

    public long getProgress() {
        return progress;
    }
}
