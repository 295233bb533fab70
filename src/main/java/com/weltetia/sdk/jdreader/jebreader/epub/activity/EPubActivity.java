package com.weltetia.sdk.jdreader.jebreader.epub.activity;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.View;

import com.weltetia.app.reader.application.JDReadApplicationLike;
import com.weltetia.app.reader.commonbusiness.nettext.b.ChapterPurchaseModel;
import com.weltetia.app.reader.commonbusiness.nettext.d.PurchaseView;
import com.weltetia.sdk.jdreader.common.DocBind;
import com.weltetia.sdk.jdreader.common.Document;
import com.weltetia.sdk.jdreader.common.EbookNote;
import com.weltetia.sdk.jdreader.common.Progress;
import com.weltetia.sdk.jdreader.common.base.db.dao_manager.CommonDaoManager;
import com.weltetia.sdk.jdreader.common.base.network_framework.ResponseCallback;
import com.weltetia.sdk.jdreader.common.base.network_framework.WebRequestHelper;
import com.weltetia.sdk.jdreader.common.base.utils.RequestParamsPool;
import com.weltetia.sdk.jdreader.common.base.utils.URLText;
import com.weltetia.sdk.jdreader.common.entity.network_novel.PurchaseResultEntity;
import com.weltetia.sdk.jdreader.common.entity.network_novel.ToBuyNetWorkNovelResultEntity;
import com.weltetia.sdk.jdreader.jebreader.epub.BookReadProgressManager;
import com.weltetia.sdk.jdreader.jebreader.epub.config.PageBoxConstant;
import com.weltetia.sdk.jdreader.jebreader.epub.config.PageViewConfig;
import com.weltetia.sdk.jdreader.jebreader.epub.dialog.ReadOverlyDialog;
import com.weltetia.sdk.jdreader.jebreader.epub.domain.EBookInfo;
import com.weltetia.sdk.jdreader.jebreader.epub.epub.paging.Chapter;
import com.weltetia.sdk.jdreader.jebreader.epub.epub.paging.IReadFunction;
import com.weltetia.sdk.jdreader.jebreader.epub.epub.paging.Page;
import com.weltetia.sdk.jdreader.jebreader.epub.reading.CoverPage;
import com.weltetia.sdk.jdreader.jebreader.epub.reading.FinishPage;
import com.weltetia.sdk.jdreader.jebreader.epub.reading.ReadPageAdapter;
import com.weltetia.sdk.jdreader.jebreader.epub.reading.ReadViewPager;
import com.weltetia.sdk.jdreader.jebreader.epub.tts.TTSManager;
import com.weltetia.sdk.jdreader.jebreader.task.SyncEpubReadingdataTask;
import com.weltetia.sdk.jdreader.jebreader.util.DaoManageUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Bottom of the reading screens: holds the open book, its chapters and the page pager, walks from
 * page to page across chapters, lays chapters out, jumps to the saved progress and stores it.
 */
public abstract class EPubActivity extends SettingActivity implements IReadFunction, IJumpPage {

    /**
     * The reader's pager adapter: pages shown relative to the page being read.
     */
    public static class BookPagerAdapter extends ReadPageAdapter {
        public BookPagerAdapter(ReadViewPager viewPager, IReadFunction readFunction, PageSource pageSource) {
            super(viewPager, readFunction, pageSource);
        }
    }

    protected EBookInfo eBookInfo;
    public BookPagerAdapter pageAdapter;
    protected ReadViewPager viewPager;
    protected BookReadProgressManager progressManager;
    protected SyncEpubReadingdataTask syncReadingdataTask = new SyncEpubReadingdataTask();
    protected TTSManager mTTSManager;
    protected ReadOverlyDialog readOverlayDialog;
    protected AsyncTask<Void, Void, Void> pageCountTask;
    protected List<Page> pagePool = new ArrayList<Page>();

    public boolean isNetText = false;
    protected boolean isExitBookPage = false;
    protected boolean isPageFinished = false;
    protected boolean isShowAllNotes = false;
    protected boolean isShowBookCover = false;
    protected long docServerId = 0;
    protected String localTocPageIndex = "";
    protected String localChapterPageIndex = "";
    protected String localChapterBlockIndex = "";
    private ProgressDialog loadingDialog;

