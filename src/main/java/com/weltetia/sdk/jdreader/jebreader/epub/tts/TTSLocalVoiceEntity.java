package com.weltetia.sdk.jdreader.jebreader.epub.tts;

/**
 * The JSON answer describing the local voices: a code and the result.
 */
public class TTSLocalVoiceEntity {
    private int code;
    private TTSLocalVoiceResult result;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public TTSLocalVoiceResult getResult() {
        return result;
    }

    public void setResult(TTSLocalVoiceResult result) {
        this.result = result;
    }
}
