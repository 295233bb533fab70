/*
 * Drives a singleton TextToSpeech over the sentences of one page. init creates the engine once,
 * and its onInit callback sets engineReady, the language and the rate. initFirstPageSpeech cuts
 * the page elements into sentences, and startSpeech speaks from currentSentenceIndex. speakCurrent
 * posts a highlight message to the handler and speaks one sentence. Each onDone advances the index
 * while continuous mode is on and no pause is set. Past the last sentence, onPageSpoken either
 * stops and posts SPEECH_DONE or asks the listener to turn the page. The sentence list, index and
 * flags are shared by the UI-side calls and the engine callbacks, and init must come before any
 * speaking.
 */
package com.weltetia.sdk.jdreader.jebreader.epub.tts;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;
import android.speech.tts.Voice;
import android.util.Pair;
import android.view.View;

import com.weltetia.sdk.jdreader.jebreader.epub.activity.EPubTtsActivity;
import com.weltetia.sdk.jdreader.jebreader.epub.epub.paging.Element;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Reads the page aloud with the device's speech engine: the page's elements are cut in sentences,
 * spoken one after the other, the spoken sentence is highlighted through the handler and the page
 * is turned when its last sentence ends. Speed (1..9), voice and pause/resume are kept here.
 */
public class TTSManager {

    /**
     * What the reading screen does when speaking reaches the end or the start of a page.
     */
    public interface SpeechActionListener {
        /**
         * Called by onPageSpoken when the listener does not report finished, and by slideToDown
         * after the last sentence.
         */
        void switchAndSpeechNextPage();

        void switchNextPage();

        void speechNextPage();

        void switchAndSpeechPreviousPage();

        void switchPreviousPage();

        void speechPreviousPage();

        void networkErrorTODO();

        /**
         * Checked at the end of a page and by slideToDown; true ends speaking instead of turning
         * the page.
         */
        boolean isFinished();

        /**
         * Checked by slideToUp at sentence 0; true means there is no earlier page to go back to.
         */
        boolean isFirst();

        boolean previousPageHasMore();

        /**
         * Called last in stopTTS, after the engine has stopped and the highlight is cleared.
         */
        void stopTTS();
    }

    /**
     * One sentence to speak: its text and the elements it covers.
     */
    public static class SpeechSentenceEntity {
        public String text;
        /**
         * Holds the page elements in page order, each added as its content is appended to text.
         */
        public List<Element> elements = new ArrayList<Element>();

        public SpeechSentenceEntity(String text) {
            this.text = text;
        }
    }

    /**
     * A single instance for the whole process, created lazily by getInstance.
     */
    private static TTSManager instance;

    private Context context;
    private Handler handler;
    private TextToSpeech textToSpeech;
    /**
     * Stays false until onInit reports success. Until then speakCurrent returns at once, and voice
     * lookups do nothing.
     */
    private boolean engineReady = false;
    private SpeechActionListener speechActionListener;
    private List<SpeechSentenceEntity> speechSentenceList = new ArrayList<SpeechSentenceEntity>();
    /**
     * Can equal the list size once the last sentence is done. getCurrentSentence and speakCurrent
     * both treat that as out of range.
     */
    private int currentSentenceIndex = 0;
    /**
     * Stands in as the "previous" sentence when index 0 is spoken, so the first highlight of a
     * page can still carry a prior sentence.
     */
    private SpeechSentenceEntity lastSentence;
    private View pageView;
    private boolean isMore = false;
    /**
     * Forces continuous mode in startSpeech even when false is passed; stopTTS clears it.
     */
    private boolean canAutoRun = false;
    /**
     * When false, onSentenceDone does not advance, so only one sentence is spoken, and
     * getCurrentSentence returns null.
     */
    private boolean isContinuitySpeeking = false;
    private boolean isPauseSpeeking = false;
    private String engineType = TTSConstant.TTS_MODE_LOCAL;
    private String currentSetVoiceCloud;
    private String currentVoice;
    /**
     * applySpeed divides this by the default, so the default speed maps to rate 1.0.
     */
    private int speed = TTSConstant.TTS_SPEED_DEFAULT;

