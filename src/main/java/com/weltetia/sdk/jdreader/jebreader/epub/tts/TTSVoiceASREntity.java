/*
 * Plain holder for a recognition model's engine name and display nickname, set and read only
 * through its getters and setters.
 */
package com.weltetia.sdk.jdreader.jebreader.epub.tts;

/**
 * One speech-recognition model listed with the local voices.
 */
public class TTSVoiceASREntity {
    private String name;
    private String nickname;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }
}
