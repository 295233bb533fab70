/*
 * Mutable holder for a version number plus two lists, of TTSVoiceEntity and TTSVoiceASREntity; the
 * fields stay 0 and null until their setters run.
 */
package com.weltetia.sdk.jdreader.jebreader.epub.tts;

import java.util.List;

public class TTSLocalVoiceResult {

    private int version;
    private List<TTSVoiceEntity> tts;
    private List<TTSVoiceASREntity> asr;

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public List<TTSVoiceEntity> getTts() {
        return tts;
    }

    public void setTts(List<TTSVoiceEntity> tts) {
        this.tts = tts;
    }

    public List<TTSVoiceASREntity> getAsr() {
        return asr;
    }

    public void setAsr(List<TTSVoiceASREntity> asr) {
        this.asr = asr;
    }
}