    public static synchronized TTSManager getInstance() {
        if (instance == null) {
            instance = new TTSManager();
        }
        return instance;
    }

    public void init(Context context, Handler handler) {
        // Keeps the application context, so the long-lived singleton does not hold on to the
        // caller's activity.
        this.context = context.getApplicationContext();
        this.handler = handler;
        // The engine is built only once. Later calls only replace the handler and the stored
        // context.
        if (textToSpeech == null) {
            textToSpeech = new TextToSpeech(this.context, new TextToSpeech.OnInitListener() {
                @Override
                public void onInit(int status) {
                    engineReady = status == TextToSpeech.SUCCESS;
                    if (engineReady) {
                        textToSpeech.setLanguage(Locale.CHINESE);
                        applySpeed();
                        // If startSpeech ran before the engine was ready, speakCurrent returned
                        // early; this replays the current sentence now.
                        if (isContinuitySpeeking) {
                            speakCurrent();
                        }
                    } else {
                        sendMessage(EPubTtsActivity.TTS_SHOW_MESSAGE_FOR_ERROR, "语音引擎初始化失败");
                    }
                }
            });
            textToSpeech.setOnUtteranceProgressListener(new UtteranceProgressListener() {
                @Override
                public void onStart(String utteranceId) {
                }

                @Override
                public void onDone(String utteranceId) {
                    // Each finished utterance drives the next step, which is what makes speaking
                    // continuous.
                    onSentenceDone();
                }

                @Override
                public void onError(String utteranceId) {
                    // Only a message is sent. The index does not advance, so the chain of
                    // sentences stops here.
                    sendMessage(EPubTtsActivity.TTS_SHOW_MESSAGE_FOR_ERROR, "朗读出错");
                }
            });
        }
    }

    public void setSpeechActionListener(SpeechActionListener speechActionListener) {
        this.speechActionListener = speechActionListener;
    }

    public SpeechActionListener getSpeechActionListener() {
        return speechActionListener;
    }

    /**
     * Cuts the elements of a page in sentences and starts from the first one.
     */
    public void initFirstPageSpeech(List<Element> elementList, Double nextPageTextLength, View pageView) {
        this.pageView = pageView;
        // Replaces the previous page's sentences, so the highlight and the index now refer to this
        // page.
        speechSentenceList = cutSentences(elementList);
        currentSentenceIndex = 0;
    }

    /**
     * As initFirstPageSpeech, for a page reached going backwards.
     */
    public void initPreviousPageSpeech(List<Element> elementList, Double nextPageTextLength, View pageView) {
        initFirstPageSpeech(elementList, nextPageTextLength, pageView);
    }

    /**
     * Joins element contents into sentences. Elements with null content are skipped. A sentence
     * closes when TTSUtil.isEndSentence(content) or TTSUtil.isEndPara(element) is true, and an
     * open trailing sentence is kept. For example, three elements where only the second ends a
     * sentence give two entries: the first two elements, then the third. An empty list gives an
     * empty result.
     */
    private List<SpeechSentenceEntity> cutSentences(List<Element> elementList) {
        List<SpeechSentenceEntity> list = new ArrayList<SpeechSentenceEntity>();
        SpeechSentenceEntity sentence = null;
        for (Element element : elementList) {
            String content = element.getContent();
            if (content == null) {
                continue;
            }
            if (sentence == null) {
                // Starts from "" so that += yields the plain content rather than "null" plus the
                // content.
                sentence = new SpeechSentenceEntity("");
            }
            sentence.text += content;
            sentence.elements.add(element);
            if (TTSUtil.isEndSentence(content) || TTSUtil.isEndPara(element)) {
                list.add(sentence);
                sentence = null;
            }
        }
        if (sentence != null) {
            list.add(sentence);
        }
        return list;
    }

    /**
     * The sentence being spoken, or null.
     */
    public SpeechSentenceEntity getCurrentSentence() {
        if (!isContinuitySpeeking || currentSentenceIndex < 0 || currentSentenceIndex >= speechSentenceList.size()) {
            return null;
        }
        return speechSentenceList.get(currentSentenceIndex);
    }

    public static boolean hasInstance() {
        return instance != null;
    }

    public List<SpeechSentenceEntity> getSpeechSentenceList() {
        return speechSentenceList;
    }

