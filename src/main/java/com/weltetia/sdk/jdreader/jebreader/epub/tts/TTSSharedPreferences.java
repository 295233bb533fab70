/*
 * Stores and reads the text-to-speech settings in one private SharedPreferences file named
 * "TTS_SharedPreferences", with a static save/get pair per key. Each getter supplies its own
 * default when the key is absent. checkIsReady combines three of those getters to decide whether
 * the synthesis settings are usable. Every method opens the file through the Context passed in, so
 * any Context of the app reaches the same stored values.
 */
package com.weltetia.sdk.jdreader.jebreader.epub.tts;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

/**
 * 语音合成相关设置的 SharedPreferences 存取工具
 */
public class TTSSharedPreferences {

    /**
     * Writes synchronously with commit, so a get right after returns the new value. There is no
     * empty check here, so an empty string can be stored, and checkIsReady then returns false.
     */
    public static void saveTTSEngineType(Context context, String param) {
        SharedPreferences preferences = context.getSharedPreferences("TTS_SharedPreferences"
                , Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("BD_TTS_Mode", param);
        editor.commit();
    }

    public static String getTTSEngineType(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("TTS_SharedPreferences"
                , Context.MODE_PRIVATE);
        // Returns "cloud" until an engine type has been saved.
        return preferences.getString("BD_TTS_Mode", "cloud");
    }

    public static void saveTTSSpeed(Context context, int speed) {
        // Negative speeds are dropped silently and the previous value stays; 0 and above are
        // stored.
        if (speed >= 0) {
            SharedPreferences preferences = context.getSharedPreferences("TTS_SharedPreferences"
                    , Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = preferences.edit();
            editor.putInt("TTS_SPEED", speed);
            editor.commit();
        }
    }

    public static int getTTSSpeed(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("TTS_SharedPreferences"
                , Context.MODE_PRIVATE);
        // Returns 5 until a speed has been saved.
        return preferences.getInt("TTS_SPEED", 5);
    }


    public static void saveTTSVoiceLocal(Context context, String voice) {
        // Null or empty voices are ignored, so this method never overwrites a stored voice with
        // nothing.
        if (!TextUtils.isEmpty(voice)) {
            SharedPreferences preferences = context.getSharedPreferences("TTS_SharedPreferences"
                    , Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = preferences.edit();
            editor.putString("TTS_Voice_Local", voice);
            editor.apply();
            editor.commit();
        }
    }

    public static String getTTSVoiceLocal(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("TTS_SharedPreferences"
                , Context.MODE_PRIVATE);
        // The empty default means no local voice, which checkIsReady treats as missing.
        return preferences.getString("TTS_Voice_Local", "");
    }

    public static void saveTTSVoiceCloud(Context context, String voice) {
        if (!TextUtils.isEmpty(voice)) {
            SharedPreferences preferences = context.getSharedPreferences("TTS_SharedPreferences"
                    , Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = preferences.edit();
            editor.putString("BD_TTS_Voice_Cloud", voice);
            editor.commit();
        }
    }

    public static String getTTSVoiceCloud(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("TTS_SharedPreferences"
                , Context.MODE_PRIVATE);
        // The default "3" is non-empty, so the cloud voice counts as present even before anything
        // was saved.
        return preferences.getString("BD_TTS_Voice_Cloud",
                "3");
    }

    public static void saveTTSParamReady(Context context, boolean mTTSParamReady) {
        SharedPreferences preferences = context.getSharedPreferences("TTS_SharedPreferences"
                , Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("TTS_Param_Ready", mTTSParamReady);
        editor.commit();
    }

    public static boolean getTTSParamReady(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("TTS_SharedPreferences"
                , Context.MODE_PRIVATE);
        // Like the other boolean flags in this class, this reads false until a value is saved.
        return preferences.getBoolean("TTS_Param_Ready", false);
    }

    public static void saveTTSSpeechQuit(Context context, boolean isQuit) {
        SharedPreferences preferences = context.getSharedPreferences("TTS_SharedPreferences"
                , Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("TTS_Speech_Quit", isQuit);
        editor.commit();
    }

    public static boolean getTTSSpeechQuit(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("TTS_SharedPreferences"
                , Context.MODE_PRIVATE);
        return preferences.getBoolean("TTS_Speech_Quit", false);
    }

    public static void saveTTSUseMobileNetwork(Context context, boolean isUseMobileNetwork) {
        SharedPreferences preferences = context.getSharedPreferences("TTS_SharedPreferences"
                , Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("TTS_Use_Mobile_Network", isUseMobileNetwork);
        editor.commit();
    }

    public static boolean getTTSUseMobileNetwork(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("TTS_SharedPreferences"
                , Context.MODE_PRIVATE);
        return preferences.getBoolean("TTS_Use_Mobile_Network", false);
    }

    /**
     * 检查语音合成所需参数是否都已经有值了
     */
    public static boolean checkIsReady(Context context) {
        String ttsEngineType = TTSSharedPreferences.getTTSEngineType(context);
        String ttsVoiceLocal = TTSSharedPreferences.getTTSVoiceLocal(context);
        String ttsVoiceCloud = TTSSharedPreferences.getTTSVoiceCloud(context);

        // Ready needs a non-empty engine type plus at least one non-empty voice. With nothing
        // saved, the engine is "cloud" and the cloud voice is "3", so the result is true. Through
        // these methods it becomes false only after an empty engine type is saved, since both
        // voice setters reject empty strings.
        if (TextUtils.isEmpty(ttsEngineType) || (TextUtils.isEmpty(ttsVoiceCloud) && TextUtils.isEmpty(ttsVoiceLocal))) {
            return false;
        }

        return true;
    }
}
