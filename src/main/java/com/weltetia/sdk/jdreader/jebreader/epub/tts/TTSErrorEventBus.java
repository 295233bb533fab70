/*
 * Event carrying a TTS error kind and a message; the constructor sets only the kind, so msg stays
 * null until assigned.
 */
package com.weltetia.sdk.jdreader.jebreader.epub.tts;

import com.weltetia.sdk.jdreader.common.entity.event_bus_event.BaseEvent;

public class TTSErrorEventBus extends BaseEvent {
    public enum ErrorType{
        NETWORK_ERROR,
        SPEECH_DONE
    }

    public ErrorType type;

    public String msg;

    public TTSErrorEventBus(ErrorType type){
        this.type = type;
    }
}