    public EBookInfo getEBookInfo() {
        return eBookInfo;
    }

    protected final ReadPageAdapter.PageSource pageSource = new ReadPageAdapter.PageSource() {
        @Override
        public Page getNextPage(Page page) {
            return EPubActivity.this.getNextPage(page);
        }

        @Override
        public Page getPrevPage(Page page) {
            return EPubActivity.this.getPrevPageOf(page);
        }

        @Override
        public void onCurrentPageChanged(Page page) {
            EPubActivity.this.onCurrentPageChanged(page);
        }
    };

    /**
     * Builds the pager adapter on the reader's pager.
     */
    protected void iniPageAdapter(ReadViewPager pager) {
        viewPager = pager;
        pageAdapter = new BookPagerAdapter(pager, this, pageSource);
        pager.setAdapter(pageAdapter);
    }

    protected void onCurrentPageChanged(Page page) {
        if (page != null && !(page instanceof CoverPage) && !(page instanceof FinishPage)
                && page.getChapter() != null && progressManager != null && eBookInfo != null) {
            eBookInfo = progressManager.updateEBookProgress(page, eBookInfo, isShowAllNotes, userId);
            eBookInfo.setProgressChange(true);
        }
    }

    /**
     * The page after the given one: the next page of its chapter, else the first page of the next
     * chapter (laid out now), else the finish page.
     */
    public Page getNextPage(Page page) {
        if (page == null || page instanceof FinishPage) {
            return null;
        }
        if (page instanceof CoverPage) {
            return ((CoverPage) page).getNextPage();
        }
        Chapter chapter = page.getChapter();
        if (chapter == null) {
            return null;
        }
        Page next = chapter.getNextPage(page);
        if (next != null) {
            return next;
        }
        Chapter nextChapter = getNextChapter(chapter);
        while (nextChapter != null) {
            startChapterDoPage(nextChapter, false);
            if (nextChapter.getFirstPage() != null && !nextChapter.getFirstPage().getLineList().isEmpty()) {
                return nextChapter.getFirstPage();
            }
            nextChapter = getNextChapter(nextChapter);
        }
        return new FinishPage(page);
    }

    /**
     * The page before the given one, across chapters; the cover page before the first page when
     * the book has one.
     */
    protected Page getPrevPageOf(Page page) {
        if (page == null || page instanceof CoverPage) {
            return null;
        }
        if (page instanceof FinishPage) {
            return ((FinishPage) page).getPrevPage();
        }
        Chapter chapter = page.getChapter();
        if (chapter == null) {
            return null;
        }
        Page prev = chapter.getPrevPage(page);
        if (prev != null) {
            return prev;
        }
        Chapter prevChapter = getPrevChapter(chapter);
        while (prevChapter != null) {
            startChapterDoPage(prevChapter, false);
            if (prevChapter.getLastPage() != null && !prevChapter.getLastPage().getLineList().isEmpty()) {
                return prevChapter.getLastPage();
            }
            prevChapter = getPrevChapter(prevChapter);
        }
        if (isShowBookCover && !TextUtils.isEmpty(eBookInfo.getCoverPath())) {
            return new CoverPage(page, eBookInfo.getCoverPath(), pageViewConfig.getScreenWidth(), pageViewConfig.getScreenHeight());
        }
        return null;
    }

    public Chapter getNextChapter(Chapter chapter) {
        List<Chapter> list = eBookInfo.getChapterList();
        int index = list == null ? -1 : list.indexOf(chapter);
        return (index >= 0 && index + 1 < list.size()) ? list.get(index + 1) : null;
    }

    public Chapter getPrevChapter(Chapter chapter) {
        List<Chapter> list = eBookInfo.getChapterList();
        int index = list == null ? -1 : list.indexOf(chapter);
        return index > 0 ? list.get(index - 1) : null;
    }

    /**
     * Lays the chapter out (when it has no pages yet).
     */
    protected void startChapterDoPage(Chapter chapter, boolean isCurrentChapter) {
        if (chapter != null && !isExitBookPage) {
            chapter.doPage();
        }
    }

