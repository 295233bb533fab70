// Stand-in for the voice SDK's JdVoiceRecogner (speech recognition SDK, not served): recognition is not
// available here. start() reports that to the listener (onVoiceServiceUnavailable, then onError) on the
// main thread; nothing is recorded.
package com.jd.voice.jdvoicesdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class JdVoiceRecogner {
    private static JdVoiceRecogner instance;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private JdVoiceRecognitionLintener listener;
    private JdVoiceConfig config;

    private JdVoiceRecogner() {
    }

    public static synchronized JdVoiceRecogner getInstance(Context context) {
        if (instance == null) {
            instance = new JdVoiceRecogner();
        }
        return instance;
    }

    public void setRecognitionLintener(JdVoiceRecognitionLintener listener, JdVoiceConfig config) {
        this.listener = listener;
        this.config = config;
    }

    public void start() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                JdVoiceRecognitionLintener l = listener;
                if (l != null) {
                    l.onVoiceServiceUnavailable();
                    l.onError("voice recognition service unavailable");
                }
            }
        });
    }

    public void stop() {
    }
}
