/*
 * Adds read-aloud to the EPub reader activity by feeding the displayed page's elements to the
 * shared TTSManager and turning pages as speech moves on. getPageElementList flattens the current
 * page and, when the page ends mid-sentence, borrows elements from the next page; it leaves
 * cutIndex, thisPageTextLenth, totalTextLenth and nextPageTextLenth for the TTSManager init calls
 * to read. Forward page-turn callbacks from speechActionListener are posted to ttsHanlder, whose
 * handler turns the page and loads the next element list. EventBus events change engine, voice,
 * speed, sleep timer or close speech, and an audio-focus listener pauses and resumes.
 * iniTtsEventObjectAndCountDownObject and initTTS must run before events are handled.
 */
package com.weltetia.sdk.jdreader.jebreader.epub.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Pair;

import com.weltetia.app.reader.application.JDReadApplicationLike;
import com.weltetia.sdk.jdreader.common.base.utils.DateUtil;
import com.weltetia.sdk.jdreader.common.base.utils.SharedPreferences.SharedPreferencesUtils;
import com.weltetia.sdk.jdreader.common.base.utils.ToastUtil;
import com.weltetia.sdk.jdreader.common.base.utils.dialog.DialogManager;
import com.weltetia.sdk.jdreader.common.utils.LogUtils;
import com.weltetia.sdk.jdreader.jebreader.R;
import com.weltetia.sdk.jdreader.jebreader.epub.BookPageViewActivity;
import com.weltetia.sdk.jdreader.jebreader.epub.epub.paging.Chapter;
import com.weltetia.sdk.jdreader.jebreader.epub.epub.paging.Element;
import com.weltetia.sdk.jdreader.jebreader.epub.epub.paging.Kit42View;
import com.weltetia.sdk.jdreader.jebreader.epub.epub.paging.Page;
import com.weltetia.sdk.jdreader.jebreader.epub.epub.paging.PageLine;
import com.weltetia.sdk.jdreader.jebreader.epub.reading.CoverPage;
import com.weltetia.sdk.jdreader.jebreader.epub.reading.FinishPage;
import com.weltetia.sdk.jdreader.jebreader.epub.tts.TTSCountDownTimer;
import com.weltetia.sdk.jdreader.jebreader.epub.tts.TTSErrorEventBus;
import com.weltetia.sdk.jdreader.jebreader.epub.tts.TTSManager;
import com.weltetia.sdk.jdreader.jebreader.epub.tts.TTSParametersEvent;
import com.weltetia.sdk.jdreader.jebreader.epub.tts.TTSSharedPreferences;
import com.weltetia.sdk.jdreader.jebreader.epub.tts.TTSUtil;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;

/**
 * EPub TTS 功能
 *
 */
public abstract class EPubTtsActivity extends EPubViewActivity {
    /**
     * Message codes for ttsHanlder; the three private ones are posted only by
     * speechActionListener, and all codes must stay distinct from each other and from 0, which the
     * handler treats as a log message.
     */
    private static final int TTS_GO_TO_NEXT_PAGE = 113;
    private static final int TTS_GO_TO_NEXT_PAGE_FOR_speechNextPage = 261;
    private static final int TTS_GO_TO_NEXT_PAGE_FOR_NO_CONTINUOUS = 706;
    /**
     * Public so that code holding the handler passed to TTSManager.init can post selection, error
     * and offline-mode messages.
     */
    public static final int TTS_UNSELECTION_SPEEKING_TEXT = 0x5C;
    public static final int TTS_SELECTION_SPEEKING_TEXT = 0x5B;
    public static final int TTS_SHOW_MESSAGE_FOR_ERROR = 0x2EE;
    public static final int TTS_RESET_OFFLINE_MODE = 0x313;
    /**
     * Set only when focus is lost permanently while speaking; onResume needs it together with
     * isSpeechPause before it re-requests focus and resumes.
     */
    private boolean isForceInterrup;

    /**
     * Number of elements borrowed from the next page by the last getPageElementList, passed to
     * every init*PageSpeech call; for a 20-element page with 3 borrowed elements it becomes 23 -
     * 20 = 3.0.
     */
    protected Double nextPageTextLenth = Double.valueOf(0);
    /**
     * Count of next-page elements appended to complete the last sentence; reset to 0 on each
     * getPageElementList, and a value above 0 makes it call setMore(true).
     */
    protected int cutIndex = 0;
    /**
     * Element count of the current page alone, while totalTextLenth also includes any borrowed
     * elements.
     */
    protected int thisPageTextLenth = 0;
    protected int totalTextLenth = 0;
    protected boolean isInitTTS;
    /**
     * Cleared by noScrollControl while speech controls paging, and reloaded from the "volume_page"
     * preference (default true) when speech stops or closes.
     */
    protected boolean isUseVolumePage = false;
    /**
     * Set by pauseTTS and cleared by resumeTTS; the focus listener and onResume resume only while
     * it is set.
     */
    protected boolean isSpeechPause;