    /**
     * Index, in the chapter's pages, of the page the saved progress points at; -1 when the
     * chapter has no pages.
     */
    protected int getCurrentPageIndex(Chapter chapter) {
        if (chapter == null || !chapter.isChapterPageReady()) {
            return -1;
        }
        Page page = getProgressPage(chapter);
        return Math.max(0, chapter.getPageList().indexOf(page));
    }

    private Page getProgressPage(Chapter chapter) {
        Progress progress = eBookInfo.getReadProgressInfo().getProgress();
        if (progress != null && chapter.getSpine() != null
                && chapter.getSpine().spineIdRef != null
                && chapter.getSpine().spineIdRef.equals(progress.getChapterItemRef())) {
            int para = progress.getParaIdx() == null ? 0 : progress.getParaIdx();
            int offset = progress.getOffsetInPara() == null ? 0 : progress.getOffsetInPara();
            return chapter.getPageByParaIndex(para, offset);
        }
        return chapter.getFirstPage();
    }

    /**
     * Shows the page of the chapter that the saved progress points at (the cover page first when
     * asked and the book has one).
     */
    @Override
    public void jumpPageToProgress(Chapter chapter, boolean isLoadCoverPage) {
        dismissHUD();
        if (chapter == null || pageAdapter == null) {
            return;
        }
        startChapterDoPage(chapter, true);
        Page page = getProgressPage(chapter);
        if (isLoadCoverPage && isShowBookCover && !TextUtils.isEmpty(eBookInfo.getCoverPath())) {
            page = new CoverPage(page, eBookInfo.getCoverPath(), pageViewConfig.getScreenWidth(), pageViewConfig.getScreenHeight());
        }
        isPageFinished = true;
        pageAdapter.setCurrentPage(page);
    }

    /**
     * Sends progress and bookmarks to the server; an own document's only once its server id is
     * known, as they go up under it.
     */
    protected void syncReadProgressAndBookMark() {
        syncReadingdataTask.syncBookMarkAndProgressToServer(eBookInfo, docServerId, pageAdapter);
        eBookInfo.setServerProgressSynced(true);
    }

