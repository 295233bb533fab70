package com.weltetia.sdk.jdreader.jebreader.epub;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.DialogInterface;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ViewGroup;

import com.weltetia.app.reader.application.JDReadApplicationLike;
import com.weltetia.app.reader.commonbusiness.nettext.entity.TOCItem;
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

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The reading screen the app opens for EPUB books and documents (and net text). Extras: EbookIdKey
 * (a store book), DocIdKey (an own document) or BookPathKey (an .epub file or an unpacked book
 * directory). Taps on the left/right third turn the page, a tap in the middle opens the menu.
 */
public class BookPageViewActivity extends NetTextActivity {
    public static final String EBOOK_ID_KEY = "EbookIdKey";
    public static final String DOC_ID_KEY = "DocIdKey";
    public static final String BOOK_PATH_KEY = "BookPathKey";
    private static final int REQUEST_NOTES = 31;

    private GestureDetector gestureDetector;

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
        userId = JDReadApplicationLike.getInstance().getLoginUserPin();
        iniBaseSetting(this);
        progressManager = new BookReadProgressManager(this);
        iniTtsEventObjectAndCountDownObject();
        EventBus.getDefault().register(this);

        Intent intent = getIntent();
        long ebookId = intent.getLongExtra(EBOOK_ID_KEY, 0);
        long docId = intent.getLongExtra(DOC_ID_KEY, 0);
        String bookPath = intent.getStringExtra(BOOK_PATH_KEY);
        eBookInfo = new EBookInfo(ebookId, docId, userId);