    /**
     * Created in iniTtsEventObjectAndCountDownObject; pauseTTS, resumeTTS, the TIMING event and
     * SPEECH_DONE use it without a null check, so that method must run before them.
     */
    protected TTSCountDownTimer mTTSCountDownTimer;
    /**
     * Holds the current engine, voices and speed; onEventMainThread ignores every parameter event
     * while it is null.
     */
    protected TTSParametersEvent mTTSParametersEvent;

    @Override
    protected void onResume() {
        // Only a permanent focus loss sets isForceInterrup, and that listener branch abandons
        // focus, so focus is requested again here before speech resumes. Transient losses are
        // resumed by the listener itself on AUDIOFOCUS_GAIN.
        super.onResume();
        if (isSpeechPause && isForceInterrup && mTTSManager != null) {
            final AudioManager mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
            mAudioManager.requestAudioFocus(onAudioFocusChangeListener, AudioManager.STREAM_MUSIC,
                    AudioManager.AUDIOFOCUS_GAIN);
            isForceInterrup = false;
            resumeTTS();
        }
    }

    //听书状态
    public static boolean isTTSReader = false;

    /**
     * Sleep-timer callbacks; when the countdown ends, speech stops, the timer is cancelled, paging
     * is unlocked and the overlay dialog's shown time is cleared.
     */
    protected TTSCountDownTimer.InterfCountDownTimerTODO mInterfCountDownTimerTODO =
            new TTSCountDownTimer.InterfCountDownTimerTODO() {
                @Override
                public void onTick(long millisUntilFinished) {

                }

                @Override
                public void onFinish() {
                    // Returns early if speech was never set up or the timer was never created, so
                    // nothing is stopped.
                    if (mTTSManager == null || mTTSCountDownTimer == null) {
                        return;
                    }
                    mTTSManager.stopTTS();
                    mTTSCountDownTimer.cancel();
                    viewPager.setSpeech(false);
                    // Reads the stored volume-paging setting (default true) and writes it back, so
                    // after the first expiry the key is stored explicitly.
                    boolean volumePage = SharedPreferencesUtils.getInstance().getBoolean(getContext(), "volume_page",
                            true);
                    SharedPreferencesUtils.getInstance().putBoolean(getContext(), "volume_page", volumePage);
                    if (readOverlayDialog != null)
                        readOverlayDialog.cleanSpeechTime();
                }
            };