    public int getCurrentSentenceIndex() {
        return currentSentenceIndex;
    }

    public void setCurrentSentenceIndex(int currentSentenceIndex) {
        this.currentSentenceIndex = currentSentenceIndex;
    }

    public void setLastSentence(SpeechSentenceEntity lastSentence) {
        this.lastSentence = lastSentence;
    }

    public void setMore(boolean more) {
        isMore = more;
    }

    public void setCanAutoRun(boolean canAutoRun) {
        this.canAutoRun = canAutoRun;
    }

    public boolean isContinuitySpeeking() {
        return isContinuitySpeeking;
    }

    public boolean isPauseSpeeking() {
        return isPauseSpeeking;
    }

    public String getCurrentSetVoiceCloud() {
        return currentSetVoiceCloud;
    }

    /**
     * Speaks from the current sentence; with isContinuity the next pages follow on their own.
     */
    public void startSpeech(boolean isContinuity) {
        // Passing false with canAutoRun also unset speaks only the current sentence, because
        // onSentenceDone then returns at once.
        isContinuitySpeeking = isContinuity || canAutoRun;
        isPauseSpeeking = false;
        if (textToSpeech != null) {
            textToSpeech.stop();
        }
        speakCurrent();
    }

    private void speakCurrent() {
        // Returns silently before the engine is ready; onInit calls this again if continuous mode
        // is set.
        if (!engineReady || textToSpeech == null) {
            return;
        }
        // An empty page or an index past the end counts as a finished page. For example, a page
        // with zero sentences goes straight to onPageSpoken.
        if (currentSentenceIndex < 0 || currentSentenceIndex >= speechSentenceList.size()) {
            onPageSpoken();
            return;
        }
        SpeechSentenceEntity sentence = speechSentenceList.get(currentSentenceIndex);
        // The previous sentence for index 0 comes from lastSentence, which may be null.
        SpeechSentenceEntity previous = currentSentenceIndex > 0 ? speechSentenceList.get(currentSentenceIndex - 1) : lastSentence;
        sendMessage(EPubTtsActivity.TTS_SELECTION_SPEEKING_TEXT, new Pair<SpeechSentenceEntity, SpeechSentenceEntity>(sentence, previous));
        // QUEUE_FLUSH drops anything still queued. The utterance id is the sentence index as text.
        textToSpeech.speak(sentence.text, TextToSpeech.QUEUE_FLUSH, null, String.valueOf(currentSentenceIndex));
    }

    private synchronized void onSentenceDone() {
        // While paused, or in single-sentence mode, the index stays put, so resumeTTS speaks the
        // same sentence again from its start.
        if (!isContinuitySpeeking || isPauseSpeeking) {
            return;
        }
        // Example: with 3 sentences, finishing index 2 moves it to 3, which is out of range, so
        // the page is done.
        currentSentenceIndex++;
        if (currentSentenceIndex < speechSentenceList.size()) {
            speakCurrent();
        } else {
            onPageSpoken();
        }
    }

    private void onPageSpoken() {
        sendMessage(EPubTtsActivity.TTS_UNSELECTION_SPEEKING_TEXT, null);
        if (speechActionListener == null) {
            return;
        }
        // On the last page, speaking ends fully and an event reports that the whole book has been
        // spoken.
        if (speechActionListener.isFinished()) {
            stopTTS();
            EventBus.getDefault().post(new TTSErrorEventBus(TTSErrorEventBus.ErrorType.SPEECH_DONE));
        } else {
            speechActionListener.switchAndSpeechNextPage();
        }
    }

    /**
     * The page's last sentence goes on on the next page: turn and speak it.
     */
    public void switchAndSpeechNextPage() {
        if (speechActionListener != null) {
            speechActionListener.switchAndSpeechNextPage();
        }
    }

    public void pauseTTS() {
        // The pause flag is set before stop, so any onDone that follows does not advance the
        // index.
        isPauseSpeeking = true;
        if (textToSpeech != null) {
            textToSpeech.stop();
        }
    }

    public void resumeTTS() {
        isPauseSpeeking = false;
        speakCurrent();
    }

