/*
 * String keys and default values for the text-to-speech feature, holding only names and values
 * with no logic.
 */
package com.weltetia.sdk.jdreader.jebreader.epub.tts;

public class TTSConstant {
    /**
     * TTSParametersEvent compares the engine type against the literals "cloud" and "local", which
     * match TTS_MODE_CLOUD and TTS_MODE_LOCAL, so a change to one needs the other.
     */
    public static final String TTS_MODE = "BD_TTS_Mode";
    /**
     * 在线合成引擎
     */
    public static final String TTS_MODE_CLOUD = "cloud";
    /**
     * 离线合成引擎
     */
    public static final String TTS_MODE_LOCAL = "local";
    public static final String TTS_SHAREDPREFERENCES = "TTS_SharedPreferences";
    public static final String TTS_VOICE_CLOUD = "BD_TTS_Voice_Cloud";
    public static final String TTS_VOICE_LOCAL = "TTS_Voice_Local";
    public static final String TTS_MODE_DEFAULT = "";
    public static final String TTS_SPEED = "TTS_SPEED";

    public static final String TTS_SPEECH_QUIT ="TTS_Speech_Quit";
    public static final String TTS_PARAM_READY ="TTS_Param_Ready";
    /**
     * Default speech speed; TTSParametersEvent accepts any speed of zero or more.
     */
    public static final int TTS_SPEED_DEFAULT  = 5;


    public  static final String KEY_TTS_ENFINE_TYPE = "key_tts_engine_type";
    public  static final String KEY_TTS_SPEED = "key_tts_speed";
    public  static final String KEY_TTS_VOICE_NAME = "key_tts_voice_name";
    public  static final String KEY_TTS_TIMING_TIME = "key_tts_timing_time";
    public  static final String KEY_TTS_TIMING_REMAIN_TIME = "key_tts_timing_remain_time";
    public  static final String KEY_TTS_IS_SPEAKING = "key_tts_is_speaking";
    public  static final String KEY_TTS_USE_MOBILE_NETWORK = "key_tts_use_mobile_network";
}