    /**
     * Created in a field initializer with no Looper argument, so messages run on the thread that
     * builds the activity. The whole switch is inside try, so a bad msg.obj (null for the log or
     * toast case, a wrong type for the casts) is printed rather than thrown out of the loop.
     */
    protected Handler ttsHanlder = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            try {
                switch (msg.what) {
                    case 0:
                        LogUtils.eOutConsole(EPubTtsActivity.class.getSimpleName(), msg.obj.toString());
                        break;
                    case TTS_GO_TO_NEXT_PAGE_FOR_NO_CONTINUOUS:
                        switchAndSpeechNextPage();
                        break;
                    case TTS_GO_TO_NEXT_PAGE_FOR_speechNextPage:
                        speechNextPage();
                        break;
                    case TTS_GO_TO_NEXT_PAGE:
                        switchNextPage();
                        break;
                    case TTS_SHOW_MESSAGE_FOR_ERROR:
                        ToastUtil.showToast(EPubTtsActivity.this, msg.obj.toString());
                        break;
                    case TTS_RESET_OFFLINE_MODE:
                        if (mTTSManager != null) {
                            // msg.obj must be a String here.
                            mTTSManager.resetOfflineModel((String) msg.obj);
                        }
                        break;
                    case TTS_SELECTION_SPEEKING_TEXT:
                        if (mTTSManager != null && msg.obj != null) {
                            // msg.obj must be a Pair whose two members are SpeechSentenceEntity
                            // objects, marking the start and end of the sentence to highlight.
                            Pair entity = (Pair) msg.obj;
                            mTTSManager.setSelection((TTSManager.SpeechSentenceEntity) entity.first,
                                    (TTSManager.SpeechSentenceEntity) entity.second);
                        }
                        break;
                    case TTS_UNSELECTION_SPEEKING_TEXT:
                        if (mTTSManager != null) {
                            mTTSManager.unSetSelection();
                        }
                        break;
                    default:
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
    /**
     * Created lazily by registMusicListener and set back to null by unRegistMusicListener; while
     * it is non-null, registMusicListener requests no further focus.
     */
    private AudioManager.OnAudioFocusChangeListener onAudioFocusChangeListener;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops pending page-turn messages so none run against the destroyed activity's pager.
        if (ttsHanlder != null) {
            ttsHanlder.removeCallbacksAndMessages(null);
        }

        try {
            // Releases audio focus; wrapped in try so a failure here does not disturb the rest of
            // destruction.
            unRegistMusicListener();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取TTS播放内容监听接口
     */
    protected TTSManager.SpeechActionListener speechActionListener = new TTSManager.SpeechActionListener() {
        @Override
        public void switchAndSpeechNextPage() {
            //翻到下一页并且拿到下一页做播放
            ttsHanlder.sendEmptyMessage(TTS_GO_TO_NEXT_PAGE_FOR_NO_CONTINUOUS);
        }

        @Override
        public void switchNextPage() {
            //不拿下一页做播放
            ttsHanlder.sendEmptyMessage(TTS_GO_TO_NEXT_PAGE);
        }

        @Override
        public void speechNextPage() {
            //拿到下一页做播放
            ttsHanlder.sendEmptyMessage(TTS_GO_TO_NEXT_PAGE_FOR_speechNextPage);
        }

        @Override
        public void switchAndSpeechPreviousPage() {
            // Redraws the current view, turns back, then gathers the new current page.
            // getPageElementList reads pageAdapter.currentPage, so goToPrev must come first.
            pageAdapter.getPrimaryItem().invalidate();
            pageAdapter.goToPrev(true);
            List<Element> elementList = getPageElementList("previous");
            if (elementList != null && mTTSManager != null) {
                mTTSManager.initPreviousPageSpeech(elementList, nextPageTextLenth, pageAdapter.getPrimaryItem());
//                当前页剩余一句
                if (mTTSManager.getSpeechSentenceList() != null) {
                    // Every size/cutIndex branch sets the index to the last sentence, so reading
                    // resumes at the end of the previous page; for 4 sentences the index is 3.
                    // With an empty list none of the branches match and the index is left
                    // unchanged.
                    int size = mTTSManager.getSpeechSentenceList().size();
                    if (cutIndex > 0 && size == 1) {
                        mTTSManager.setCurrentSentenceIndex(size - 1);
                    } else if (cutIndex == 0 && size == 1) {
                        mTTSManager.setCurrentSentenceIndex(size - 1);
                    } else if (cutIndex > 0 && size > 1) {
                        mTTSManager.setCurrentSentenceIndex(size - 1);
                    } else if (cutIndex == 0 && size > 1) {
                        mTTSManager.setCurrentSentenceIndex(size - 1);
                    }
                }

                // Marks the sentence before the current one as the last spoken; with index 3 that
                // is sentence 2. A one-sentence list gives index 0 and sets nothing.
                if (mTTSManager.getSpeechSentenceList().size() > 0 && mTTSManager.getCurrentSentenceIndex() > 0) {
                    mTTSManager.setLastSentence(mTTSManager.getSpeechSentenceList()
                            .get(mTTSManager.getCurrentSentenceIndex() - 1));
                }
                mTTSManager.startSpeech(true);
            }
        }

        @Override
        public void switchPreviousPage() {
            // Turns back without loading or starting speech.
            pageAdapter.goToPrev(true);
        }

        @Override
        public void speechPreviousPage() {
            // Reloads the current page's elements without turning, then starts with
            // startSpeech(false), unlike the switching variant.
            List<Element> elementList = getPageElementList("previous");
            if (elementList != null && mTTSManager != null) {
                mTTSManager.initPreviousPageSpeech(elementList, nextPageTextLenth, pageAdapter.getPrimaryItem());
                mTTSManager.startSpeech(false);
            }
        }

        @Override
        public void networkErrorTODO() {

        }

        @Override
        public boolean isFinished() {
            return isFinishPage(pageAdapter.currentPage);
        }

        @Override
        public boolean isFirst() {
            return isFirstPage(pageAdapter.currentPage);
        }

        @Override
        public boolean previousPageHasMore() {
            // Looks only at the last element of the previous page's last line. It returns false
            // when that element ends a sentence or looks like an image (for example content ending
            // in "png"), and true otherwise, including when the page, its lines or its elements
            // are missing.
            Page page = getPrevPage(pageAdapter.currentPage);
            if (page != null) {
                if (page.getLineList() != null) {
                    if (page.getLineList().size() > 0) {
                        PageLine pageLine = page.getLineList().get(page.getLineList().size() - 1);
                        if (pageLine != null) {
                            List<Element> elementList = pageLine.getElementList();
                            if (elementList != null && elementList.size() > 0) {
                                Element element = elementList.get(elementList.size() - 1);
                                if (element != null) {
                                    String content = element.getContent();
                                    if (TTSUtil.isEndSentence(content) || checkImage(content)) {
                                        return false;
                                    }

                                }
                            }
                        }
                    }
                }
            }
            return true;

        }

        @Override
        public void stopTTS() {
            // Paging is unlocked first because noScrollControl clears isUseVolumePage; the
            // preference is read afterwards so the stored setting wins.
            noScrollControl(false);
            if (mTTSCountDownTimer != null) {
                mTTSCountDownTimer.cancel();
            }
            isUseVolumePage = SharedPreferencesUtils.getInstance().
                    getBoolean(getContext(), "volume_page", true);
        }
    };

    @Override
    public void initTTS() {
        // Gathered before the manager may exist, so on the very first call getPageElementList
        // skips its setMore step.
        List<Element> elementList = getPageElementList("first");
        if (elementList != null) {
            if (mTTSManager == null) {
                // TTSManager is a shared instance; it is bound to this activity's handler and
                // listener only when this activity has none yet.
                mTTSManager = TTSManager.getInstance();
                mTTSManager.init(JDReadApplicationLike.getInstance().getApplication(), ttsHanlder);
                mTTSManager.setSpeechActionListener(speechActionListener);
            }

            // Without a page adapter the manager is still created, but no page is loaded for
            // speech.
            if (pageAdapter != null) {
                mTTSManager.initFirstPageSpeech(elementList, nextPageTextLenth, pageAdapter.getPrimaryItem());
            }
        }
    }

    //翻下一页继续播放
    private void switchAndSpeechNextPage() {
        // Runs from the handler; the page must be turned before getPageElementList, which reads
        // the new current page.
        pageAdapter.goToNext(true);
        List<Element> elementList = getPageElementList("next");
        if (elementList != null && elementList.size() > 0 && mTTSManager != null) {
            mTTSManager.initFirstPageSpeech(elementList, nextPageTextLenth, pageAdapter.getPrimaryItem());
            //当前页剩余一句
            if (mTTSManager.getSpeechSentenceList() != null && mTTSManager.getSpeechSentenceList().size() == 1
                    && (mTTSManager.getSpeechActionListener() != null && !mTTSManager.getSpeechActionListener().isFinished())) {

                mTTSManager.switchAndSpeechNextPage();
            } else {
                mTTSManager.startSpeech(true);
            }
        } else {
            // An empty element list ends speech.
            mTTSManager.stopTTS();
        }
    }

    private void switchNextPage() {
        pageAdapter.goToNext(true);
        // Invalidated after goToNext so the new primary view redraws.
        pageAdapter.getPrimaryItem().invalidate();
    }

    private void speechNextPage() {
        // Same flow as switchAndSpeechNextPage without the page turn and without the isFinished
        // check before turning again on a one-sentence page.
        List<Element> elementList = getPageElementList("next");
        if (elementList != null && elementList.size() > 0 && mTTSManager != null) {
            mTTSManager.initFirstPageSpeech(elementList, nextPageTextLenth, pageAdapter.getPrimaryItem());
            //当前页剩余一句
            if (mTTSManager.getSpeechSentenceList() != null && mTTSManager.getSpeechSentenceList().size() == 1) {
                mTTSManager.switchAndSpeechNextPage();
            } else {
                mTTSManager.startSpeech(true);
            }
        } else {
            mTTSManager.stopTTS();
        }
    }

    protected void iniTtsEventObjectAndCountDownObject() {
        // Each call replaces both objects with new ones; the timer reports back through
        // mInterfCountDownTimerTODO.
        mTTSParametersEvent = new TTSParametersEvent(this);
        mTTSCountDownTimer = new TTSCountDownTimer(mInterfCountDownTimerTODO);
    }

    /**
     * Callers pass "first", "next" or "previous", and the result is built from
     * pageAdapter.currentPage, so any page turn must happen before the call. It never returns
     * null: an empty list is returned when there is no adapter or page.
     */
    private List<Element> getPageElementList(String directionAction) {
        List<Element> elementList = new ArrayList<>();
        if (pageAdapter == null || pageAdapter.currentPage == null) {
            return elementList;
        }
        List<PageLine> lineList = pageAdapter.currentPage.getLineList();
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < lineList.size(); i++) {
            // Flattens every line's elements in order into one list.
            elementList.addAll(lineList.get(i).getElementList());
        }

        if (directionAction.equals("next") && cutIndex > 0) {
            if (directionAction.equals("previous")) {
            }
        }
        // Counters restart for each page; thisPageTextLenth and totalTextLenth both start at the
        // page's own element count.
        cutIndex = 0;
        thisPageTextLenth = elementList.size();
        totalTextLenth = thisPageTextLenth;

        // A page holding only one image-like element is returned as is, before setMore and
        // nextPageTextLenth are updated, so those keep the values from the previous call.
        if (elementList.size() == 1) {
            String content = elementList.get(thisPageTextLenth - 1).getContent();
            if (!TextUtils.isEmpty(content)) {
                if (checkImage(content)) {
                    return elementList;
                }
            }
        }


        if (elementList.size() > 0) {
            // Both lookups read the page's last element. Elements are borrowed from the next page
            // only when it ends neither a sentence nor a paragraph.
            Element element = elementList.get(thisPageTextLenth - 1);
            if (!TTSUtil.isEndSentence(element.getContent())) {
                Element lastelement = elementList.get(elementList.size() - 1);
                Boolean isOver = TTSUtil.isEndSentence(lastelement.getContent()) || TTSUtil.isEndPara(lastelement);
                if (!isOver) {
                    //查找后面完整的一句
                    Page nextPage = pageAdapter.getNextPage();
                    // At the last page there is no next page, so the list stays unfinished.
                    if (nextPage != null) {
                        elementList = getCompleteSentenceElementList(nextPage.getLineList(), elementList);
                    }
                }
            }
        }
        // Tells the manager whether the list runs past the page; for example 3 borrowed elements
        // give cutIndex 3 and setMore(true).
        if (mTTSManager != null) {
            if (cutIndex > 0) {
                mTTSManager.setMore(true);
            } else {
                mTTSManager.setMore(false);
            }
        }
        // For 20 page elements and 3 borrowed, 23 - 20 gives 3.0.
        nextPageTextLenth = Double.valueOf(totalTextLenth - thisPageTextLenth);
        return elementList;
    }

    @Override
    public boolean getTTSSpeaking() {
        // False when speech was never initialised.
        return mTTSManager == null ? false : mTTSManager.isContinuitySpeeking();
    }

    @Override
    public boolean getTTSPauseSpeaking() {
        return mTTSManager == null ? false : mTTSManager.isPauseSpeeking();
    }

    protected boolean checkImage(String content) {
        // Lower-cased first, so "Cover.PNG" counts as an image; any content containing the
        // character 图 also counts.
        String contentLower = content.toLowerCase();
        return contentLower.endsWith("jpg") || contentLower.endsWith("jpeg") || contentLower.endsWith("png") ||
                contentLower.contains("图");
    }

    @Override
    public boolean isFinishPage(Page page) {
        // Null gives false; a FinishPage is finished, and otherwise only the last page of the last
        // chapter is.
        boolean finished = false;
        if (page != null) {
            if ((page instanceof FinishPage)) {
                finished = true;
            } else {
                if (page != null && page.getChapter() != null) {
                    if (page.getChapter().isLastChapter()) {
                        finished = page.getChapter().isLastPage(page);
                    }
                }
            }
        }
        return finished;
    }

    @Override
    public boolean isFirstPage(Page page) {
        // With the cover shown, only a CoverPage counts as first; otherwise only the first page of
        // the first chapter does.
        boolean finished = false;
        if (isShowBookCover) {
            if ((page instanceof CoverPage)) {
                finished = true;
            }
        } else {
            if (page != null && page.getChapter() != null) {
                if (page.getChapter().isFirstChapter()) {
                    finished = page.getChapter().isFirstPage(page);
                }
            }
        }
        return finished;
    }

    /**
     * Returns null for null, for the cover, or when the current chapter is not paginated yet.
     * FinishPage uses its own stored previous page.
     */
    protected Page getPrevPage(Page currentPage) {
        Page page = null;
        if (currentPage == null || (currentPage instanceof CoverPage)) {
            return page;
        }
        if ((currentPage instanceof FinishPage)) {
            page = ((FinishPage) currentPage).getPrevPage();
        } else {
            Chapter chapter = currentPage.getChapter();
            if (chapter == null || !chapter.isChapterPageReady()) {
                return page;
            }

            // Within a chapter the previous page comes from the chapter itself; only at the
            // chapter's first page does the search move to the previous chapter.
            page = chapter.getPrevPage(currentPage);
            if (page == null) {
                int currentChapterIndex = eBookInfo.getChapterList().indexOf(chapter);
                if (currentChapterIndex != -1) {
                    int chapterSize = eBookInfo.getChapterList().size();
                    // For chapter index 0 the previous index is -1, so a cover page is built; a
                    // chapter missing from the list also gets a cover.
                    if ((currentChapterIndex - 1) >= 0 && (currentChapterIndex - 1) < chapterSize) {
                        Chapter prevChapter = eBookInfo.getChapterList().get(currentChapterIndex - 1);
                        page = prevChapter.getLastPage();
                        if (page == null) {
                            // The previous chapter has no last page yet, so it is given the
                            // adapter index one before the current one and null is still returned;
                            // callers such as previousPageHasMore then treat it as having more.
                            prevChapter.setObservable(pageAdapter.currentIndex - 1, false);
                        }
                    } else {
                        //创建封面
                        page = new CoverPage(currentPage, eBookInfo.getCoverPath(), pageViewConfig.getScreenWidth(),
                                pageViewConfig.getScreenHeight());
                    }
                } else {
                    //创建封面
                    page = new CoverPage(currentPage, eBookInfo.getCoverPath(), pageViewConfig.getScreenWidth(),
                            pageViewConfig.getScreenHeight());
                }
            }
        }
        return page;
    }

    /**
     * Appends elements of the given lines to elementList in order, counting each in cutIndex, and
     * stops after the first element that ends a sentence or paragraph, including it. For example,
     * a third element ending a sentence gives cutIndex 3 and totalTextLenth = page size + 3.
     */
    protected List<Element> getCompleteSentenceElementList(List<PageLine> pageLineList, List<Element> elementList) {
        List<Element> elementListNext;
        for (int i = 0; i < pageLineList.size(); i++) {
            elementListNext = pageLineList.get(i).getElementList();
            if (elementListNext != null && elementListNext.size() > 0) {
                for (int j = 0; j < elementListNext.size(); j++) {
                    Element le = elementListNext.get(j);
                    elementList.add(le);
                    cutIndex++;
                    if (TTSUtil.isEndSentence(le.getContent())) {
                        totalTextLenth = elementList.size();
                        return elementList;
                    }
                    if (TTSUtil.isEndPara(le)) {
                        totalTextLenth = elementList.size();
                        return elementList;
                    }
                }
            }
        }
        // With no end found, every element is appended but totalTextLenth keeps the page count, so
        // nextPageTextLenth becomes 0 while cutIndex is above 0.
        return elementList;
    }

    @Override
    public void noScrollControl(boolean noScroll) {
        viewPager.setSpeech(noScroll);
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        isUseVolumePage = false;
    }

    /**
     * Both slides lock BookPageViewActivity.class, so an up and a down slide cannot reach the
     * manager at the same time.
     */
    private Kit42View.SlideUpAndDownForTTS mSlideUpAndDownForTTS =
            new Kit42View.SlideUpAndDownForTTS() {
                @Override
                public void slideToUp() {
                    synchronized (BookPageViewActivity.class) {
                        if (mTTSManager != null) {
                            mTTSManager.slideToUp();
                        }
                    }
                }

                @Override
                public void slideToDown() {
                    synchronized (BookPageViewActivity.class) {
                        if (mTTSManager != null) {
                            mTTSManager.slideToDown();
                        }
                    }
                }
            };

    @Override
    public Kit42View.SlideUpAndDownForTTS getmSlideUpAndDownForTTS() {
        return mSlideUpAndDownForTTS;
    }

    @Subscribe
    public void onEventMainThread(TTSParametersEvent dataEvent) {
        // Events are ignored until both the manager and the parameter holder exist.
        if (mTTSManager == null || mTTSParametersEvent == null) {
            return;
        }
        switch (dataEvent.getAction()) {
            case ENGINE_TYPE://引擎切换
                // Focus is requested before speech restarts; registMusicListener does nothing if a
                // listener is already set.
                registMusicListener();
                mTTSParametersEvent.setSpeechEngineType(dataEvent.getSpeechEngineType());
                mTTSParametersEvent.setSpeechVoiceLocal(dataEvent.getSpeechVoiceLocal());
                mTTSParametersEvent.setSpeechVoiceCloud(dataEvent.getSpeechVoiceCloud());
                // Voice and engine are stored first; speech restarts only when the holder reports
                // it is ready.
                if (mTTSParametersEvent.checkIsReadyToSpeech()) {
                    // Engine types are compared with the literals "local" and "cloud"; any other
                    // value skips the voice change but still restarts speech.
                    if (dataEvent.getSpeechEngineType().equals("local")) {
                        //本地
                        mTTSManager.resetParametersVoice(mTTSParametersEvent.getSpeechVoiceLocal());
                        mTTSManager.resetParametersVoice(dataEvent.getSpeechVoiceLocal());
                        mTTSParametersEvent.setSpeechVoiceLocal(dataEvent.getSpeechVoiceLocal());
                    } else if (dataEvent.getSpeechEngineType().equals("cloud")) {
                        //云端
                        if (TextUtils.isEmpty(mTTSManager.getCurrentSetVoiceCloud()) ||
                                !mTTSManager.getCurrentSetVoiceCloud().equals(dataEvent.getSpeechVoiceCloud())) {
                            mTTSManager.resetParametersVoice(mTTSParametersEvent.getSpeechVoiceCloud());
                            mTTSManager.resetParametersVoice(dataEvent.getSpeechVoiceCloud());
                        }
                        mTTSParametersEvent.setSpeechVoiceCloud(dataEvent.getSpeechVoiceCloud());
                    }
                    // Every successful parameter change ends the same way: auto-run on, speech
                    // restarted, paging locked.
                    mTTSManager.setCanAutoRun(true);
                    mTTSManager.startSpeech(true);
                    noScrollControl(true);
                }
                break;
            case SPEED://语速设置
                mTTSParametersEvent.setSpeechSpeed(dataEvent.getSpeechSpeed());
                if (mTTSParametersEvent.checkIsReadyToSpeech()) {
                    mTTSManager.resetParametersSpeed(dataEvent.getSpeechSpeed());
                    mTTSManager.setCanAutoRun(true);
                    mTTSManager.startSpeech(true);
                    noScrollControl(true);
                }
                // Speed is saved even when speech is not ready, so the choice persists.
                TTSSharedPreferences.saveTTSSpeed(this, dataEvent.getSpeechSpeed());
                break;
            case VOICE_LOCAL://MODE_LOCAL
                mTTSParametersEvent.setSpeechVoiceLocal(dataEvent.getSpeechVoiceLocal());
                if (mTTSParametersEvent.checkIsReadyToSpeech()) {
                    mTTSManager.resetParametersVoice(dataEvent.getSpeechVoiceLocal());
                    mTTSManager.resetParametersEngineType(dataEvent.getSpeechEngineType());
                    mTTSManager.resetParametersSpeed(dataEvent.getSpeechSpeed());
                    mTTSManager.setCanAutoRun(true);
                    mTTSManager.startSpeech(true);
                    noScrollControl(true);
                }
                break;
            case VOICE_CLOUD://MODE_CLOUD
                todoChangeSpeechVoice(dataEvent, mTTSParametersEvent, mTTSManager);
                break;
            case TIMING://计时
                // Starts a countdown with a 1000 ms tick when either the total or the remaining
                // time is nonzero; both zero cancels it.
                if (dataEvent.getSpeechTimingTime() != 0 || dataEvent.getSpeechTimingRemainTime() != 0) {
                    mTTSCountDownTimer.start(dataEvent.getSpeechTimingTime(), dataEvent.getSpeechTimingRemainTime(), 1000);
                } else {
                    if (mTTSCountDownTimer != null) {
                        mTTSCountDownTimer.cancel();
                    }
                }

                break;
            case CLOSE://关闭
                // Focus is released first; isUseVolumePage is read after noScrollControl so the
                // stored preference is not overwritten by its false.
                unRegistMusicListener();
                noScrollControl(false);
                mTTSManager.stopTTS();
                if (mTTSCountDownTimer != null) {
                    mTTSCountDownTimer.cancel();
                }
                isUseVolumePage = SharedPreferencesUtils.getInstance().
                        getBoolean(getContext(), "volume_page", true);
                break;
        }
    }

    /**
     * Synchronized on the activity; its parameters shadow the fields of the same names, so the
     * arguments passed in are what it changes.
     */
    private synchronized void todoChangeSpeechVoice(TTSParametersEvent dataEvent,
                                                    TTSParametersEvent mTTSParametersEvent, TTSManager mTTSManager) {
        LogUtils.eOutConsole(EPubTtsActivity.class.getSimpleName(), "todoChangeSpeechVoice" +
                DateUtil.transferLongToDate(System.currentTimeMillis()));
        mTTSParametersEvent.setSpeechVoiceCloud(dataEvent.getSpeechVoiceCloud());
        if (mTTSParametersEvent.checkIsReadyToSpeech()) {
            mTTSManager.resetParametersVoice(dataEvent.getSpeechVoiceCloud());
            mTTSManager.resetParametersEngineType(dataEvent.getSpeechEngineType());
            mTTSManager.resetParametersSpeed(dataEvent.getSpeechSpeed());
            mTTSManager.setCanAutoRun(true);
            mTTSManager.startSpeech(true);
            noScrollControl(true);
        }
    }

    @Subscribe
    public void onEventMainThread(TTSErrorEventBus errorEvent) {
        // Focus is released for every error event type, before the type is checked.
        unRegistMusicListener();
        switch (errorEvent.type) {
            case NETWORK_ERROR:
                speechErrorWithNoNetworkForCloud();
                break;
            case SPEECH_DONE:
                // Speech finishing cancels the sleep timer.
                mTTSCountDownTimer.cancel();
                break;
        }
    }

    protected void speechErrorWithNoNetworkForCloud() {
        // The listener passed here dismisses the dialog, then stops speech and the timer if they
        // exist.
        DialogManager.showCommonDialog(this, "提示",
                getString(R.string.speech_cloud_no_network), "确认", "取消", new DialogInterface
                        .OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        if(mTTSManager != null) {
                            mTTSManager.stopTTS();
                        }
                        if (mTTSCountDownTimer != null) {
                            mTTSCountDownTimer.cancel();
                        }
                    }
                }, false, false);
    }

