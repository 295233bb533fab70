// Stand-in for the voice SDK's JdVoiceConfig (speech recognition SDK, not served): the settings callers make.
package com.jd.voice.jdvoicesdk;

public class JdVoiceConfig {
    private int type;
    private boolean autoRecognition;
    private int timeOut;

    public void setType(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    public void setAutoRecognition(boolean autoRecognition) {
        this.autoRecognition = autoRecognition;
    }

    public boolean isAutoRecognition() {
        return autoRecognition;
    }

    public void setTimeOut(int timeOut) {
        this.timeOut = timeOut;
    }

    public int getTimeOut() {
        return timeOut;
    }
}