    public void stopTTS() {
        // Clears all three flags, so a later startSpeech(false) speaks a single sentence only.
        isContinuitySpeeking = false;
        isPauseSpeeking = false;
        canAutoRun = false;
        if (textToSpeech != null) {
            textToSpeech.stop();
        }
        sendMessage(EPubTtsActivity.TTS_UNSELECTION_SPEEKING_TEXT, null);
        if (speechActionListener != null) {
            speechActionListener.stopTTS();
        }
    }

    /**
     * Back to the previous sentence (or page).
     */
    public synchronized void slideToUp() {
        // At index 0 on the first page nothing happens.
        if (currentSentenceIndex > 0) {
            currentSentenceIndex--;
            // Restarts in the same mode, continuous or single, that was in effect before.
            startSpeech(isContinuitySpeeking);
        } else if (speechActionListener != null && !speechActionListener.isFirst()) {
            speechActionListener.switchAndSpeechPreviousPage();
        }
    }

    /**
     * On to the next sentence (or page).
     */
    public synchronized void slideToDown() {
        // The index only moves while another sentence exists; on the last sentence of the last
        // page nothing happens.
        if (currentSentenceIndex + 1 < speechSentenceList.size()) {
            currentSentenceIndex++;
            startSpeech(isContinuitySpeeking);
        } else if (speechActionListener != null && !speechActionListener.isFinished()) {
            speechActionListener.switchAndSpeechNextPage();
        }
    }

    /**
     * Both selection methods only invalidate the stored page view, which redraws it.
     */
    public void setSelection(SpeechSentenceEntity current, SpeechSentenceEntity previous) {
        if (pageView != null) {
            pageView.invalidate();
        }
    }

    public void unSetSelection() {
        if (pageView != null) {
            pageView.invalidate();
        }
    }

    public void resetOfflineModel(String voice) {
        resetParametersVoice(voice);
    }

    public void resetParametersEngineType(String engineType) {
        this.engineType = engineType;
    }

    /**
     * Speed 1..9, 5 is the normal rate.
     */
    public void resetParametersSpeed(int speed) {
        this.speed = speed;
        applySpeed();
    }

    public void resetParametersVoice(String voice) {
        this.currentVoice = voice;
        // In cloud mode the name is also kept as currentSetVoiceCloud, which is exposed through
        // its getter.
        if (TTSConstant.TTS_MODE_CLOUD.equals(engineType)) {
            currentSetVoiceCloud = voice;
        }
        // Looks for an engine voice with exactly this name. With no match, or before the engine is
        // ready, only currentVoice changes.
        if (engineReady && textToSpeech != null && voice != null && textToSpeech.getVoices() != null) {
            for (Voice v : textToSpeech.getVoices()) {
                if (voice.equals(v.getName())) {
                    textToSpeech.setVoice(v);
                    break;
                }
            }
        }
    }

    private void applySpeed() {
        if (textToSpeech != null) {
            // The float cast avoids integer division. If the default is 5, speed 9 gives 9 / 5 =
            // 1.8 and speed 1 gives 0.2.
            textToSpeech.setSpeechRate(speed / (float) TTSConstant.TTS_SPEED_DEFAULT);
        }
    }

    /**
     * Voices of the device's engine.
     */
    public List<TTSVoiceEntity> getVoiceList() {
        List<TTSVoiceEntity> list = new ArrayList<TTSVoiceEntity>();
        // Before the engine is ready the list is empty.
        if (engineReady && textToSpeech != null && textToSpeech.getVoices() != null) {
            for (Voice v : textToSpeech.getVoices()) {
                TTSVoiceEntity entity = new TTSVoiceEntity();
                entity.setName(v.getName());
                entity.setNickname(v.getLocale().getDisplayName());
                // Marks with "1" the voice whose name equals the last one passed to
                // resetParametersVoice.
                entity.setSelected(v.getName().equals(currentVoice) ? "1" : "0");
                list.add(entity);
            }
        }
        return list;
    }

    private void sendMessage(int what, Object obj) {
        // Messages are dropped while no handler has been given through init.
        if (handler != null) {
            Message msg = handler.obtainMessage(what, obj);
            handler.sendMessage(msg);
        }
    }
}
