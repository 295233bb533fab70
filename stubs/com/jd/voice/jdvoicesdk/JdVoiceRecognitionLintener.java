// Stand-in for the voice SDK's JdVoiceRecognitionLintener (speech recognition SDK, not served).
package com.jd.voice.jdvoicesdk;

import com.jd.voice.jdvoicesdk.entity.ResultEntity;

public interface JdVoiceRecognitionLintener {
    void onVolumeChanged(int volume);

    void onRecognitionStart();

    void onResult(int code, ResultEntity result);

    void onError(String error);

    void onEndOfSpeech();

    void onBeginOfSpeech();

    void onVoiceServiceUnavailable();
}
