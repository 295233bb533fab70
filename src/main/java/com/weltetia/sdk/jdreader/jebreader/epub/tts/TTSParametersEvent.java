/*
 * Bundle of text-to-speech settings (engine type, speed, voices, timing) tagged with a
 * SpeechParametersType action. The constructor fills speed, engine type and cloud voice from
 * TTSSharedPreferences. The other fields start at their defaults and change only through setters.
 * checkIsReadyToSpeech decides whether the bundle holds enough to speak.
 */
package com.weltetia.sdk.jdreader.jebreader.epub.tts;

import android.content.Context;
import android.text.TextUtils;

public class TTSParametersEvent {

    private String speechEngineType;
    private int speechSpeed;
    private String speechVoiceLocal;
    private String speechVoiceCloud;
    private long speechTimingTime;
    private long speechTimingRemainTime;
    private SpeechParametersType action;

    public enum SpeechParametersType {
        ENGINE_TYPE,
        SPEED,
        VOICE_LOCAL,
        VOICE_CLOUD,
        TIMING,
        CLOSE,
        VALUME_STATE
    }

    public SpeechParametersType getAction() {
        return action;
    }

    public void setAction(SpeechParametersType action) {
        this.action = action;
    }

    public long getSpeechTimingTime() {
        return speechTimingTime;
    }

    public void setSpeechTimingTime(long speechTimingTime) {
        this.speechTimingTime = speechTimingTime;
    }

    public long getSpeechTimingRemainTime() {
        return speechTimingRemainTime;
    }

    public void setSpeechTimingRemainTime(long speechTimingRemainTime) {
        this.speechTimingRemainTime = speechTimingRemainTime;
    }

    /**
     * The reads run in order inside one try, so if one throws, the later ones are skipped and
     * their fields keep their defaults of 0 or null; the exception is only printed.
     */
    public TTSParametersEvent(Context context) {
        try {
            speechSpeed = TTSSharedPreferences.getTTSSpeed(context);
            speechEngineType = TTSSharedPreferences.getTTSEngineType(context);
            speechVoiceCloud = TTSSharedPreferences.getTTSVoiceCloud(context);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }



    public String getSpeechEngineType() {
        return speechEngineType;
    }

    public void setSpeechEngineType(String speechEngineType) {
        this.speechEngineType = speechEngineType;
    }

    public int getSpeechSpeed() {
        return speechSpeed;
    }

    public void setSpeechSpeed(int speechSpeed) {
        this.speechSpeed = speechSpeed;
    }

    public String getSpeechVoiceLocal() {
        return speechVoiceLocal;
    }

    public void setSpeechVoiceLocal(String speechVoiceLocal) {
    }

    public String getSpeechVoiceCloud() {
        return speechVoiceCloud;
    }

    public void setSpeechVoiceCloud(String speechVoiceCloud) {
        this.speechVoiceCloud = speechVoiceCloud;
    }

    /**
     * 检查语音参数是否齐全
     */
    public boolean checkIsReadyToSpeech() {
        // Ready means a non-empty engine type, a speed of zero or more, and a non-empty voice for
        // that engine: "local" needs speechVoiceLocal and "cloud" needs speechVoiceCloud. Engine
        // "cloud", speed 5 and a cloud voice give true; any other engine text gives false.
        return ((!isEmpty(speechEngineType)) &&
                (speechSpeed >= 0) &&
                ((!isEmpty(speechVoiceLocal) && speechEngineType.equals("local"))
                        || (!isEmpty(speechVoiceCloud) && speechEngineType.equals("cloud"))));
    }

    private boolean isEmpty(String s) {
        return TextUtils.isEmpty(s);
    }

}