    /**
     * Creates the listener and requests music-stream focus once; later calls do nothing until
     * unRegistMusicListener clears the field.
     */
    private void registMusicListener() {
        if (onAudioFocusChangeListener == null) {
            onAudioFocusChangeListener = new AudioManager.OnAudioFocusChangeListener() {
                @Override
                public void onAudioFocusChange(int focusChange) {
                    // Transient loss pauses only if speaking, leaving isSpeechPause set for the
                    // later AUDIOFOCUS_GAIN to resume.
                    if (focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT
                            || focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK) {
                        if (getTTSSpeaking()) {
                            pauseTTS();
                        }
                    } else if (focusChange == AudioManager.AUDIOFOCUS_GAIN) {
                        if (isSpeechPause) {
                            if (mTTSManager != null) {
                                resumeTTS();
                            }
                        }
                    } else if (focusChange == AudioManager.AUDIOFOCUS_LOSS) {
                        // Permanent loss pauses and marks isForceInterrup, then abandons focus but
                        // keeps the field, so onResume can request focus again with the same
                        // listener.
                        if (getTTSSpeaking()) {
                            isForceInterrup = true;
                            pauseTTS();
                        }
                        ((AudioManager) getSystemService(Context.AUDIO_SERVICE)).abandonAudioFocus
                                (onAudioFocusChangeListener);
                    }
                }
            };
            final AudioManager mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
            mAudioManager.requestAudioFocus(onAudioFocusChangeListener, AudioManager.STREAM_MUSIC,
                    AudioManager.AUDIOFOCUS_GAIN);
        }

    }

    /**
     * Abandons focus and clears the field so the next ENGINE_TYPE event requests focus again.
     */
    private void unRegistMusicListener() {
        if (onAudioFocusChangeListener != null) {
            ((AudioManager) getSystemService(Context.AUDIO_SERVICE)).abandonAudioFocus
                    (onAudioFocusChangeListener);
            onAudioFocusChangeListener = null;
        }
    }


    /**
     * The timer stops counting so paused time does not use up the sleep time; the manager and
     * timer must both exist.
     */
    private void pauseTTS() {
        isSpeechPause = true;
        mTTSCountDownTimer.setCounting(false);
        mTTSManager.pauseTTS();
    }

    private void resumeTTS() {
        mTTSManager.resumeTTS();
        // Counting resumes only when a sleep time is set; a total of 0 leaves the timer idle.
        mTTSCountDownTimer.setCounting(mTTSCountDownTimer.getTotalTime() > 0);
        isSpeechPause = false;
    }
}
