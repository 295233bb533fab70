package com.weltetia.sdk.jdreader.jebreader.epub.tts;

/**
 * One voice of the speech engine: its engine name, the name shown to the user, and "1" in
 * selected when it is the default voice.
 */
public class TTSVoiceEntity {
    private String name;
    private String nickname;
    private String selected;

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

    public String getSelected() {
        return selected;
    }

    public void setSelected(String selected) {
        this.selected = selected;
    }
}