        iniEPubViewSettings(this, ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        iniPageAdapter(getViewPager());
        getBookPageInfo(true);

        gestureDetector = new GestureDetector(this, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                onPageTap(e.getX());
                return true;
            }
        });

        if (eBookInfo.getJdEBook() != null && eBookInfo.getJdEBook().getFormat() != null
                && eBookInfo.getJdEBook().getFormat() == 4) {
            isNetText = true;
            initEbookInfo();
            excuteBuildNetTextChapterTask(eBookInfo.getPath());
            return;
        }
        if (!TextUtils.isEmpty(bookPath)) {
            eBookInfo.setPath(bookPath);
        }
        LocalBroadcastManager.getInstance(this).registerReceiver(readingReceiver, getReadingActionIntentFilter());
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
                relayout();
            }
        }
    };

    private int getTextSizeLevel() {
        return SharedPreferencesUtils.getInstance().getInt(this, "textsizelevel",
                getResources().getInteger(R.integer.default_textsize_level));
    }

    /**
     * Line and paragraph spacing follow the text size and the chosen spacing levels.
     */
    private PageContext newPageContext(float textSize) {
        return new PageContext(this, textSize, textSize * PageBoxConstant.PageLineSpace,
                textSize * PageBoxConstant.PageBlockSpace, JDReadApplicationLike.getInstance().getHyphen());
    }

    /**
     * Lays every chapter out again with the current text size, spacing and page size, and shows
     * the page holding the current reading position.
     */
    protected void relayout() {
        if (isNetText || eBookInfo.getChapterList() == null || eBookInfo.getChapterList().isEmpty()) {
            return;
        }
        if (pageCountTask != null) {
            pageCountTask.cancel(true);
        }
        iniEPubViewSettings(this, ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        int textSizeLevel = getTextSizeLevel();
        float textSize = ePubSetting.getTextSizeLevelSet()[textSizeLevel] * PageViewConfig.getDensity();
        PageContext pageContext = newPageContext(textSize);
        Chapter current = eBookInfo.getChapterList().get(0);
        if (pageAdapter.currentPage != null && pageAdapter.currentPage.getChapter() != null) {
            current = pageAdapter.currentPage.getChapter();
        }
        for (Chapter chapter : eBookInfo.getChapterList()) {
            chapter.reset();
            chapter.getPageCalculator().setPageContext(pageContext);
            chapter.setPageWidth(pageViewConfig.getPageWidth());
            chapter.setPageHeight(pageViewConfig.getPageHeight());
            chapter.setBaseTextSize(textSize);
            chapter.setTextSizeLevel(textSizeLevel);
        }
        jumpPageToProgress(current, false);
        pageCountTask = new PageCountTask();
        pageCountTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    protected void onDestroy() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(readingReceiver);
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Left third: previous page; right third: next page; middle: the reading menu.
     */
    protected void onPageTap(float x) {
        if (pageAdapter == null) {
            return;
        }
        if (x < PageViewConfig.getLeftClickX()) {
            pageAdapter.goToPrev(true);
        } else if (x > PageViewConfig.getRightClickX()) {
            pageAdapter.goToNext(true);
        } else {
            showReadOverlay();
        }
    }

    private String getUserPin() {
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
        mark.setBookType(2);
        mark.setChapterTitle(page.getPageHead());
        mark.setChapterItemRef(page.getChapter().getSpine().spineIdRef);
        mark.setChapterId(page.getPlayOrder());
        mark.setParaIndex(page.getParaIndex());
        mark.setOffsetInPara(page.getOffsetInPara());
        mark.setPdfPage(0);
        String text = page.getText().replace('\n', ' ').trim();
        mark.setDigest(text.length() > 60 ? text.substring(0, 60) : text);
        mark.setCreateTime(now);
        mark.setUpdateAt(now);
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
        if (chapter == null || chapter.getSpine() == null) {
            return result;
        }
        List<BookMark> marks = DaoManageUtils.getBookMarkDaoManage().getAllBookMarksOfChapterItemref(getUserPin(),
                eBookInfo.getJdEBookId(), eBookInfo.getOwnDocumentId(), chapter.getSpine().spineIdRef);
        if (marks == null) {
            return result;
        }
        Page next = chapter.getNextPage(page);
        for (BookMark mark : marks) {
            if (mark.getOperationState() != null && mark.getOperationState() == 3) {
                continue;
            }
            int para = mark.getParaIndex() == null ? 0 : mark.getParaIndex();
            int offset = mark.getOffsetInPara() == null ? 0 : mark.getOffsetInPara();
            boolean afterStart = para > page.getParaIndex()
                    || (para == page.getParaIndex() && offset >= page.getOffsetInPara());
            boolean beforeNext = next == null || para < next.getParaIndex()
                    || (para == next.getParaIndex() && offset < next.getOffsetInPara());
            if (afterStart && beforeNext) {
                result.add(mark);
            }
        }
        return result;
    }

    protected void showReadOverlay() {
        if (readOverlayDialog == null) {
            readOverlayDialog = new ReadOverlyDialog(this, ReadOverlyDialog.BOOK_TYPE_EPUB);
            readOverlayDialog.setOnReadSettingListener(readSettingListener);
            ((ViewGroup) findViewById(R.id.read_overly_container)).addView(readOverlayDialog.getmView(),
                    new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        Page page = pageAdapter.currentPage;
        readOverlayDialog.setMarked(page != null && !getPageBookMarks(page).isEmpty());
        readOverlayDialog.show();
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
        if (eBookInfo.getTocList() != null) {
            for (TOCItem item : eBookInfo.getTocList()) {
                Chapter target = null;
                String src = item.contentSrc == null ? "" : item.contentSrc;
                int hash = src.indexOf('#');
                if (hash >= 0) {
                    src = src.substring(0, hash);
                }
                for (Chapter chapter : chapters) {
                    if (chapter.getSpine() != null && chapter.getSpine().href != null
                            && !src.isEmpty() && chapter.getSpine().href.endsWith(src)) {
                        target = chapter;
                        break;
                    }
                }
                if (target != null) {
                    StringBuilder indent = new StringBuilder();
                    for (int i = 0; i < item.level; i++) {
                        indent.append("    ");
                    }
                    titles.add(indent + (item.navLabel == null ? "" : item.navLabel));
                    targets.add(target);
                }
            }
        }
        if (targets.isEmpty()) {
            for (Chapter chapter : chapters) {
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
        return readOverlayDialog != null && readOverlayDialog.getState() == ReadOverlyDialog.SHOW_STATE;
    }

    /**
     * What the reading menu asks of this screen.
     */
    private final OnReadSettingListener readSettingListener = new OnReadSettingListener() {
        @Override
        public void onBackClick() {
            finish();
        }

        @Override
        public void onHightSettingClick() {
        }

        @Override
        public void onBookMarkClick(boolean isCollect) {
            Page page = pageAdapter.currentPage;
            if (page == null || page.getChapter() == null || page.getChapter().getSpine() == null) {
                return;
            }
            if (isCollect) {
                DaoManageUtils.getBookMarkDaoManage().insertOrUpdateBookMark(newBookMark(page));
            } else {
                for (BookMark mark : getPageBookMarks(page)) {
                    if (eBookInfo.getDocument() != null) {
                        DaoManageUtils.getBookMarkDaoManage().deleteDocumentMark(getUserPin(), mark);
                    } else {
                        DaoManageUtils.getBookMarkDaoManage().deleteEbookMark(getUserPin(), mark);
                    }
                }
            }
        }

        @Override
        public void onCatlogClick() {
            showCatalog();
        }

        @Override
        public WordProgressInfo getChapterNameByProgress(int currentProgress) {
            if (eBookInfo.getChapterList() == null) {
                return null;
            }
            Chapter found = null;
            for (Chapter chapter : eBookInfo.getChapterList()) {
                if (chapter.getChapterPageOffset() >= 0 && chapter.getChapterPageOffset() <= currentProgress) {
                    found = chapter;
                }
            }
            return found == null ? null : new WordProgressInfo(found.getPageHead(""), found.getChapterIndex());
        }

        @Override
        public void onToBookDetail() {
        }

        @Override
        public void onBookComments() {
        }

        @Override
        public void onBuyFullBookClick() {
        }

        @Override
        public void onPlayListClick() {
        }

        @Override
        public void onClickOrientation(int position) {
        }

        @Override
        public void onClickScrollUpAndDown(int position) {
        }

        @Override
        public boolean onClickBefore() {
            Chapter chapter = pageAdapter.currentPage == null ? null : getPrevChapter(pageAdapter.currentPage.getChapter());
            if (chapter == null) {
                return false;
            }
            startChapterDoPage(chapter, true);
            pageAdapter.setCurrentPage(chapter.getFirstPage());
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
            SaveIntentData.setOutlineItems(outline);
            Intent intent = new Intent(BookPageViewActivity.this, BookNoteListActivity.class);
            intent.putExtra(BookNoteListActivity.EBOOK_ID, eBookInfo.getJdEBookId());
            intent.putExtra(BookNoteListActivity.DOCUMENT_ID, eBookInfo.getOwnDocumentId());
            intent.putExtra(BookNoteListActivity.USER_ID, userId == null ? "" : userId);
            startActivityForResult(intent, REQUEST_NOTES);
        }

        @Override
        public void onExitSpeechClick() {
            if (mTTSManager != null) {
                mTTSManager.stopTTS();
            }
            noScrollControl(false);
        }

        @Override
        public void onSettingTTS() {
            requestPermission();
        }

        @Override
        public void onShareBook() {
        }

        @Override
        public void onAboutBook() {
        }
    };

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (gestureDetector != null && !isOverlayShowing()) {
            gestureDetector.onTouchEvent(ev);
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean volumePage = SharedPreferencesUtils.getInstance().getBoolean(this, "volume_page", true);
        if (volumePage && pageAdapter != null && !getTTSSpeaking()) {
            if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
                pageAdapter.goToNext(true);
                return true;
            } else if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
                pageAdapter.goToPrev(true);
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * A note chosen in the note list: the page holding it is shown.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_NOTES || resultCode != RESULT_OK || data == null
                || eBookInfo.getChapterList() == null) {
            return;
        }
        String chapterRef = data.getStringExtra(BookNoteListActivity.CHAPTER_ITEM_REF);
        for (Chapter chapter : eBookInfo.getChapterList()) {
            if (chapter.getSpine() != null && chapter.getSpine().spineIdRef.equals(chapterRef)) {
                startChapterDoPage(chapter, true);
                Object para = data.getExtras().get(BookNoteListActivity.PARA_INDEX);
                Object offset = data.getExtras().get(BookNoteListActivity.OFFSET_IN_PARA);
                pageAdapter.setCurrentPage(chapter.getPageByParaIndex(
                        para instanceof Number ? ((Number) para).intValue() : 0,
                        offset instanceof Number ? ((Number) offset).intValue() : 0));
                break;
            }
        }
    }

    /**
     * Starts reading aloud from the page being read.
     */
    public void requestPermission() {
        initTTS();
        if (mTTSManager != null) {
            mTTSManager.setCanAutoRun(true);
            mTTSManager.startSpeech(true);
            noScrollControl(true);
        }
    }

    @Override
    protected void checkIsBuyedCurrBook() {
        // Store books open here only when they are on the user's shelf; buying is done elsewhere.
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (pageAdapter != null && pageAdapter.currentPage != null && eBookInfo.getChapterList() != null) {
            syncReadingdataTask.saveReadingData(eBookInfo, pageAdapter);
        }
    }

    /**
     * Unpacks the book when needed, reads its package and builds one chapter per spine item, then
     * shows the page of the saved progress and counts the pages of the whole book.
     */
    private class OpenEpubTask extends AsyncTask<String, Void, List<Chapter>> {
        private String coverPath = "";

        @Override
        protected void onPreExecute() {
            showLoading();
        }

        @Override
        protected List<Chapter> doInBackground(String... params) {
            List<Chapter> result = new ArrayList<Chapter>();
            try {
                File file = new File(params[0]);
                File dir = file;
                if (!file.isDirectory()) {
                    dir = new File(getCacheDir(), "epub" + File.separator + Math.abs(file.getAbsolutePath().hashCode()));
                    EpubPackage.unzip(file, dir);
                }
                EpubPackage pkg = EpubPackage.parse(dir);
                if (TextUtils.isEmpty(eBookInfo.getBookName())) {
                    eBookInfo.setBookName(pkg.title);
                    eBookInfo.setAuthor(pkg.author);
                }
                eBookInfo.setSpineList(pkg.spineList);
                eBookInfo.setTocList(pkg.tocList);
                eBookInfo.setCssList(pkg.cssList);
                eBookInfo.setCssPath(new File(pkg.opfPath).getParent());
                if (pkg.coverPath != null) {
                    coverPath = pkg.coverPath;
                }
                CSSCollection css = CSSUtils.processGlobalCSS(getContext(), eBookInfo.getCssList(), eBookInfo.getCssPath(), false, false);

                int textSizeLevel = getTextSizeLevel();
                float textSize = ePubSetting.getTextSizeLevelSet()[textSizeLevel] * PageViewConfig.getDensity();
                PageContext pageContext = newPageContext(textSize);
                long bookId = eBookInfo.getJdEBook() != null ? eBookInfo.getJdEBook().getBookId() : 0;
                long docId = eBookInfo.getDocument() != null ? eBookInfo.getDocument().getId() : 0;
                Chapter prev = null;
                for (Spine spine : pkg.spineList) {
                    PageCalculator calculator = new PageCalculator(pageViewConfig.getPageWidth(),
                            pageViewConfig.getPageHeight(), pageContext, css, getTextPaint());
                    Chapter chapter = new Chapter(calculator, spine, "", pagePool, eBookInfo.getTocList());
                    chapter.setChapterIndex(result.size());
                    chapter.addObserver(getPageLoadObserver());
                    chapter.setBookId(bookId, docId);
                    chapter.setShowAllNotes(isShowAllNotes);
                    chapter.setPrevChapter(prev);
                    chapter.setBaseTextSize(textSize);
                    chapter.setTextSizeLevel(textSizeLevel);
                    result.add(chapter);
                    prev = chapter;
                }
                if (!result.isEmpty()) {
                    result.get(0).setFirstChapter(true);
                    result.get(result.size() - 1).setLastChapter(true);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        }

        @Override
        protected void onPostExecute(List<Chapter> chapters) {
            if (isExitBookPage) {
                return;
            }
            eBookInfo.setChapterList(chapters);
            if (chapters.isEmpty()) {
                dismissHUD();
                eBookInfo.setBookOpenError(true);
                pageAdapter.loadErrorPage();
                ToastUtil.showToast(getContext(), getString(R.string.file_read_fail));
                return;
            }
            confirmCoverPage(coverPath);
            Chapter current = chapters.get(0);
            String chapterRef = eBookInfo.getReadProgressInfo().getProgress() == null ? null
                    : eBookInfo.getReadProgressInfo().getProgress().getChapterItemRef();
            boolean atStart = TextUtils.isEmpty(chapterRef);
            for (Chapter chapter : chapters) {
                if (chapter.getSpine().spineIdRef.equals(chapterRef)) {
                    current = chapter;
                    break;
                }
            }
            jumpPageToProgress(current, atStart);
            pageCountTask = new PageCountTask();
            pageCountTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    /**
     * Lays out every chapter to know where each starts in the whole book, then tells the menu the
     * page count and the chapter start pages.
     */
    private class PageCountTask extends AsyncTask<Void, Void, Void> {
        private int total;

        @Override
        protected Void doInBackground(Void... params) {
            List<Chapter> chapters = eBookInfo.getChapterList();
            int offset = 0;
            for (Chapter chapter : chapters) {
                if (isCancelled() || isExitBookPage) {
                    return null;
                }
                chapter.doPage();
                chapter.setChapterPageOffset(offset);
                offset += chapter.getPageList().size();
            }
            for (Chapter chapter : chapters) {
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
            Intent intent = new Intent("com.weltetia.app.reader.readoverlayactivity.pagecountdone");
            intent.putExtra("PageCountKey", total);
            ArrayList<ChapterPageIndex> indices = new ArrayList<ChapterPageIndex>();
            for (Chapter chapter : eBookInfo.getChapterList()) {
                indices.add(new ChapterPageIndex(chapter.getPageHead(""), chapter.getChapterPageOffset()));
            }
            intent.putExtra("ChapterPageIndexListKey", indices);
            LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intent);
            if (pageAdapter != null) {
                pageAdapter.invalidatePage();
            }
        }
    }
}
