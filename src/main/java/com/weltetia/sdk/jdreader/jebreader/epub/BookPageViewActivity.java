/*
 * Runs the reading screen for EPUB books and net novels. onCreate sets brightness and orientation
 * and builds the book info from the extras, then either builds net-text chapters or starts
 * OpenEpubTask, which unpacks and parses the package off the main thread into one Chapter per
 * spine item. PageCountTask then pages every chapter to give the start offsets that the progress
 * bar, catalog and search jumps rely on. Taps, long presses and volume keys reach the page adapter
 * through a GestureDetector, while reading-menu actions arrive as local broadcasts to
 * readingReceiver and as calls on readSettingListener. Two runnables posted on the view pager
 * count rest-reminder minutes and turn pages by themselves; onResume posts them and onPause
 * removes them, and leaving the book uploads notes, reading time, progress and bookmarks.
 */
package com.weltetia.sdk.jdreader.jebreader.epub;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.DialogInterface;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.GsonBuilder;
import com.weltetia.app.reader.application.JDReadApplicationLike;
import com.weltetia.app.reader.commonbusiness.nettext.c.PriceParser;
import com.weltetia.app.reader.commonbusiness.nettext.entity.TOCItem;
import com.weltetia.app.reader.commonbusiness.orientation.ScreenOrientationHelper;
import com.weltetia.app.reader.personcenter.readdata.readingdata.ReadingDataActivity;
import com.weltetia.app.reader.util.ScreenUtil;
import com.weltetia.sdk.jdreader.common.EbookNote;
import com.weltetia.sdk.jdreader.common.Progress;
import com.weltetia.sdk.jdreader.common.base.db.dao_manager.CommonDaoManager;
import com.weltetia.sdk.jdreader.common.base.db.dao_manager.ProgressDaoManager;
import com.weltetia.sdk.jdreader.common.base.network_framework.ResponseCallback;
import com.weltetia.sdk.jdreader.common.base.network_framework.WebRequestHelper;
import com.weltetia.sdk.jdreader.common.base.task.ReadingTimeTask;
import com.weltetia.sdk.jdreader.common.base.utils.GsonUtils;
import com.weltetia.sdk.jdreader.common.base.utils.RequestParamsPool;
import com.weltetia.sdk.jdreader.common.base.utils.URLText;
import com.weltetia.sdk.jdreader.common.entity.JDBookInfo;
import com.weltetia.sdk.jdreader.common.entity.ShareBookInfoEntity;
import com.weltetia.sdk.jdreader.common.login.LoginUser;
import com.weltetia.sdk.jdreader.jebreader.entity.EpubImageInfo;
import com.weltetia.sdk.jdreader.jebreader.epub.activity.EPubTtsActivity;
import com.weltetia.sdk.jdreader.jebreader.epub.config.TurnOffTimeConfig;
import com.weltetia.sdk.jdreader.jebreader.epub.dialog.ReadNoticeDialog;
import com.weltetia.sdk.jdreader.jebreader.epub.epub.BookImagesEnlargeActivity;
import com.weltetia.sdk.jdreader.jebreader.epub.epub.paging.Element;
import com.weltetia.sdk.jdreader.jebreader.epub.epub.paging.ElementImage;
import com.weltetia.sdk.jdreader.jebreader.epub.epub.paging.ElementText;
import com.weltetia.sdk.jdreader.jebreader.epub.epub.paging.PageLine;
import com.weltetia.sdk.jdreader.jebreader.epub.setting.PageAnimationActivity;
import com.weltetia.sdk.jdreader.jebreader.epub.setting.ReadNoticeTimeActivity;
import com.weltetia.sdk.jdreader.jebreader.epub.setting.ScreenCloseTimeActivity;
import com.weltetia.sdk.jdreader.jebreader.reading.bookmark.NetworkNovelToBuyActivity;
import com.weltetia.sdk.jdreader.jebreader.util.BookInfoUtils;
import com.weltetia.sdk.jdreader.jebreader.util.BookShareUtils;
import com.weltetia.sdk.jdreader.jebreader.epub.reading.OutlineItem;
import com.weltetia.sdk.jdreader.jebreader.epub.IntentData.SaveIntentData;
import com.weltetia.sdk.jdreader.common.BookMark;
import com.weltetia.sdk.jdreader.common.base.utils.SharedPreferences.SharedPreferencesUtils;
import com.weltetia.sdk.jdreader.common.base.utils.ToastUtil;
import com.weltetia.sdk.jdreader.jebreader.R;
import com.weltetia.sdk.jdreader.jebreader.epub.activity.NetTextActivity;
import com.weltetia.sdk.jdreader.jebreader.epub.config.PageBoxConstant;
import com.weltetia.sdk.jdreader.jebreader.epub.config.PageViewConfig;
import com.weltetia.sdk.jdreader.jebreader.entity.WordProgressInfo;
import com.weltetia.sdk.jdreader.jebreader.epub.dialog.ReadOverlyDialog;
import com.weltetia.sdk.jdreader.jebreader.epub.listener.OnReadSettingListener;
import com.weltetia.sdk.jdreader.jebreader.epub.notes.BookNoteListActivity;
import com.weltetia.sdk.jdreader.jebreader.epub.domain.EBookInfo;
import com.weltetia.sdk.jdreader.jebreader.epub.epub.css.CSSCollection;
import com.weltetia.sdk.jdreader.jebreader.epub.epub.css.CSSUtils;
import com.weltetia.sdk.jdreader.jebreader.epub.epub.epub.EpubPackage;
import com.weltetia.sdk.jdreader.jebreader.epub.epub.epub.Spine;
import com.weltetia.sdk.jdreader.jebreader.epub.epub.paging.Chapter;
import com.weltetia.sdk.jdreader.jebreader.epub.epub.paging.Page;
import com.weltetia.sdk.jdreader.jebreader.util.DaoManageUtils;
import com.weltetia.sdk.jdreader.jebreader.epub.epub.paging.PageCalculator;
import com.weltetia.sdk.jdreader.jebreader.epub.epub.paging.PageContext;
import com.weltetia.sdk.jdreader.jebreader.epub.reading.ChapterPageIndex;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The reading screen the app opens for EPUB books and documents (and net text). Extras: EbookIdKey
 * (a store book), DocIdKey (an own document) or BookPathKey (an .epub file or an unpacked book
 * directory). Taps on the left/right third turn the page, a tap in the middle opens the menu, a
 * tap on an image enlarges it and a long press makes a note on the paragraph.
 */
public class BookPageViewActivity extends NetTextActivity {
    /**
     * Extra keys read in onCreate: both ids default to 0 when absent, and a non-empty path
     * replaces the path the book info already holds before the EPUB opens.
     */
    public static final String EBOOK_ID_KEY = "EbookIdKey";
    public static final String DOC_ID_KEY = "DocIdKey";
    public static final String BOOK_PATH_KEY = "BookPathKey";
    /**
     * Request codes that onActivityResult uses to tell which result it got: a note chosen in the
     * list, an image shown enlarged, or chapters bought.
     */
    private static final int REQUEST_NOTES = 31;
    private static final int REQUEST_IMAGES = 32;
    private static final int REQUEST_BUY_CHAPTER = 33;
    /**
     * Preference key under which showBookImages stores the image list as JSON; only this key is
     * put in the intent, not the list itself.
     */
    private static final String IMAGES_KEY = "book_page_view_images";
    /** Time a page stays while pages turn by themselves. */
    private static final int AUTO_TURN_DELAY = 20000;

    /**
     * Built in onCreate and fed in dispatchTouchEvent only while the reading menu is hidden, so
     * menu taps never turn pages.
     */
    private GestureDetector gestureDetector;
    private ScreenOrientationHelper orientationHelper;
    /**
     * Set up in onCreate with the book's ids and name, paused and resumed along with the activity,
     * and asked for the total reading time each time the menu opens.
     */
    private ReadingTimeTask readingTimeTask;
    /**
     * The rest reminder: noticeTick adds a minute to it at a time, onResume resets it, and
     * onDestroy dismisses it.
     */
    private ReadNoticeDialog readNoticeDialog;
    /** The paid chapter whose purchase was offered last, so it is offered once per visit. */
    private Chapter offeredChapter;

    /** A minute of reading for the rest reminder. */
    private final Runnable noticeTick = new Runnable() {
        @Override
        public void run() {
            // The runnable posts itself again every 60000 ms; onResume removes any pending copy
            // before posting so only one chain runs, and onPause removes it.
            readNoticeDialog.countTime(60000);
            viewPager.postDelayed(this, 60000);
        }
    };