    /**
     * Goes to the paragraph of a progress given by paragraph index only (JD-style progress): the
     * index counts the paragraphs of the whole book, chapter after chapter. It is the progress the
     * book was opened with, as the page first shown has moved the progress since.
     */
    protected void gotoJDProgressPage() {
        eBookInfo.setGotoJDProgress(false);
        eBookInfo.setJDProgress(false);
        final Progress progress = eBookInfo.getReadProgressInfo().getLocalProgress();
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                int para = progress.getParaIdx() == null ? 0 : progress.getParaIdx();
                for (Chapter chapter = eBookInfo.getChapterList().isEmpty() ? null : eBookInfo.getChapterList().get(0);
                     chapter != null; chapter = getNextChapter(chapter)) {
                    if (para < chapter.getBlockCount() || getNextChapter(chapter) == null) {
                        startChapterDoPage(chapter, true);
                        dismissHUD();
                        pageAdapter.setCurrentPage(chapter.getPageByParaIndex(para,
                                progress.getOffsetInPara() == null ? 0 : progress.getOffsetInPara()));
                        return;
                    }
                    para -= chapter.getBlockCount();
                }
            }
        });
    }

    protected void showAllJDBookMark() {
        if (progressManager != null && eBookInfo != null) {
            progressManager.showAllBookMarks(eBookInfo, userId);
        }
    }

    /**
     * Buys the next paid chapter (auto-buy is on); once bought its content is fetched and the book
     * laid out again. When the purchase fails the chapter is laid out unbought, offering its price.
     */
    protected void autoBuyNextChapter(final Chapter chapter) {
        final long chapterId = Long.parseLong(chapter.getSpine().spineIdRef);
        new ChapterPurchaseModel(this, new PurchaseView() {
            @Override
            public void getChaptersPricesInfoSuccess(PurchaseResultEntity entity) {
            }

            @Override
            public void getChaptersPricesInfoFailed() {
            }

            @Override
            public void toBuyChaptersSuccess(ToBuyNetWorkNovelResultEntity entity) {
                refreshLocalCacheAfterBuyChapter(new long[]{chapterId}, true);
            }

            @Override
            public void toBuyChaptersFailed() {
                AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {
                    @Override
                    public void run() {
                        startChapterDoPage(chapter, false);
                    }
                });
            }
        }).toBuyChapters(eBookInfo.getJdEBookId(), chapterId, 1);
    }

    protected int getLocalPageEdgeSpace() {
        return pageViewConfig.getLocalPageEdgeSpace();
    }

    protected void hideSystemNavigation() {
        if (viewPager != null) {
            viewPager.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE);
        }
    }

    protected void showLoading() {
        if (isFinishing()) {
            return;
        }
        if (loadingDialog == null) {
            loadingDialog = new ProgressDialog(this);
            loadingDialog.setCancelable(false);
        }
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    protected void dismissHUD() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    /**
     * The server's id of an own document, which its notes and bookmarks are synced under: the one
     * known already, or asked of the server (by name and OPF MD5) for a signed-in user and bound to
     * the user; the note sync follows the answer.
     */
    protected void requestDocumentServerIDTask() {
        final Document document = eBookInfo.getDocument();
        DocBind bind = CommonDaoManager.getDocBindDaoManager().queryDocBindByUserPinAndDocumentId(document.getId(), userId);
        if (bind != null && bind.getServerId() != null) {
            docServerId = bind.getServerId();
        } else if (document.getServerId() != null) {
            docServerId = document.getServerId();
        } else if (JDReadApplicationLike.getInstance().isLogin()) {
            WebRequestHelper.post(URLText.synServerId, RequestParamsPool.getDocBindParams(document.getBookName(), document.getOpfMd5()), new ResponseCallback() {
                @Override
                public void onSuccess(String result) {
                    try {
                        docServerId = new JSONObject(result).getLong("document_id");
                    } catch (JSONException e) {
                        return;
                    }
                    CommonDaoManager.getDocBindDaoManager().insertOrUpdateDocBind(new DocBind(null, document.getId(), docServerId, userId));
                    if (!isExitBookPage) {
                        requestSyncNote();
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
    }

    /**
     * Reads the notes of every chapter again from the database and redraws the pages.
     */
    protected void refreshNote() {
        loadChapterNotes(null);
        if (pageAdapter != null) {
            pageAdapter.invalidatePage();
        }
    }

    /**
     * Gives every chapter its notes from the database; stops early when the task is cancelled.
     */
    private void loadChapterNotes(AsyncTask<?, ?, ?> task) {
        if (eBookInfo == null || eBookInfo.getChapterList() == null) {
            return;
        }
        long bookId = eBookInfo.getJdEBook() != null ? eBookInfo.getJdEBook().getBookId() : 0;
        long docId = eBookInfo.getDocument() != null ? eBookInfo.getDocument().getId() : 0;
        for (Chapter chapter : eBookInfo.getChapterList()) {
            if (isExitBookPage || (task != null && task.isCancelled())) {
                return;
            }
            if (chapter.getSpine() != null) {
                List<EbookNote> notes = DaoManageUtils.getEbookNoteDaoManager()
                        .listChapterReadNote(bookId, docId, chapter.getSpine().spineIdRef);
                chapter.setNoteList(notes == null ? new ArrayList<EbookNote>() : notes);
            }
        }
    }

    /**
     * Loads the chapters' notes off the UI thread (after notes were pulled from the server) and
     * redraws the pages.
     */
    protected class PrepareChapterDataTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... params) {
            loadChapterNotes(this);
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            if (!isExitBookPage && pageAdapter != null) {
                pageAdapter.invalidatePage();
            }
        }
    }

    protected String getBookCoverPath() {
        return eBookInfo == null ? null : eBookInfo.getCoverPath();
    }

    /**
     * Pulls the notes of the book from the server (EPubNoteActivity).
     */
    protected abstract void requestSyncNote();

    protected abstract void refreshLocalCacheOfBuyedChapter(long[] updatedChapterIds, boolean isReOpenBook);

    protected abstract void refreshLocalCacheAfterBuyChapter(long[] updatedChapterIds, boolean isReOpenBook);

    abstract void refreshLocalCacheForCatalogue(long chapterId, boolean isReOpenBook);

    @Override
    protected void onDestroy() {
        isExitBookPage = true;
        dismissHUD();
        super.onDestroy();
    }
}
