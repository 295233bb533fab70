package com.weltetia.sdk.jdreader.jebreader.epub.tts;

public class TTSLocalVoiceEntity {
}