    /** Turns the page while automatic page turning is on. */
    private final Runnable autoTurn = new Runnable() {
        @Override
        public void run() {
            // While text-to-speech is reading the page stays put, yet the runnable still posts
            // itself again, so turning goes on once speech stops.
            if (!getTTSSpeaking()) {
                pageAdapter.goToNext(isPageAnimation());
            }
            viewPager.postDelayed(this, AUTO_TURN_DELAY);
        }
    };

    /**
     * The page background colour in use.
     */
    public static int getBgColor() {
        return PageViewConfig.getBgColor();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_book_page_view);
        // The brightness the light tab saved (or the system's with 跟随系统), before the menu builds that tab.
        WindowManager.LayoutParams light = getWindow().getAttributes();
        // Three cases: with syncing off, the saved "brightness" (0.6 if none); with syncing on and
        // automatic brightness, a negative value, which a window takes as no override; otherwise
        // the system setting scaled from 0–255 to 0–1, so 153 gives 0.6.
        light.screenBrightness = !SharedPreferencesUtils.getInstance().getBoolean(this, "sync_brightness", true)
                ? SharedPreferencesUtils.getInstance().getFloat(this, "brightness", 0.6f)
                : ScreenUtil.isAutoBrightness(this) ? -1.0f / 255
                : Settings.System.getInt(getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, -1) / 255f;
        getWindow().setAttributes(light);
        // May be null for a signed-out user; getUserPin turns null into an empty string wherever
        // the id is stored.
        userId = JDReadApplicationLike.getInstance().getLoginUserPin();
        orientationHelper = new ScreenOrientationHelper(this);
        // The orientation is applied here and passed again to iniEPubViewSettings below, so the
        // page size is set for the same orientation.
        setRequestedOrientation(orientationHelper.getOrientation());
        iniBaseSetting(this);
        progressManager = new BookReadProgressManager(this);
        iniTtsEventObjectAndCountDownObject();
        // Unregistered in onDestroy; registering twice without that would make EventBus throw.
        EventBus.getDefault().register(this);

        Intent intent = getIntent();
        // Both ids default to 0 when the extra is missing, and EBookInfo is built from them with
        // the user id.
        long ebookId = intent.getLongExtra(EBOOK_ID_KEY, 0);
        long docId = intent.getLongExtra(DOC_ID_KEY, 0);
        String bookPath = intent.getStringExtra(BOOK_PATH_KEY);
        eBookInfo = new EBookInfo(ebookId, docId, userId);

        iniEPubViewSettings(this, orientationHelper.getOrientation());
        iniPageAdapter(getViewPager());
        getBookPageInfo(true);
        // The reading-time task takes its ids and name from the book info as it stands after
        // getBookPageInfo; the OPF md5 is null when the book has no document.
        readingTimeTask = new ReadingTimeTask(this);
        readingTimeTask.setEbookId(eBookInfo.getJdEBookId());
        readingTimeTask.setDocumentId(eBookInfo.getOwnDocumentId());
        readingTimeTask.setServerDocumentId(docServerId);
        readingTimeTask.setBookName(eBookInfo.getBookName());
        readingTimeTask.setOpfMd5(eBookInfo.getDocument() == null ? null : eBookInfo.getDocument().getOpfMd5());
        // The sync task holds the reading-time task so the time counted from here is what it later
        // uploads with the progress.
        syncReadingdataTask.setReadingTimeTask(readingTimeTask);
        syncReadingdataTask.startReadingTime(eBookInfo);
        readNoticeDialog = new ReadNoticeDialog(this);

        // Coordinates stay in window terms; onPageTap and elementAt turn them into page
        // coordinates. dispatchTouchEvent ignores the returned value, so returning true stops
        // nothing.
        gestureDetector = new GestureDetector(this, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                onPageTap(e.getX(), e.getY());
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                // Only text elements take a note; a long press on an image or on empty space does
                // nothing.
                Element element = elementAt(e.getX(), e.getY());
                if (element instanceof ElementText) {
                    showNoteDialog((ElementText) element);
                }
            }
        });

        // Registered before the book opens, so menu broadcasts that arrive while loading already
        // reach the receiver; it is unregistered in onDestroy.
        LocalBroadcastManager.getInstance(this).registerReceiver(readingReceiver, getReadingActionIntentFilter());
        // The format is an Integer, so the null check comes before it is compared; format 4 takes
        // the net-text path.
        if (eBookInfo.getJdEBook() != null && eBookInfo.getJdEBook().getFormat() != null
                && eBookInfo.getJdEBook().getFormat() == 4) {
            isNetText = true;
            initEbookInfo();
            excuteBuildNetTextChapterTask(eBookInfo.getPath());
            // A net novel builds its chapters in excuteBuildNetTextChapterTask and never reaches
            // OpenEpubTask or the path from the extras.
            return;
        }
        // A path from the extras wins over the one the book info came with; without one, the book
        // info's own path is opened.
        if (!TextUtils.isEmpty(bookPath)) {
            eBookInfo.setPath(bookPath);
        }
        // Run on the thread pool rather than the serial default, so opening is not queued behind
        // other AsyncTasks of the app.
        new OpenEpubTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, eBookInfo.getPath());
    }

    /**
     * Settings changed in the reading menu: colours are applied at once, text size and spacing
     * lay the book out again at the page being read.
     */
    private final BroadcastReceiver readingReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // A style change only re-reads the colours and redraws the page; no relayout is needed
            // since text size and spacing are unchanged.
            if ("com.weltetia.app.reader.readoverlayactivity.readstylechange".equals(action)) {
                PageViewConfig.iniPageViewBgAndTextColor(BookPageViewActivity.this);
                viewPager.setBackgroundColor(PageViewConfig.getBgColor());
                if (pageAdapter != null) {
                    pageAdapter.invalidatePage();
                }
            } else if ("com.weltetia.app.reader.readoverlayactivity.readfontchangedone".equals(action)
                    || "com.weltetia.app.reader.readoverlayactivity.settingfontchange".equals(action)
                    || "com.weltetia.app.reader.readoverlayactivity.readspacedone".equals(action)
                    || "action_change_fontface".equals(action)) {
                // Font, size and spacing changes move line breaks, so every chapter is paged again
                // at the page being read.
                relayout();
                if ("com.weltetia.app.reader.readoverlayactivity.settingfontchange".equals(action)) {
                    // The typeface panel keeps its size buttons off until this answer.
                    LocalBroadcastManager.getInstance(BookPageViewActivity.this).sendBroadcast(new Intent(ReadOverlyDialog.ACTION_FONT_CHANGE_DONE));
                }
            } else if (ReadOverlyDialog.ACTION_PAGENUMBER_CHANGE.equals(action)) {
                // The page number picked on the progress bar; a missing extra gives 0, the first
                // page.
                seekTo(intent.getIntExtra("ChangePageKey", 0));
            } else if (ReadOverlyDialog.ACTION_GO_BACK_PROGRESS.equals(action)
                    || ReadOverlyDialog.ACTION_GO_FORWARD_PROGRESS.equals(action)) {
                // Back returns to where the progress bar jumped from, forward to where back left.
                boolean back = ReadOverlyDialog.ACTION_GO_BACK_PROGRESS.equals(action);
                // Back reads the place saved when the bar jumped; forward reads the place saved
                // when back was pressed.
                Progress target = back ? eBookInfo.getReadProgressInfo().getBackProgress()
                        : eBookInfo.getReadProgressInfo().getCurrentProgress();
                if (back) {
                    // Before going back, the page being read is saved so forward can return to it.
                    // E.g. a jump from page 10 to page 50 saves 10; back saves 50 and shows 10;
                    // forward then shows 50.
                    eBookInfo.getReadProgressInfo().setCurrentProgress(ProgressDaoManager.clone(eBookInfo.getReadProgressInfo().getProgress()));
                }
                // With nothing saved the page does not move, but the done broadcast still goes out
                // so the bar leaves its waiting state.
                if (target != null) {
                    showPosition(target.getChapterItemRef(), target.getParaIdx() == null ? 0 : target.getParaIdx(),
                            target.getOffsetInPara() == null ? 0 : target.getOffsetInPara());
                }
                sendProgressDone(ReadOverlyDialog.ACTION_CHANGE_PROGRESS_DONE);
            } else if ("action_pull_note".equals(action)) {
                requestSyncNote();
            }
        }
    };

    /**
     * The progress bar was let go at a page of the book (at a chapter, for a net novel): that page
     * is shown, the place left is kept for the back button, and the bar is told the jump is done.
     */
    private void seekTo(int key) {
        // The place left is saved before the jump, so the menu's back button can return to it.
        eBookInfo.getReadProgressInfo().setBackProgress(ProgressDaoManager.clone(eBookInfo.getReadProgressInfo().getProgress()));
        for (Chapter chapter : eBookInfo.getChapterList()) {
            // For a net novel the key is a chapter index and that whole chapter is refreshed; for
            // a book it is a page number in the whole book.
            if (isNetText && chapter.getChapterIndex() == key) {
                refreshPage(chapter);
                break;
            } else if (!isNetText && key >= chapter.getChapterPageOffset()
                    && key < chapter.getChapterPageOffset() + chapter.getPageList().size()) {
                // The page index within the chapter is the key minus the chapter's first page.
                // E.g. a chapter starting at page 120 with 30 pages holds keys 120–149, and key
                // 135 gives its page 15. A key no chapter covers moves nothing.
                pageAdapter.setCurrentPage(chapter.getPageList().get(key - chapter.getChapterPageOffset()));
                break;
            }
        }
        // Both answers go out whether or not a chapter matched, so the bar and its back button
        // always hear back.
        sendProgressDone(ReadOverlyDialog.ACTION_PAGENUMBER_CHANGE_DONE);
        sendProgressDone(ReadOverlyDialog.ACTION_BACK_PROGRESS_DONE);
    }

    /**
     * Tells the progress bar a jump is done: where the page now is and whether it is bookmarked.
     */
    private void sendProgressDone(String action) {
        Page page = pageAdapter.currentPage;
        Intent done = new Intent(action);
        // 0 when no page is shown yet or the page has no chapter; otherwise the page number, or
        // for a net novel the words before its chapter.
        done.putExtra(ReadOverlyDialog.PageNumberKey, page == null || page.getChapter() == null ? 0 : bookPosition(page));
        // Whether any stored bookmark falls on the page now shown, so the menu's bookmark button
        // matches it.
        done.putExtra(ReadOverlyDialog.BookMarkStateKey, page != null && !getPageBookMarks(page).isEmpty());
        LocalBroadcastManager.getInstance(this).sendBroadcast(done);
    }

    /**
     * Where a page is in the whole book: its page number, or for a net novel the word count before
     * its chapter.
     */
    private int bookPosition(Page page) {
        Chapter chapter = page.getChapter();
        // A negative offset is reported as 0, the start of the book.
        return Math.max(0, isNetText ? chapter.getChapterStartWordOffset() : chapter.getPageOffset(page));
    }

    /**
     * Shows the page of the chapter with the given item ref that holds the paragraph and offset.
     */
    private void showPosition(String chapterRef, int para, int offset) {
        for (Chapter chapter : eBookInfo.getChapterList()) {
            // Chapters are matched by spine item ref; an unknown ref leaves the page as it is.
            if (chapter.getSpine() != null && chapter.getSpine().spineIdRef.equals(chapterRef)) {
                // The chapter is paged first, and the page holding the paragraph and offset is
                // looked up afterwards.
                startChapterDoPage(chapter, true);
                pageAdapter.setCurrentPage(chapter.getPageByParaIndex(para, offset));
                return;
            }
        }
    }

    private int getTextSizeLevel() {
        // The level is an index into the setting's text size table; with no saved value the
        // default comes from resources.
        return SharedPreferencesUtils.getInstance().getInt(this, "textsizelevel",
                getResources().getInteger(R.integer.default_textsize_level));
    }

    /**
     * Line and paragraph spacing follow the text size and the chosen spacing levels.
     */
    private PageContext newPageContext(float textSize) {
        // Line and paragraph gaps scale with the text size, so a larger size keeps the same
        // proportions; the hyphen setting comes from the application.
        return new PageContext(this, textSize, textSize * PageBoxConstant.PageLineSpace,
                textSize * PageBoxConstant.PageBlockSpace, JDReadApplicationLike.getInstance().getHyphen());
    }

    /**
     * Lays every chapter out again with the current text size, spacing and page size, and shows
     * the page holding the current reading position.
     */
    protected void relayout() {
        // Net novels and a book with no chapters yet are not paged here.
        if (isNetText || eBookInfo.getChapterList() == null || eBookInfo.getChapterList().isEmpty()) {
            return;
        }
        // A count still running would report offsets from the old layout, so it is cancelled
        // before chapters are reset.
        if (pageCountTask != null) {
            pageCountTask.cancel(true);
        }
        // Re-reads the view settings so the new page width and height below reflect the current
        // orientation and margins.
        iniEPubViewSettings(this, orientationHelper.getOrientation());
        int textSizeLevel = getTextSizeLevel();
        // Pixel size = the level's table entry times the density; an entry of 16 at density 3
        // gives 48 px.
        float textSize = ePubSetting.getTextSizeLevelSet()[textSizeLevel] * PageViewConfig.getDensity();
        PageContext pageContext = newPageContext(textSize);
        // Falls back to the first chapter when no page is shown yet, so the reader never ends up
        // with no page.
        Chapter current = eBookInfo.getChapterList().get(0);
        if (pageAdapter.currentPage != null && pageAdapter.currentPage.getChapter() != null) {
            current = pageAdapter.currentPage.getChapter();
        }
        // Every chapter gets the same context, page size and text size after its reset, so the
        // page count below covers the new layout.
        for (Chapter chapter : eBookInfo.getChapterList()) {
            chapter.reset();
            chapter.getPageCalculator().setPageContext(pageContext);
            chapter.setPageWidth(pageViewConfig.getPageWidth());
            chapter.setPageHeight(pageViewConfig.getPageHeight());
            chapter.setBaseTextSize(textSize);
            chapter.setTextSizeLevel(textSizeLevel);
        }
        // false means: not the start of the book, so the saved position inside the chapter is
        // used.
        jumpPageToProgress(current, false);
        // A fresh count gives the new page offsets and total that the progress bar and chapter
        // list need.
        pageCountTask = new PageCountTask();
        pageCountTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    protected void onDestroy() {
        // Unregistered here, matching onCreate, so no broadcast or event reaches the activity
        // after it is gone.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(readingReceiver);
        EventBus.getDefault().unregister(this);
        if (readOverlayDialog != null) {
            readOverlayDialog.onDestory();
        }
        // The reminder dialog is dismissed so no window stays attached to an activity that no
        // longer exists.
        readNoticeDialog.dismiss();
        super.onDestroy();
    }

    /**
     * An image: the book's images enlarged; left third: previous page; right third: next page;
     * middle: the reading menu.
     */
    protected void onPageTap(float x, float y) {
        if (pageAdapter == null) {
            return;
        }
        // The image check comes before the thirds, so an image on the left or right side enlarges
        // instead of turning the page.
        Element element = elementAt(x, y);
        if (element instanceof ElementImage) {
            showBookImages((ElementImage) element);
        } else if (x < PageViewConfig.getLeftClickX()) {
            pageAdapter.goToPrev(isPageAnimation());
        } else if (x > PageViewConfig.getRightClickX()) {
            pageAdapter.goToNext(isPageAnimation());
        } else {
            showReadOverlay();
        }
    }

    /**
     * Pages turn with a slide unless the page animation setting is "无动画" (3, the default).
     */
    private boolean isPageAnimation() {
        // Any value but 3 slides the page; with no saved value the default 3 turns without a
        // slide.
        return SharedPreferencesUtils.getInstance().getInt(this, "page_animation", 3) != 3;
    }

    /**
     * The element of the page being read under a point of the window, or null.
     */
    private Element elementAt(float x, float y) {
        Page page = pageAdapter == null ? null : pageAdapter.currentPage;
        if (page == null) {
            return null;
        }
        // The tap is taken from window coordinates to page coordinates by subtracting where the
        // pager sits and the page's left and top margins scaled by density.
        int[] pager = new int[2];
        viewPager.getLocationInWindow(pager);
        // E.g. pager at x 0, a left margin of 20 dp at density 3: a tap at x 200 gives px = 200 −
        // 0 − 60 = 140.
        float px = x - pager[0] - PageBoxConstant.getPageMarginLeft() * PageViewConfig.getDensity();
        float py = y - pager[1] - PageBoxConstant.PageMarginTop * PageViewConfig.getDensity();
        // The first element, in line order, whose rectangle holds the point is returned.
        for (PageLine line : page.getLineList()) {
            for (Element element : line.getElementList()) {
                if (element.getRect().contains(px, py)) {
                    return element;
                }
            }
        }
        return null;
    }

    /**
     * The images of the book, enlarged from the one tapped; the screen can send the reader to the
     * page of the image it shows.
     */
    private void showBookImages(ElementImage tapped) {
        // Every chapter's blocks are loaded to list all images of the book, not only those in the
        // current chapter.
        List<EpubImageInfo> images = new ArrayList<EpubImageInfo>();
        int position = 0;
        for (Chapter chapter : eBookInfo.getChapterList()) {
            List<String> blocks = chapter.loadBlocks();
            for (int i = 0; i < blocks.size(); i++) {
                if (blocks.get(i).startsWith(Chapter.IMAGE_PREFIX)) {
                    // The tapped image's index in the list becomes the start position. E.g. with 3
                    // images in earlier chapters and the tap on the first image of this one,
                    // position is 3.
                    if (chapter == pageAdapter.currentPage.getChapter() && i == tapped.getParaIndex()) {
                        position = images.size();
                    }
                    EpubImageInfo image = new EpubImageInfo();
                    // The image path is the block text after the image prefix.
                    image.setImgPath(blocks.get(i).substring(Chapter.IMAGE_PREFIX.length()));
                    image.setChapterItemref(chapter.getSpine().spineIdRef);
                    image.setParaIdx(i);
                    images.add(image);
                }
            }
        }
        // Only fields marked with Gson's Expose are written, with names in upper camel case.
        SharedPreferencesUtils.getInstance().putString(this, IMAGES_KEY, new GsonBuilder().excludeFieldsWithoutExposeAnnotation()
                .setFieldNamingPolicy(FieldNamingPolicy.UPPER_CAMEL_CASE).create().toJson(images));
        Intent intent = new Intent(this, BookImagesEnlargeActivity.class);
        intent.putExtra("imageShareKey", IMAGES_KEY);
        intent.putExtra("bookId", eBookInfo.getJdEBookId());
        intent.putExtra("bookName", eBookInfo.getBookName());
        intent.putExtra(BookImagesEnlargeActivity.INIT_POSITION, position);
        // On return, onActivityResult shows the page of the image the enlarged screen was on.
        startActivityForResult(intent, REQUEST_IMAGES);
    }

    /**
     * A long press selects the paragraph under the finger and offers a note on it: the comment
     * typed is saved with the quote, chapter and position, underlined on the page, listed with the
     * book's notes, and can be shared.
     */
    private void showNoteDialog(final ElementText text) {
        // The chapter is taken when the dialog opens, so the note keeps it even if the page
        // changes before saving.
        final Chapter chapter = pageAdapter.currentPage.getChapter();
        final EditText comment = new EditText(this);
        comment.setHint("写下你的想法");
        // Save and share use this same listener, so a shared note is always stored first; an empty
        // comment is stored too.
        DialogInterface.OnClickListener save = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                EbookNote note = new EbookNote();
                note.setUserId(getUserPin());
                note.setEbookId(eBookInfo.getJdEBookId());
                note.setDocumentId(eBookInfo.getOwnDocumentId());
                note.setChapterName(chapter.getPageHead(""));
                note.setChapterItemref(chapter.getSpine().spineIdRef);
                note.setStartParaIdx(text.getParaIndex());
                // The note spans the whole paragraph: offset 0 through the length of its full
                // text.
                note.setStartOffsetInPara(0);
                note.setEndParaIdx(text.getParaIndex());
                note.setEndOffsetInPara(text.getFullText().length());
                // The quote is the full paragraph, not only the part on this page.
                note.setQuote(text.getFullText());
                note.setContent(comment.getText().toString());
                note.setUpdateTime(System.currentTimeMillis());
                note.setIsPrivate(0);
                note.setModified(1);
                note.setDeleted(0);
                // Stored locally at once; upload happens in onPause when the book closes, or when
                // sharing for a signed-in user.
                CommonDaoManager.getEbookNoteDaoManager().insertOrUpdateEbookNote(note);
                refreshNote();
                // The neutral button is the share button, so only it goes on to the share choice.
                if (which == DialogInterface.BUTTON_NEUTRAL) {
                    shareNote(note);
                }
            }
        };
        new AlertDialog.Builder(this).setTitle("笔记").setMessage(text.getFullText()).setView(comment)
                .setPositiveButton("保存", save).setNeutralButton("分享", save).setNegativeButton("取消", null).show();
    }

    /**
     * Shares a note with a picture of its page to Weibo or WeChat (friends or moments); a signed-in
     * user's note is uploaded first, so the share names it.
     */
    private void shareNote(final EbookNote note) {
        new AlertDialog.Builder(this).setTitle("分享笔记").setItems(new String[]{"新浪微博", "微信好友", "微信朋友圈"},
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The page as shown is drawn into a bitmap; at least 1×1, since
                        // createBitmap rejects a zero width or height.
                        shareReadNoteBitmap = Bitmap.createBitmap(Math.max(1, viewPager.getWidth()),
                                Math.max(1, viewPager.getHeight()), Bitmap.Config.ARGB_8888);
                        viewPager.draw(new Canvas(shareReadNoteBitmap));
                        if (JDReadApplicationLike.getInstance().isLogin()) {
                            // which 0 is the first target and the other two are passed as which −
                            // 1, giving 0 and 1; a signed-in user's note goes up before it is
                            // shared.
                            requestUploadReadNote(Collections.singletonList(note), which == 0, which > 0, which - 1);
                        } else if (which == 0) {
                            startShareBitmapViaSinaWeibo(-1, shareReadNoteBitmap);
                        } else {
                            startShareBitmapViaWeixin(note, shareReadNoteBitmap, which - 1);
                        }
                    }
                }).show();
    }

    /**
     * Searches the book's text for a word and lists the paragraphs holding it; a result opens its
     * page. A net novel's chapters not fetched yet are left out.
     */
    private void showSearch() {
        final EditText word = new EditText(this);
        new AlertDialog.Builder(this).setTitle("搜索").setView(word).setNegativeButton("取消", null)
                .setPositiveButton("搜索", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The word is trimmed, so spaces alone give an empty word and the search
                        // finds nothing.
                        new SearchTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, word.getText().toString().trim());
                    }
                }).show();
    }

    private class SearchTask extends AsyncTask<String, Void, Void> {
        /**
         * titles and places run in parallel: entry n of titles is the label for entry n of places.
         */
        private final List<String> titles = new ArrayList<String>();
        /** Chapter index, paragraph and offset of each result. */
        private final List<int[]> places = new ArrayList<int[]>();

        @Override
        protected Void doInBackground(String... params) {
            String word = params[0];
            List<Chapter> chapters = eBookInfo.getChapterList();
            // An empty word skips the loop, so the result is the "not found" toast.
            for (int c = 0; c < chapters.size() && !word.isEmpty(); c++) {
                // For a net novel the spine href is a file path, and chapters whose file is not
                // there are skipped.
                if (isNetText && !new File(chapters.get(c).getSpine().href).exists()) {
                    continue;
                }
                List<String> blocks = chapters.get(c).loadBlocks();
                for (int i = 0; i < blocks.size(); i++) {
                    String block = blocks.get(i);
                    int at = block.indexOf(word);
                    // Only the first hit in each paragraph is listed, and image blocks never
                    // match.
                    if (at >= 0 && !block.startsWith(Chapter.IMAGE_PREFIX)) {
                        // The snippet runs from 10 characters before the hit to 20 after it,
                        // clipped to the block. E.g. a hit at 5 of a 2-character word in a
                        // 100-character block gives characters 0 to 27.
                        titles.add(chapters.get(c).getPageHead("") + "：" + block.substring(Math.max(0, at - 10),
                                Math.min(block.length(), at + word.length() + 20)));
                        // Chapter index, paragraph index and character offset of the hit, as
                        // showPosition needs them.
                        places.add(new int[]{c, i, at});
                    }
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            // The screen may have been left while searching; then no dialog is shown.
            if (isExitBookPage) {
                return;
            }
            if (titles.isEmpty()) {
                ToastUtil.showToast(getContext(), "没有找到");
                return;
            }
            new AlertDialog.Builder(BookPageViewActivity.this).setTitle("搜索结果")
                    .setItems(titles.toArray(new String[0]), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            int[] place = places.get(which);
                            // The chapter index is turned back into its spine item ref so
                            // showPosition can find it.
                            showPosition(eBookInfo.getChapterList().get(place[0]).getSpine().spineIdRef, place[1], place[2]);
                        }
                    }).show();
        }
    }

    /**
     * The buy screen of a net novel's chapter; what it buys is fetched and shown on return.
     */
    private void startBuyChapter(Chapter chapter) {
        Intent intent = new Intent(this, NetworkNovelToBuyActivity.class);
        intent.putExtra(NetworkNovelToBuyActivity.NETWORK_NOVEL_EBOOK_ID, eBookInfo.getJdEBookId());
        // The item ref is parsed as a long, so a non-numeric ref throws NumberFormatException
        // here.
        intent.putExtra(NetworkNovelToBuyActivity.NETWORK_NOVEL_CHAPTER_ID, Long.parseLong(chapter.getSpine().spineIdRef));
        intent.putExtra(NetworkNovelToBuyActivity.NETWORK_NOVEL_CHAPTER_TITLE, chapter.getPageHead(""));
        startActivityForResult(intent, REQUEST_BUY_CHAPTER);
    }

    /**
     * Reaching a paid chapter not bought yet offers its price and the buy screen.
     */
    @Override
    protected void onCurrentPageChanged(Page page) {
        super.onCurrentPageChanged(page);
        final Chapter chapter = page == null ? null : page.getChapter();
        // The offer is made once per chapter reached: staying in or coming back straight to the
        // same chapter does not ask again, but going A → B → A offers A again if B was also paid.
        if (chapter != null && chapter.getNoBuyChapter() != null && chapter != offeredChapter) {
            offeredChapter = chapter;
            // The price comes from the chapter's not-bought info through PriceParser.
            new AlertDialog.Builder(this).setTitle(chapter.getPageHead(""))
                    .setMessage("本章为付费章节，价格：" + PriceParser.toCents(chapter.getNoBuyChapter().getJdPrice()) + "阅豆")
                    .setNegativeButton("取消", null)
                    .setPositiveButton("购买", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            startBuyChapter(chapter);
                        }
                    }).show();
        }
    }

    private String getUserPin() {
        // Never null, so stored notes and bookmarks always get a user value.
        return userId == null ? "" : userId;
    }

    /**
     * A bookmark at the start of the page, not yet synced.
     */
    private BookMark newBookMark(Page page) {
        BookMark mark = new BookMark();
        long now = System.currentTimeMillis();
        mark.setUserPin(getUserPin());
        mark.setEbookId(eBookInfo.getJdEBookId());
        mark.setDocId(eBookInfo.getOwnDocumentId());
        mark.setServerId(docServerId);
        mark.setBookType(2);
        mark.setChapterTitle(page.getPageHead());
        mark.setChapterItemRef(page.getChapter().getSpine().spineIdRef);
        // The chapter id is the page's play order; the position is the page's first paragraph and
        // offset.
        mark.setChapterId(page.getPlayOrder());
        mark.setParaIndex(page.getParaIndex());
        mark.setOffsetInPara(page.getOffsetInPara());
        mark.setPdfPage(0);
        // The digest is the page text with line breaks as spaces, trimmed, and cut to 60
        // characters.
        String text = page.getText().replace('\n', ' ').trim();
        mark.setDigest(text.length() > 60 ? text.substring(0, 60) : text);
        mark.setCreateTime(now);
        mark.setUpdateAt(now);
        // New marks start unsynced, with operation state 1.
        mark.setIsSync(0);
        mark.setOperationState(1);
        return mark;
    }

    /**
     * The stored bookmarks that fall on the page (from its start up to the next page's start).
     */
    private List<BookMark> getPageBookMarks(Page page) {
        List<BookMark> result = new ArrayList<BookMark>();
        Chapter chapter = page.getChapter();
        // A page without a chapter or spine cannot be matched to stored marks and gets none.
        if (chapter == null || chapter.getSpine() == null) {
            return result;
        }
        List<BookMark> marks = DaoManageUtils.getBookMarkDaoManage().getAllBookMarksOfChapterItemref(getUserPin(),
                eBookInfo.getJdEBookId(), eBookInfo.getOwnDocumentId(), chapter.getSpine().spineIdRef);
        if (marks == null) {
            return result;
        }
        // The next page's start is the end of this page's range; on the last page there is none.
        Page next = chapter.getNextPage(page);
        for (BookMark mark : marks) {
            // Marks in operation state 3 are left out, so a mark removed through
            // deleteBookMarkByUpdate no longer counts.
            if (mark.getOperationState() != null && mark.getOperationState() == 3) {
                continue;
            }
            int para = mark.getParaIndex() == null ? 0 : mark.getParaIndex();
            int offset = mark.getOffsetInPara() == null ? 0 : mark.getOffsetInPara();
            // The range includes the page's start and excludes the next page's start. E.g. page at
            // (4, 100) and next at (6, 0): a mark at (4, 120) counts, (4, 50) and (6, 0) do not.
            boolean afterStart = para > page.getParaIndex()
                    || (para == page.getParaIndex() && offset >= page.getOffsetInPara());
            // With no next page every mark after the start counts.
            boolean beforeNext = next == null || para < next.getParaIndex()
                    || (para == next.getParaIndex() && offset < next.getOffsetInPara());
            if (afterStart && beforeNext) {
                result.add(mark);
            }
        }
        return result;
    }

    protected void showReadOverlay() {
        // Built once and added to the container; later calls only refresh what it shows.
        if (readOverlayDialog == null) {
            readOverlayDialog = new ReadOverlyDialog(this, isNetText ? ReadOverlyDialog.BOOK_TYPE_NET_TEXT : ReadOverlyDialog.BOOK_TYPE_EPUB);
            readOverlayDialog.setOnReadSettingListener(readSettingListener);
            // A book of the user's own has no store page: detail, comments, share and about are left out.
            if (eBookInfo.getJdEBook() == null && (eBookInfo.getDocument() == null
                    || BookInfoUtils.getDocumentSku(eBookInfo.getDocument()) == 0)) {
                readOverlayDialog.setImportBookViewGone();
            }
            ((ViewGroup) findViewById(R.id.read_overly_container)).addView(readOverlayDialog.getmView(),
                    new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        Page page = pageAdapter.currentPage;
        // The menu's bookmark button shows whether the current page already holds a bookmark.
        readOverlayDialog.setMarked(page != null && !getPageBookMarks(page).isEmpty());
        if (page != null && page.getChapter() != null) {
            // A net novel measures in words, a book in pages of the whole book.
            readOverlayDialog.setPageCount(Math.max(0, isNetText ? page.getChapter().getTotalWordCount() : page.getChapter().getBookPageCount()));
            readOverlayDialog.setLocalProgress(bookPosition(page));
        }
        List<TOCItem> chapterStarts = new ArrayList<TOCItem>();
        for (Chapter chapter : eBookInfo.getChapterList()) {
            TOCItem item = new TOCItem();
            item.navLabel = chapter.getPageHead("");
            // Start positions are shown 1-based: a chapter at offset 0 starts at page 1.
            item.pageNumber = (isNetText ? chapter.getChapterStartWordOffset() : chapter.getChapterPageOffset()) + 1;
            chapterStarts.add(item);
        }
        readOverlayDialog.setChapterPageIndexList(chapterStarts);
        // Back is only offered once a jump has saved a place to return to.
        readOverlayDialog.setCanBack(eBookInfo.getReadProgressInfo().getBackProgress() != null);
        readOverlayDialog.setShowPurchaseButtonKey(isShowPurchaseButton);
        readOverlayDialog.show();
        // The total reading time is fetched after the menu shows and filled in when it arrives.
        readingTimeTask.getAllReadingTime(new ReadingTimeTask.OnReadingTimeListener() {
            @Override
            public void onSuccess(long totalSecond) {
                readOverlayDialog.flushReadTime(totalSecond);
            }
        });
    }

    /**
     * The table of contents (or the chapter titles when the book has none); an entry opens its
     * chapter.
     */
    protected void showCatalog() {
        final List<Chapter> chapters = eBookInfo.getChapterList();
        if (chapters == null || chapters.isEmpty()) {
            return;
        }
        final List<String> titles = new ArrayList<String>();
        final List<Chapter> targets = new ArrayList<Chapter>();
        // Entries of the table of contents are matched to chapters; entries no chapter matches are
        // left out.
        if (eBookInfo.getTocList() != null) {
            for (TOCItem item : eBookInfo.getTocList()) {
                Chapter target = null;
                // A null source becomes empty, and an empty source never matches a chapter.
                String src = item.contentSrc == null ? "" : item.contentSrc;
                // The anchor is cut off, so "text/ch2.xhtml#s1" matches a chapter whose href ends
                // in "text/ch2.xhtml".
                int hash = src.indexOf('#');
                if (hash >= 0) {
                    src = src.substring(0, hash);
                }
                for (Chapter chapter : chapters) {
                    // Matching is by suffix because the chapter href may be a longer path than the
                    // entry's source.
                    if (chapter.getSpine() != null && chapter.getSpine().href != null
                            && !src.isEmpty() && chapter.getSpine().href.endsWith(src)) {
                        target = chapter;
                        break;
                    }
                }
                if (target != null) {
                    StringBuilder indent = new StringBuilder();
                    // Four spaces of indent per level show the nesting.
                    for (int i = 0; i < item.level; i++) {
                        indent.append("    ");
                    }
                    titles.add(indent + (item.navLabel == null ? "" : item.navLabel));
                    targets.add(target);
                }
            }
        }
        // When no entry matched, every chapter is listed under its page head, so the catalog is
        // never empty.
        if (targets.isEmpty()) {
            for (Chapter chapter : chapters) {
                // The default name counts from 1: the chapter at index 0 is "第1章".
                titles.add(chapter.getPageHead("第" + (chapter.getChapterIndex() + 1) + "章"));
                targets.add(chapter);
            }
        }
        new AlertDialog.Builder(this)
                .setTitle("目录")
                .setItems(titles.toArray(new String[0]), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Chapter chapter = targets.get(which);
                        // The chapter is paged before its first page is asked for.
                        startChapterDoPage(chapter, true);
                        pageAdapter.setCurrentPage(chapter.getFirstPage());
                        if (readOverlayDialog != null) {
                            readOverlayDialog.dismiss();
                        }
                    }
                })
                .show();
    }

    private boolean isOverlayShowing() {
        // The menu counts as open only in its show state, not merely when it exists.
        return readOverlayDialog != null && readOverlayDialog.getState() == ReadOverlyDialog.SHOW_STATE;
    }

    /**
     * What the reading menu asks of this screen.
     */
    private final OnReadSettingListener readSettingListener = new OnReadSettingListener() {
        @Override
        public void onBackClick() {
            // Closing the reading screen from the menu goes through finish, so onPause runs its
            // upload.
            finish();
        }

        @Override
        public void onHightSettingClick() {
            // The reader's settings screens; what they store is applied when the reader resumes.
            final Class<?>[] screens = {PageAnimationActivity.class, ReadNoticeTimeActivity.class, ScreenCloseTimeActivity.class};
            new AlertDialog.Builder(BookPageViewActivity.this).setTitle("高级设置")
                    .setItems(new String[]{getString(R.string.PageAnimation), getString(R.string.rest_notice_time),
                            getString(R.string.screen_turn_off_time)}, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // which follows the order of the names shown, one screen per name.
                            startActivity(new Intent(BookPageViewActivity.this, screens[which]));
                        }
                    }).show();
        }

        @Override
        public void onBookMarkClick(boolean isCollect) {
            Page page = pageAdapter.currentPage;
            if (page == null || page.getChapter() == null || page.getChapter().getSpine() == null) {
                return;
            }
            // Adding stores one mark at the start of the page; removing takes out every stored
            // mark the page holds.
            if (isCollect) {
                DaoManageUtils.getBookMarkDaoManage().insertOrUpdateBookMark(newBookMark(page));
            } else {
                // Marked deleted and unsynced, so the next upload removes it on the server too.
                for (BookMark mark : getPageBookMarks(page)) {
                    DaoManageUtils.getBookMarkDaoManage().deleteBookMarkByUpdate(mark.getId());
                }
            }
        }

        @Override
        public void onCatlogClick() {
            showCatalog();
        }

        @Override
        public WordProgressInfo getChapterNameByProgress(int currentProgress) {
            // null before any chapters exist; the menu gets no chapter name then.
            if (eBookInfo.getChapterList() == null) {
                return null;
            }
            Chapter found = null;
            // The last chapter whose start is not past the progress is kept. E.g. starts 0, 12 and
            // 30 with progress 20 give the second chapter.
            for (Chapter chapter : eBookInfo.getChapterList()) {
                int start = isNetText ? chapter.getChapterStartWordOffset() : chapter.getChapterPageOffset();
                // A negative start is skipped, so chapters without a known start never match.
                if (start >= 0 && start <= currentProgress) {
                    found = chapter;
                }
            }
            // No start at or before the progress gives null.
            return found == null ? null : new WordProgressInfo(found.getPageHead(""), found.getChapterIndex());
        }

        @Override
        public void onToBookDetail() {
            BookShareUtils.toBookDetail(BookPageViewActivity.this, eBookInfo.getJdEBook(), eBookInfo.getDocument());
        }

        @Override
        public void onBookComments() {
            BookShareUtils.toBookComments(eBookInfo.getJdEBook(), eBookInfo.getDocument());
        }

        /**
         * A net novel buys from the chapter being read; a book is bought from its store page.
         */
        @Override
        public void onBuyFullBookClick() {
            if (isNetText && pageAdapter.currentPage != null && pageAdapter.currentPage.getChapter() != null) {
                startBuyChapter(pageAdapter.currentPage.getChapter());
            } else {
                BookShareUtils.toBookDetail(BookPageViewActivity.this, eBookInfo.getJdEBook(), eBookInfo.getDocument());
            }
        }

        @Override
        public void onPlayListClick() {
            // The flag is set before starting, and onSettingTTS reads it to decide whether to go
            // on reading.
            EPubTtsActivity.isTTSReader = true;
            requestPermission();
        }

        /**
         * 0 turns the screen to landscape, 1 back to portrait; the reader lays out again for it.
         */
        @Override
        public void onClickOrientation(int position) {
            orientationHelper.applyOrientation(BookPageViewActivity.this, position == 0
                    ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        /**
         * 1 turns the pages by themselves, 0 stops that.
         */
        @Override
        public void onClickScrollUpAndDown(int position) {
            // applyAutoTurn decides from the stored "scroll_up_and_down" setting.
            applyAutoTurn();
        }

        @Override
        public boolean onClickBefore() {
            // Moves to the start of the previous chapter; false means there was none to move to.
            Chapter chapter = pageAdapter.currentPage == null ? null : getPrevChapter(pageAdapter.currentPage.getChapter());
            if (chapter == null) {
                return false;
            }
            startChapterDoPage(chapter, true);
            pageAdapter.setCurrentPage(chapter.getFirstPage());
            // Returns whether yet another previous chapter exists after the move.
            return getPrevChapter(chapter) != null;
        }

        @Override
        public boolean onClickAfter() {
            Chapter chapter = pageAdapter.currentPage == null ? null : getNextChapter(pageAdapter.currentPage.getChapter());
            if (chapter == null) {
                return false;
            }
            startChapterDoPage(chapter, true);
            pageAdapter.setCurrentPage(chapter.getFirstPage());
            return getNextChapter(chapter) != null;
        }

        @Override
        public void onSearchClick() {
            // The callback comes from the menu, so the dialog exists here; it is closed before the
            // search box opens.
            readOverlayDialog.dismiss();
            showSearch();
        }

        @Override
        public void onReadNoteClick() {
            // The note list groups notes under the book's table of contents.
            ArrayList<OutlineItem> outline = new ArrayList<OutlineItem>();
            if (eBookInfo.getTocList() != null) {
                for (TOCItem item : eBookInfo.getTocList()) {
                    outline.add(new OutlineItem(item.level, item.navLabel, item.pageNumber));
                }
            }
            // The outline goes through SaveIntentData rather than the intent.
            SaveIntentData.setOutlineItems(outline);
            Intent intent = new Intent(BookPageViewActivity.this, BookNoteListActivity.class);
            intent.putExtra(BookNoteListActivity.EBOOK_ID, eBookInfo.getJdEBookId());
            intent.putExtra(BookNoteListActivity.DOCUMENT_ID, eBookInfo.getOwnDocumentId());
            intent.putExtra(BookNoteListActivity.USER_ID, userId == null ? "" : userId);
            // The chosen note comes back in onActivityResult under REQUEST_NOTES.
            startActivityForResult(intent, REQUEST_NOTES);
        }

        @Override
        public void onExitSpeechClick() {
            if (mTTSManager != null) {
                mTTSManager.stopTTS();
            }
            // Stopping speech gives page scrolling back to the reader.
            noScrollControl(false);
        }

        /**
         * The listening panel closed: reading aloud goes on with its settings, unless it was quit.
         */
        @Override
        public void onSettingTTS() {
            if (EPubTtsActivity.isTTSReader) {
                requestPermission();
            }
        }

        @Override
        public void onShareBook() {
            ShareBookInfoEntity share = new ShareBookInfoEntity();
            // A store book shares its own id and big cover; a document shares its sku and cover
            // path.
            if (eBookInfo.getJdEBook() != null) {
                share.setShareBookId(eBookInfo.getJdEBookId());
                share.setShareBookCover(eBookInfo.getJdEBook().getBigImageUrl());
            } else {
                // A document's share id is its sku; getDocumentSku gives 0 for a document without
                // one.
                share.setShareBookId(BookInfoUtils.getDocumentSku(eBookInfo.getDocument()));
                share.setShareBookCover(eBookInfo.getDocument().getCoverPath());
            }
            share.setShareBookName(eBookInfo.getBookName());
            share.setShareBookAuthor(eBookInfo.getAuthor());
            BookShareUtils.toShowShareDialog(BookPageViewActivity.this, eBookInfo.getJdEBook(), eBookInfo.getDocument(), share)
                    .showAtLocation(viewPager, Gravity.BOTTOM, 0, 0);
        }

        /**
         * About the book: its reading data (time read, notes) on the user's account.
         */
        @Override
        public void onAboutBook() {
            Intent intent = new Intent(BookPageViewActivity.this, ReadingDataActivity.class);
            intent.putExtra("user_id", LoginUser.getUserId());
            intent.putExtra("book_name", eBookInfo.getBookName());
            intent.putExtra("author", eBookInfo.getAuthor());
            // A store book is named by its id, a document by its server id and cover.
            if (eBookInfo.getJdEBook() != null) {
                intent.putExtra("book_id", eBookInfo.getJdEBookId());
            } else {
                intent.putExtra("is_document", true);
                intent.putExtra("documentId", docServerId);
                intent.putExtra("bookCover", eBookInfo.getDocument().getCoverPath());
            }
            startActivity(intent);
        }
    };

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Gestures are read only while the menu is hidden; the event still goes on to the views
        // below.
        if (gestureDetector != null && !isOverlayShowing()) {
            gestureDetector.onTouchEvent(ev);
        }
        // Passed on in every case, so the pager and the menu still get every touch.
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Volume keys turn pages unless the setting is off; it is on when never set.
        boolean volumePage = SharedPreferencesUtils.getInstance().getBoolean(this, "volume_page", true);
        // During speech the keys keep their normal volume role.
        if (volumePage && pageAdapter != null && !getTTSSpeaking()) {
            if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
                pageAdapter.goToNext(isPageAnimation());
                return true;
            } else if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
                pageAdapter.goToPrev(isPageAnimation());
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Back closes an open panel of the reading menu first, then the menu, then the book.
     */
    @Override
    public void onBackPressed() {
        // shouldGoBack false means the menu took the press itself, closing one of its panels.
        if (readOverlayDialog != null && !readOverlayDialog.shouldGoBack()) {
            return;
        }
        // With no panel open, back closes the menu before it would leave the book.
        if (isOverlayShowing()) {
            readOverlayDialog.dismiss();
            return;
        }
        super.onBackPressed();
    }

    /**
     * A note chosen in the note list, or the image shown enlarged: the page holding it is shown.
     * Chapters bought on the buy screen are fetched and the book laid out again.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled result, missing data or a book without chapters changes nothing.
        if (resultCode != RESULT_OK || data == null || eBookInfo.getChapterList() == null) {
            return;
        }
        if (requestCode == REQUEST_NOTES) {
            // Read as Object since the values may be Integer or Long; both are Numbers, and
            // anything else gives 0.
            Object para = data.getExtras().get(BookNoteListActivity.PARA_INDEX);
            Object offset = data.getExtras().get(BookNoteListActivity.OFFSET_IN_PARA);
            showPosition(data.getStringExtra(BookNoteListActivity.CHAPTER_ITEM_REF),
                    para instanceof Number ? ((Number) para).intValue() : 0,
                    offset instanceof Number ? ((Number) offset).intValue() : 0);
        } else if (requestCode == REQUEST_IMAGES) {
            showPosition(data.getStringExtra("ChapterItemref"), data.getIntExtra("ParaIdx", 0), data.getIntExtra("OffsetInParam", 0));
        } else if (requestCode == REQUEST_BUY_CHAPTER) {
            long[] bought = data.getLongArrayExtra(NetworkNovelToBuyActivity.NETWORK_NOVEL_BUYED_CHAPTER_IDS);
            // A missing array is passed as empty.
            refreshLocalCacheAfterBuyChapter(bought == null ? new long[0] : bought, true);
        }
    }

    /**
     * Starts reading aloud from the page being read.
     */
    public void requestPermission() {
        // Speech starts only if a manager exists after initTTS.
        initTTS();
        if (mTTSManager != null) {
            mTTSManager.setCanAutoRun(true);
            mTTSManager.startSpeech(true);
            // Scrolling is taken away while speech reads; onExitSpeechClick gives it back.
            noScrollControl(true);
        }
    }

    /**
     * A trial, borrowed or online book offers "buy"; the store is asked whether the user has
     * bought it since, and then it no longer does.
     */
    @Override
    protected void checkIsBuyedCurrBook() {
        // Asked only while the buy button shows and the user is signed in.
        if (!isShowPurchaseButton || !JDReadApplicationLike.getInstance().isLogin()) {
            return;
        }
        // Only a positive answer changes anything: it hides the buy button; a failure or login
        // demand leaves it as it is.
        WebRequestHelper.post(URLText.JD_BASE_URL, RequestParamsPool.getBookInfoParams(eBookInfo.getJdEBookId(), null, null, null), new ResponseCallback() {
            @Override
            public void onSuccess(String result) {
                JDBookInfo info = GsonUtils.fromJson(result, JDBookInfo.class);
                // Both the detail and the buy flag must be present; a missing part keeps the
                // button.
                if (info != null && info.detail != null && info.detail.isAlreadyBuy) {
                    isShowPurchaseButton = false;
                }
            }

            @Override
            public void onFailed() {
            }

            @Override
            public void onNeedLogin() {
            }
        });
    }

    /**
     * Applies what the settings screens stored (rest reminder, screen-off time, automatic page
     * turning) and goes on counting reading time.
     */
    @Override
    protected void onResume() {
        super.onResume();
        // Each visit starts the reminder afresh before the minute ticks begin.
        readNoticeDialog.resetNoticeTime();
        // Any pending tick is removed first so two chains never count at once.
        viewPager.removeCallbacks(noticeTick);
        viewPager.postDelayed(noticeTick, 60000);
        TurnOffTimeConfig.resetTurnOffTimeForSystemSetting(this);
        // Picks up the setting that the settings screens may have changed while the reader was
        // away.
        applyAutoTurn();
        readingTimeTask.onResume();
    }

    private void applyAutoTurn() {
        // Removing first keeps a single chain whether the setting is on or was turned off.
        viewPager.removeCallbacks(autoTurn);
        // 1 turns pages every 20000 ms; 0 or no value leaves them still.
        if (SharedPreferencesUtils.getInstance().getInt(this, "scroll_up_and_down", 0) == 1) {
            viewPager.postDelayed(autoTurn, AUTO_TURN_DELAY);
        }
    }

    /**
     * Leaving the book stores the notes made and sends, for a signed-in user, the notes, the
     * reading time with its progress, and the progress and bookmarks.
     */
    @Override
    protected void onPause() {
        super.onPause();
        // Both runnables stop while the reader is away, so neither time nor pages move in the
        // background.
        viewPager.removeCallbacks(noticeTick);
        viewPager.removeCallbacks(autoTurn);
        // The screen-off time the reader set is saved back to the system setting on the way out.
        TurnOffTimeConfig.saveTurnOffTimeForSystemSetting(this);
        readingTimeTask.onPause();
        // Uploads only when the book is closing, not on every pause, and only with a page shown
        // and chapters loaded.
        if (isFinishing() && pageAdapter.currentPage != null && eBookInfo.getChapterList() != null) {
            syncReadNote();
            uploadReadNote();
            syncReadingdataTask.syncReadingdataToServer(eBookInfo, pageAdapter, false);
            syncReadProgressAndBookMark();
        }
    }

    /**
     * Unpacks the book when needed, reads its package and builds one chapter per spine item, then
     * shows the page of the saved progress and counts the pages of the whole book.
     */
    private class OpenEpubTask extends AsyncTask<String, Void, List<Chapter>> {
        /**
         * Stays empty when the package names no cover, and is handed to confirmCoverPage either
         * way.
         */
        private String coverPath = "";

        @Override
        protected void onPreExecute() {
            // The loading view shows until onPostExecute ends it.
            showLoading();
        }

        @Override
        protected List<Chapter> doInBackground(String... params) {
            List<Chapter> result = new ArrayList<Chapter>();
            try {
                File file = new File(params[0]);
                File dir = file;
                // A directory is taken as an unpacked book; a file is unpacked into the cache
                // under a name from the hash of its path, so the same file reuses the same folder.
                if (!file.isDirectory()) {
                    // Math.abs keeps the folder name from starting with a minus sign for negative
                    // hashes.
                    dir = new File(getCacheDir(), "epub" + File.separator + Math.abs(file.getAbsolutePath().hashCode()));
                    EpubPackage.unzip(file, dir);
                }
                EpubPackage pkg = EpubPackage.parse(dir);
                // The package's title and author are used only when the book info has no name yet.
                if (TextUtils.isEmpty(eBookInfo.getBookName())) {
                    eBookInfo.setBookName(pkg.title);
                    eBookInfo.setAuthor(pkg.author);
                }
                eBookInfo.setSpineList(pkg.spineList);
                eBookInfo.setTocList(pkg.tocList);
                eBookInfo.setCssList(pkg.cssList);
                // Style sheets are resolved relative to the folder holding the OPF file.
                eBookInfo.setCssPath(new File(pkg.opfPath).getParent());
                if (pkg.coverPath != null) {
                    coverPath = pkg.coverPath;
                }
                // One style collection is built for the whole book and shared by every chapter's
                // calculator.
                CSSCollection css = CSSUtils.processGlobalCSS(getContext(), eBookInfo.getCssList(), eBookInfo.getCssPath(), false, false);

                int textSizeLevel = getTextSizeLevel();
                float textSize = ePubSetting.getTextSizeLevelSet()[textSizeLevel] * PageViewConfig.getDensity();
                PageContext pageContext = newPageContext(textSize);
                // 0 stands for no store book or no document in the ids each chapter gets.
                long bookId = eBookInfo.getJdEBook() != null ? eBookInfo.getJdEBook().getBookId() : 0;
                long docId = eBookInfo.getDocument() != null ? eBookInfo.getDocument().getId() : 0;
                Chapter prev = null;
                for (Spine spine : pkg.spineList) {
                    // Each chapter gets its own calculator but the same page size, context, styles
                    // and paint.
                    PageCalculator calculator = new PageCalculator(pageViewConfig.getPageWidth(),
                            pageViewConfig.getPageHeight(), pageContext, css, getTextPaint());
                    Chapter chapter = new Chapter(calculator, spine, "", pagePool, eBookInfo.getTocList());
                    // The chapter index is its position in the spine order, starting at 0.
                    chapter.setChapterIndex(result.size());
                    chapter.addObserver(getPageLoadObserver());
                    chapter.setBookId(bookId, docId);
                    chapter.setShowAllNotes(isShowAllNotes);
                    // Each chapter is linked to the one before it; the first gets null.
                    chapter.setPrevChapter(prev);
                    chapter.setBaseTextSize(textSize);
                    chapter.setTextSizeLevel(textSizeLevel);
                    result.add(chapter);
                    prev = chapter;
                }
                // The first and last chapters are flagged so paging stops at the ends of the book.
                if (!result.isEmpty()) {
                    result.get(0).setFirstChapter(true);
                    result.get(result.size() - 1).setLastChapter(true);
                }
            } catch (Exception e) {
                // On any failure the chapters built so far are returned; an empty list is what
                // onPostExecute treats as an open error.
                e.printStackTrace();
            }
            return result;
        }

        @Override
        protected void onPostExecute(List<Chapter> chapters) {
            // Nothing is shown if the reader left while the book was loading.
            if (isExitBookPage) {
                return;
            }
            // The list is stored even when empty, so later code reads an empty list rather than
            // null.
            eBookInfo.setChapterList(chapters);
            // An empty list shows the error page and a toast instead of a chapter.
            if (chapters.isEmpty()) {
                dismissHUD();
                eBookInfo.setBookOpenError(true);
                pageAdapter.loadErrorPage();
                ToastUtil.showToast(getContext(), getString(R.string.file_read_fail));
                return;
            }
            confirmCoverPage(coverPath);
            // Opens at the chapter whose spine ref matches the saved progress, otherwise at the
            // first chapter.
            Chapter current = chapters.get(0);
            String chapterRef = eBookInfo.getReadProgressInfo().getProgress() == null ? null
                    : eBookInfo.getReadProgressInfo().getProgress().getChapterItemRef();
            // With no saved chapter the book opens at its very start.
            boolean atStart = TextUtils.isEmpty(chapterRef);
            for (Chapter chapter : chapters) {
                if (chapter.getSpine().spineIdRef.equals(chapterRef)) {
                    current = chapter;
                    break;
                }
            }
            // The chapter is shown at the saved position before the page count starts.
            jumpPageToProgress(current, atStart);
            if (eBookInfo.isJDProgress()) {
                gotoJDProgressPage();
            }
            // The count runs after the first page shows, so opening does not wait for the whole
            // book to be paged.
            pageCountTask = new PageCountTask();
            pageCountTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            refreshNote();
            // Only a signed-in user syncs progress, bookmarks and notes with the server.
            if (JDReadApplicationLike.getInstance().isLogin()) {
                syncServerProgressThenUpload();
                requestSyncNote();
            }
        }
    }

    /**
     * At the opening, the server's progress of the book is asked first (a sync that sends nothing):
     * one newer than the progress the book opened with, left on another device, is where the book
     * goes. Then this device's progress and bookmarks go up.
     */
    private void syncServerProgressThenUpload() {
        // A book with neither a store id nor a server document id has nothing to ask the server
        // for, so it only uploads.
        if (eBookInfo.getJdEBook() == null && docServerId == 0) {
            syncReadProgressAndBookMark();
            return;
        }
        WebRequestHelper.post(URLText.JD_BOOK_READ_URL, eBookInfo.getJdEBook() != null
                ? RequestParamsPool.getSyncEBookReadProgressBookMark(eBookInfo.getJdEBook())
                : RequestParamsPool.getSyncDocumentReadProgressBookMark(eBookInfo.getDocument()), new ResponseCallback() {
            @Override
            public void onSuccess(String result) {
                try {
                    // The progress entries sit in the "list" of the first entry of "bookList".
                    JSONArray list = new JSONObject(result).getJSONArray("bookList").getJSONObject(0).getJSONArray("list");
                    // The local progress time the book opened with; null counts as 0, so any
                    // server entry with a time is newer.
                    Long opened = eBookInfo.getReadProgressInfo().getLocalProgress().getUpdateTime();
                    for (int i = 0; i < list.length() && !isExitBookPage; i++) {
                        Progress server = DaoManageUtils.getProgressDaoManage().fromJSON(list.getJSONObject(i));
                        // Only entries with dataType 0 that are newer move the page; each such
                        // entry jumps in turn, so the last in the list wins.
                        if (list.getJSONObject(i).optInt("dataType") == 0 && server.getUpdateTime() > (opened == null ? 0 : opened)) {
                            showPosition(server.getChapterItemRef(), server.getParaIdx(), server.getOffsetInPara());
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Upload runs after the server's answer, even when it could not be read.
                syncReadProgressAndBookMark();
            }

            @Override
            public void onFailed() {
                // A failed request still uploads this device's progress and bookmarks.
                syncReadProgressAndBookMark();
            }

            @Override
            public void onNeedLogin() {
            }
        });
    }

    /**
     * Lays out every chapter to know where each starts in the whole book, then tells the menu the
     * page count and the chapter start pages.
     */
    private class PageCountTask extends AsyncTask<Void, Void, Void> {
        /**
         * The page total of the book, set only when every chapter was paged.
         */
        private int total;

        @Override
        protected Void doInBackground(Void... params) {
            List<Chapter> chapters = eBookInfo.getChapterList();
            // Offsets add up in chapter order. E.g. chapters of 10, 25 and 8 pages start at 0, 10
            // and 35, and the total is 43.
            int offset = 0;
            for (Chapter chapter : chapters) {
                // A cancel from relayout or leaving the book stops the count before the total is
                // set.
                if (isCancelled() || isExitBookPage) {
                    return null;
                }
                chapter.doPage();
                chapter.setChapterPageOffset(offset);
                offset += chapter.getPageList().size();
            }
            for (Chapter chapter : chapters) {
                // Every chapter keeps the book's total so pages can show their place in the whole
                // book.
                chapter.setBookPageCount(offset);
            }
            total = offset;
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            if (isExitBookPage) {
                return;
            }
            // Tells the menu the page total and each chapter's start page.
            Intent intent = new Intent("com.weltetia.app.reader.readoverlayactivity.pagecountdone");
            intent.putExtra("PageCountKey", total);
            ArrayList<ChapterPageIndex> indices = new ArrayList<ChapterPageIndex>();
            for (Chapter chapter : eBookInfo.getChapterList()) {
                indices.add(new ChapterPageIndex(chapter.getPageHead(""), chapter.getChapterPageOffset()));
            }
            intent.putExtra("ChapterPageIndexListKey", indices);
            LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intent);
            if (pageAdapter != null) {
                // The page is redrawn so page numbers known only now appear.
                pageAdapter.invalidatePage();
            }
        }
    }
}
