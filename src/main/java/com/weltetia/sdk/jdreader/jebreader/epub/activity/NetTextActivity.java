/*
 * Opens a serialized text book whose table of contents and chapter text files sit in a local
 * directory, turning each table entry into a Spine and each Spine into a pageable Chapter.
 * BuildNetTextChapterTask does the first build, fetching the table of contents first when its file
 * is missing, and hands the chapter list to OpenNetTextTask. RefreshChapterTask repeats the build
 * after a purchase or catalogue change and can reopen the book at the affected chapter.
 * OpenNetTextTask resets every chapter's layout settings, pages the current chapter, starts
 * PrepareNetTextNextPrevChapterInBackground for the neighbours, and on success starts
 * NetTextWordCountTask to compute word offsets. All tasks share state through eBookInfo and the
 * task fields, and all run on AsyncTask.THREAD_POOL_EXECUTOR, so background steps of different
 * tasks can overlap.
 */
package com.weltetia.sdk.jdreader.jebreader.epub.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.weltetia.app.reader.application.JDReadApplicationLike;
import com.weltetia.app.reader.commonbusiness.nettext.NetTextBookManager;
import com.weltetia.app.reader.commonbusiness.nettext.NetTextTocRequester;
import com.weltetia.app.reader.commonbusiness.nettext.entity.NetTextTocEntity;
import com.weltetia.app.reader.commonbusiness.nettext.entity.TOCItem;
import com.weltetia.app.reader.commonbusiness.nettext.entity.TocEntity;
import com.weltetia.sdk.jdreader.common.base.db.dao_manager.ProgressDaoManager;
import com.weltetia.sdk.jdreader.common.base.utils.NetWorkUtils;
import com.weltetia.sdk.jdreader.common.base.utils.SharedPreferences.SharedPreferencesUtils;
import com.weltetia.sdk.jdreader.common.base.utils.ToastUtil;
import com.weltetia.sdk.jdreader.common.base.utils.dialog.DialogManager;
import com.weltetia.sdk.jdreader.jebreader.R;
import com.weltetia.sdk.jdreader.jebreader.epub.config.FontConstant;
import com.weltetia.sdk.jdreader.jebreader.epub.config.PageBoxConstant;
import com.weltetia.sdk.jdreader.jebreader.epub.config.PageViewConfig;
import com.weltetia.sdk.jdreader.jebreader.epub.epub.css.CSSCollection;
import com.weltetia.sdk.jdreader.jebreader.epub.epub.css.CSSUtils;
import com.weltetia.sdk.jdreader.jebreader.epub.epub.epub.Spine;
import com.weltetia.sdk.jdreader.jebreader.epub.epub.paging.Chapter;
import com.weltetia.sdk.jdreader.jebreader.epub.epub.paging.PageCalculator;
import com.weltetia.sdk.jdreader.jebreader.epub.epub.paging.PageContext;
import com.weltetia.sdk.jdreader.jebreader.epub.reading.ChapterPageIndex;
import com.weltetia.sdk.jdreader.jebreader.util.DaoManageUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public abstract class NetTextActivity extends EPubTtsActivity {


    /**
     * Holds the most recently started open task. A build, a refresh or refreshPage replaces it,
     * and the earlier task is not cancelled here.
     */
    protected OpenNetTextTask openNetTextTask;
    /**
     * Also reassigned from inside table-of-contents callbacks, so it can point to a task that a
     * callback started rather than the one excuteBuildNetTextChapterTask created.
     */
    BuildNetTextChapterTask buildNetTextChapterTask;
    /**
     * OpenNetTextTask cancels the task held here before starting a new one, so only the latest
     * neighbour paging keeps running.
     */
    protected PrepareNetTextNextPrevChapterInBackground prepareNetTextNextPrevTask;
    /**
     * Started only from OpenNetTextTask.onPostExecute, once the current chapter is paged and the
     * open did not fail.
     */
    private NetTextWordCountTask mNetTextWordCountTask;

    /**
     * Loads the stored progress for this user and book, marks its book type, and stores
     * ProgressDaoManager.clone of it as the local progress. It then copies name, author and
     * directory from the book entity. The directory becomes eBookInfo's path, which
     * refreshTocAndChapter and the refresh methods pass to the tasks as the book directory.
     */
    protected void initEbookInfo() {
        eBookInfo.getReadProgressInfo().setProgress(DaoManageUtils.getProgressDaoManage().getEbookReadProgress(userId, eBookInfo.getJdEBook().getBookId()));
        // Must follow setProgress, because it writes to the progress object that was just loaded.
        eBookInfo.getReadProgressInfo().getProgress().setBookType(4);
        eBookInfo.getReadProgressInfo().setLocalProgress(ProgressDaoManager.clone(eBookInfo.getReadProgressInfo().getProgress()));
        eBookInfo.setBookName(eBookInfo.getJdEBook().getBookName());
        eBookInfo.setAuthor(eBookInfo.getJdEBook().getAuthor());
        eBookInfo.setPath(eBookInfo.getJdEBook().getDir());
    }

    /**
     * Starts the initial chapter build for the book directory. When the table-of-contents file is
     * absent, it requests it first and builds only after a successful load. On failure it shows a
     * network error and closes the activity, because no chapters can be built without a table of
     * contents.
     */
    protected void excuteBuildNetTextChapterTask(final String path) {
        if (!isTocFileExist(path)) {

            NetTextTocRequester.loadToc(eBookInfo.getJdEBookId(), new NetTextTocRequester.TocResultCallback() {
                @Override
                public void onSuccess(NetTextTocEntity entity) {
                    buildNetTextChapterTask = new BuildNetTextChapterTask();
                    // The build task checks for the file again itself. If the file is still
                    // missing, it issues another request rather than building from nothing.
                    buildNetTextChapterTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, path);
                }

                @Override
                public void onFailed() {
                    ToastUtil.showToast(JDReadApplicationLike.getInstance().getApplication(),
                            JDReadApplicationLike.getInstance().getApplication().getResources().getString(R.string.network_connect_error));
                    finish();
                }
            });
        } else {
            buildNetTextChapterTask = new BuildNetTextChapterTask();
            buildNetTextChapterTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, path);
        }
    }

    /**
     * Returns true only when the directory exists and holds a file named after the book id with a
     * .txt suffix. Example: path "/books/77" and id 123 give "/books/77/123.txt".
     */
    protected boolean isTocFileExist(String path) {
        // A missing directory short-circuits, so the inner file check never runs for it.
        if (new File(path).exists()){
            String tocFilePath = path + File.separator + eBookInfo.getJdEBookId() + ".txt";
            if (new File(tocFilePath).exists()){
                return true;
            }
        }
        return false;
    }

    /**
     * Maps table entries to Spines in order. Entries whose volume or chapter entity is null are
     * skipped, so the result can be shorter than the input, and a null or empty input gives an
     * empty list. These spines become chapters one for one, so chapter indices count only kept
     * entries.
     */
    private List<Spine> generateSpineList(List<TocEntity> entityList, String path){
        List<Spine> result = new ArrayList<>();
        if (entityList==null || entityList.size()<=0){
            return result;
        }
        // Chapter text lives under a "content" subdirectory, one file per id. Example: path "/b"
        // and chapter id 42 give href "/b/content/42.txt".
        String dir = path + File.separator + "content";
        for (TocEntity entity : entityList) {
            // Type 0 entries read the volume entity, and every other type reads the chapter
            // entity.
            if (entity.getType() == 0) {
                if (entity.getVolumeEntity() != null) {
                    String spineIdRef = String.valueOf(entity.getVolumeEntity().getVolumeId());
                    String href = dir + File.separator + entity.getVolumeEntity().getVolumeId()+".txt";
                    Spine spine = new Spine(spineIdRef, href, 0);
                    spine.netTextType = 0;
                    spine.chapterName = entity.getVolumeEntity().getVolumeName();
                    // Volume spines always get vipFlag -1, the same value as chapters with no
                    // price. The auto-buy check in loadNextPrevChapter treats -1 like a paid
                    // chapter that has been bought.
                    spine.vipFlag = -1;
                    spine.wordCount = entity.getVolumeEntity().getWordCount();
                    result.add(spine);
                }
            } else {
                if (entity.getChapterEntity() != null) {
                    String spineIdRef = String.valueOf(entity.getChapterEntity().getChapterId());
                    String href = dir + File.separator + entity.getChapterEntity().getChapterId()+".txt";
                    Spine spine = new Spine(spineIdRef, href, 0);
                    spine.netTextType = 1;
                    spine.chapterName = entity.getChapterEntity().getChapterTitle();
                    // A zero or negative amount overrides the chapter's own flag. Example: amount
                    // 0 with vipFlag 1 stores -1, while amount 5 with vipFlag 1 stores 1.
                    if (entity.getChapterEntity().getAmount() <= 0) {
                        spine.vipFlag = -1;
                    } else {
                        spine.vipFlag = entity.getChapterEntity().getVipFlag();
                    }
                    spine.buy = entity.getChapterEntity().isBuy();
                    // NetTextWordCountTask sums these counts into each chapter's start offset.
                    spine.wordCount = entity.getChapterEntity().getOriginalWords();
                    result.add(spine);
                }
            }
        }
        return result;
    }

    /**
     * Re-pages the given chapter without a loading indicator. With a null chapter,
     * OpenNetTextTask.prepareTask picks one from the saved progress.
     */
    public void refreshPage(Chapter currentChapter) {
        openNetTextTask = new OpenNetTextTask();
        openNetTextTask.showLoading = false;
        openNetTextTask.currentChapter = currentChapter;
        openNetTextTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Runs only when logged in and connected. After the network table arrives, it starts a
     * RefreshChapterTask with default flags. Because isReOpenBook is false there, that task
     * replaces the table-of-contents and spine lists on eBookInfo but returns before touching the
     * chapter list.
     */
    protected void refreshTocAndChapter(){
        if (JDReadApplicationLike.getInstance().isLogin() && NetWorkUtils.isNetworkConnected(JDReadApplicationLike.getInstance().getApplication())){
            NetTextTocRequester.fetchTocFromNetwork(eBookInfo.getJdEBookId(), new NetTextTocRequester.TocResultCallback() {
                @Override
                public void onSuccess(NetTextTocEntity entity) {
                    new RefreshChapterTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, eBookInfo.getPath());
                }

                @Override
                public void onFailed() {
                    //does nothing
                }
            });
        }
    }

    @Override
    protected void refreshLocalCacheOfBuyedChapter(long[] updatedChapterIds, boolean isReOpenBook) {
        RefreshChapterTask task = new RefreshChapterTask();
        task.isBuyCurrentChapter = true;
        task.updatedChapterIds = updatedChapterIds;
        task.isReOpenBook = isReOpenBook;
        task.isShowLoading = true;
        task.isOpenUpdatedChapterIds = true;
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, eBookInfo.getPath());
    }

    @Override
    protected void refreshLocalCacheAfterBuyChapter(long[] updatedChapterIds, boolean isReOpenBook) {
        RefreshChapterTask task = new RefreshChapterTask();
        task.isBuyCurrentChapter = true;
        task.updatedChapterIds = updatedChapterIds;
        task.isReOpenBook = isReOpenBook;
        task.isShowLoading = true;
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, eBookInfo.getPath());
    }

    @Override
    void refreshLocalCacheForCatalogue(long chapterId, boolean isReOpenBook) {
        RefreshChapterTask task = new RefreshChapterTask();
        task.updatedChapterIds = new long[]{chapterId};
        task.isReOpenBook = isReOpenBook;
        task.isShowLoading = false;
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, eBookInfo.getPath());
    }

    /**
     * Gives each chapter its start word offset as the running sum of earlier spine word counts,
     * stores the book total on every chapter, and broadcasts both. Cancellation or a chapter
     * flagged to cancel building returns early, with no totals set and no broadcast.
     */
    public class NetTextWordCountTask extends AsyncTask<Void, Void, Void> {
        private StringBuffer chapterBlockCount = new StringBuffer();
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... params) {
            // Example: word counts 1200, 800 and 1500 give offsets 0, 1200 and 2000, and a total
            // of 3500 stored on all three chapters.
            int wordCount = 0;
            for (Chapter chapter : eBookInfo.getChapterList()) {
                if (isCancelled()) {
                    return null;
                }
                if (chapter.isCancelBuildPage()) {
                    return null;
                }
                // A chapter without a spine gets no offset set and adds nothing to the total.
                if (chapter.getSpine() != null) {
                    int curWordCount = chapter.getSpine().wordCount;
                    chapter.setChapterStartWordOffset(wordCount);
                    wordCount += curWordCount;
                }
            }
            // A second pass is needed because the total is known only after the first loop ends.
            for (Chapter chapter : eBookInfo.getChapterList()) {
                chapter.setTotalWordCount(wordCount);
            }
            sendPageCountBC(wordCount);

            // Runs on the worker thread when server progress is already synced. onPostExecute
            // separately jumps when the continue dialog set the goto flag.
            if (eBookInfo.isServerProgressSynced()) {
                gotoJDProgressPage();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            // On the UI thread, either jumps to the progress position the user accepted, or
            // refreshes the adapter so pages redraw with the new word data. Bookmarks are shown in
            // both cases.
            if (!isCancelled()) {
                if (eBookInfo.isGotoJDProgress()) {
                    //跳转JingDong进度
                    gotoJDProgressPage();
                } else {
                    if (pageAdapter != null) {
                        pageAdapter.notifyDataSetChanged();
                        pageAdapter.invalidatePage();
                    }
                }
                showAllJDBookMark();
            }
        }


        /**
         * Puts the total under "PageCountKey" and a ChapterPageIndex per non-null chapter, with
         * its page head and start offset, under "ChapterPageIndexListKey". When the chapter list
         * is null, nothing is sent.
         */
        private void sendPageCountBC(int totalWordCount) {
            Intent intent = new Intent("com.weltetia.app.reader.readoverlayactivity.pagecountdone");
            intent.putExtra("PageCountKey", totalWordCount);
            ArrayList<ChapterPageIndex> chapterPageIndices = new ArrayList<ChapterPageIndex>();
            if (eBookInfo.getChapterList() != null) {
                for (Chapter item : eBookInfo.getChapterList()) {
                    if (item != null) {
                        chapterPageIndices.add(new ChapterPageIndex(item.getPageHead(""), item.getChapterStartWordOffset()));
                    }
                }
                intent.putExtra("ChapterPageIndexListKey", chapterPageIndices);
                LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intent);
            }
        }
    }

    /**
     * Rebuilds the table of contents, spines and chapters from local files in the background. Only
     * when isReOpenBook is set and both the old and new chapter lists are non-empty does
     * onPostExecute save progress, swap in the new chapters, choose a current chapter and start a
     * new OpenNetTextTask.
     */
    public class RefreshChapterTask extends AsyncTask<String, Void, List<Chapter>> {
        public boolean isReOpenBook = false; //是否需要重新打开书籍
        public boolean isShowLoading = false;
        /**
         * Passed to readLocalToc. When isOpenUpdatedChapterIds is true, its first element also
         * selects the reopen chapter, so it must be non-null in that case.
         */
        public long[] updatedChapterIds;
        public boolean isOpenUpdatedChapterIds = false; //是否需要跳转到购买的章节指定页
        public boolean isBuyCurrentChapter;//是否购买当前章节
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected List<Chapter> doInBackground(String... doc) {
            String epubDir = doc[0];
            // Starts as an empty list, so an exception in the try block returns empty, and
            // onPostExecute then returns without changing the book.
            ArrayList<Chapter> result = new ArrayList<Chapter>();
            //解析目录信息,返回章节集合
            try {
                List<TocEntity> tocEntityList = NetTextBookManager.readLocalToc(epubDir, eBookInfo.getJdEBookId(),updatedChapterIds);
                List<TOCItem> tocItemList = NetTextBookManager.buildTocItems(tocEntityList,epubDir);
                List<Spine> spineList = generateSpineList(tocEntityList,epubDir);
                // These setters run before onPostExecute decides anything, so eBookInfo's
                // table-of-contents and spine lists change even when the book is not reopened. The
                // CSS input is an empty list and an empty path.
                eBookInfo.setTocList(tocItemList);
                eBookInfo.setPlayList(new ArrayList<>());
                eBookInfo.setSpineList(spineList);
                eBookInfo.setCssList(new ArrayList<String>());
                eBookInfo.setCssPath("");
                CSSCollection css1 = CSSUtils.processGlobalCSS(getContext(), eBookInfo.getCssList(),eBookInfo.getCssPath(),false, false);
                result = buildNetTextChapterList(eBookInfo.getSpineList(), css1);
            }catch (Exception e){
                e.printStackTrace();
            }
            return result;
        }

        @Override
        protected void onPostExecute(List<Chapter> result) {
            super.onPostExecute(result);
            if (isCancelled() || isExitBookPage) {
                return;
            }
            // The check is on the chapter list already on eBookInfo and on result. A refresh
            // therefore does nothing until the book has been opened once, or when no chapters were built.
            if (eBookInfo.getChapterList() == null || eBookInfo.getChapterList().isEmpty() || result == null || result.isEmpty()){
                return;
            }

            if (!isReOpenBook){
                return;
            }

            if (pageAdapter != null) {
                // Progress is saved from the page on screen before the list is replaced, while
                // currentPage still belongs to the old chapters.
                eBookInfo = progressManager.updateEBookProgress(pageAdapter.currentPage, eBookInfo, isShowAllNotes, SettingActivity.userId);
            }
            eBookInfo.setChapterList(result);

            Chapter currentChapter = null;
            // Matches by spine id against the first updated id, and the loop does not break, so
            // the last match wins. Example: ids {305, 306} select the chapter whose spineIdRef is
            // "305". With no match, currentChapter stays null and prepareTask falls back to the
            // saved progress or the first chapter.
            if (isOpenUpdatedChapterIds && updatedChapterIds.length > 0){
                for (Chapter chapter : result) {
                    Spine spine = chapter.getSpine();
                    if (spine != null && spine.spineIdRef != null && spine.spineIdRef.equals(String.valueOf(updatedChapterIds[0]))) {
                        currentChapter = chapter;
                    }
                }
                if (currentChapter != null) {
                    // The matched chapter gets an empty page list before it is reopened.
                    currentChapter.setPageList(new ArrayList<>());
                }
            }else {
                if (pageAdapter != null && pageAdapter.currentPage != null) {
                    Chapter currentPageChapter = pageAdapter.currentPage.getChapter();
                    // 未找到对应章节时沿用当前页所在章节
                    currentChapter = currentPageChapter;
                    // The new chapter is found by the old chapter's spine id. If the old chapter
                    // has no spine, the old chapter object itself is passed on.
                    if (currentPageChapter != null && currentPageChapter.getSpine() != null) {
                        for (Chapter chapter : result) {
                            Spine spine = chapter.getSpine();
                            if (spine != null && spine.spineIdRef != null && spine.spineIdRef.equals(currentPageChapter.getSpine().spineIdRef)) {
                                currentChapter = chapter;
                            }
                        }
                        if (currentChapter != null) {
                            currentChapter.setPageList(new ArrayList<>());
                        }
                    }
                }
            }
            // The new open task inherits the loading and buy flags and replaces the field.
            openNetTextTask = new OpenNetTextTask();
            openNetTextTask.showLoading = isShowLoading;
            openNetTextTask.currentChapter = currentChapter;
            openNetTextTask.isBuyCurrentChapter = isBuyCurrentChapter;
            openNetTextTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
        
        /**
         * Creates one Chapter per spine in order. Each Chapter has its own PageCalculator, all
         * sharing one PageContext, and each is linked to the chapter before it. Cancellation stops
         * the loop and returns the chapters built so far, and a null spine list gives an empty
         * list.
         */
        private ArrayList<Chapter> buildNetTextChapterList(List<Spine> spineList, CSSCollection css) {
            ArrayList<Chapter> result = new ArrayList<Chapter>();
            if (spineList == null) {
                return result;
            }
            // 字号换算（dp -> px）
            int textSizeLevel = SharedPreferencesUtils.getInstance().getInt(getContext(), "textsizelevel", getContext().getResources().getInteger(R.integer.default_textsize_level));
            // The stored level indexes the size table and is scaled by density. Example: a table
            // entry of 18 at density 2 gives 36, and line and block spacing are 36 times their
            // constants.
            float basePageTextSize = ePubSetting.getTextSizeLevelSet()[textSizeLevel] * PageViewConfig.getDensity();
            //行间距换算
            float pageLineSpace = basePageTextSize * PageBoxConstant.PageLineSpace;
            //段间距换算
            float pageBlockSpace = basePageTextSize * PageBoxConstant.PageBlockSpace;

            // Zero stands for no book entity or no document.
            long bookId = (eBookInfo.getJdEBook() != null) ? eBookInfo.getJdEBook().getBookId() : 0;
            long docId = (eBookInfo.getDocument() != null) ? eBookInfo.getDocument().getId() : 0;

            PageContext pageContext = new PageContext(
                    getContext(),
                    basePageTextSize,
                    pageLineSpace,
                    pageBlockSpace,
                    JDReadApplicationLike.getInstance().getHyphen());

            Chapter preChapter = null;
            for (Spine spine : spineList) {
                if (isCancelled()) {
                    break;
                }

                PageCalculator pageCalculator = new PageCalculator(
                        pageViewConfig.getPageWidth(),
                        pageViewConfig.getPageHeight(),
                        pageContext,
                        css,
                        getTextPaint());
                // The cert stays an empty string when there is no book entity.
                String cert = "";
                if (eBookInfo.getJdEBook() != null)
                    cert = eBookInfo.getJdEBook().getCert();

                Chapter chapter = new Chapter(pageCalculator, spine, cert, pagePool, eBookInfo.getTocList());
                // Indices come from the list size, so they run 0, 1, 2 and so on with no gaps.
                chapter.setChapterIndex(result.size());
                chapter.addObserver(getPageLoadObserver());

                chapter.setBookId(bookId, docId);
                chapter.setShowAllNotes(isShowAllNotes);
                chapter.setPrevChapter(preChapter);

                result.add(chapter);

                preChapter = chapter;
            }
            // In a single-chapter list, the one chapter gets both the first and last flags.
            if (result.size() > 0) {
                // 标记第一章
                result.get(0).setFirstChapter(true);
                // 标记最后一章
                result.get(result.size() - 1).setLastChapter(true);
            }
            return result;
        }

    }

    /**
     * prepareTask runs on the UI thread, shows loading, cancels the page count task and picks the
     * current chapter. The background step waits for that task to finish, resets every chapter to
     * the current font and size, pages the current chapter and starts neighbour paging. The final
     * UI step jumps to progress, syncs, starts the word count and may ask whether to continue from
     * other progress.
     */
    public class OpenNetTextTask extends AsyncTask<Void, Void, Void> {
        /**
         * When null, prepareTask picks the chapter from the saved progress, or the first chapter
         * if none matches.
         */
        public Chapter currentChapter;
        public boolean isBuyCurrentChapter;
        public boolean isCurrentChapterChangedFont = false; //是否变化了美化字体
        public boolean isChangedFontFace = false; // 是否变化了字体
        public boolean isChangedReadSpace = false;// 是否变化了阅读区域
        /**
         * Set by BuildNetTextChapterTask when the progress had no chapter reference, and passed to
         * jumpPageToProgress.
         */
        public boolean isLoadCoverPage = false; //是否有封面页
        // 是否显示Loading过程，默认显示
        public boolean showLoading = true;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            prepareTask(showLoading);
        }

        @Override
        protected Void doInBackground(Void... params) {
            if (isExitBookPage) {
                return null;
            }

            pageCountTaskMustBeDoneBefore();
            // Stays -1 unless the font or reading area changed. With -1, chapterIni resets every
            // chapter, the current one included.
            int chapterIndex = -1;
            if (isCurrentChapterChangedFont || isChangedReadSpace) {
                chapterIndex = eBookInfo.getChapterList().indexOf(currentChapter);
            }

            //设置页边距
            if (getLocalPageEdgeSpace() != PageBoxConstant.getPageMarginLeft()) {

            }

            /*
             * 字号换算（dp -> px）
             */

            int textSizeLevel = SharedPreferencesUtils.getInstance().getInt(getContext(), "textsizelevel", getContext().getResources().getInteger(R.integer.default_textsize_level));
            float basePageTextSize = ePubSetting.getTextSizeLevelSet()[textSizeLevel] * getResources().getDisplayMetrics().density;

            /*
             * 行间距
             */
            int pageLineSpace = (int) (PageBoxConstant.PageLineSpace * basePageTextSize);
            if (pageViewConfig.getLocalLineSpace() != pageLineSpace) {

            }

            /*
             * 段间距
             */
            int pageBlockSpace = (int) (PageBoxConstant.PageBlockSpace * basePageTextSize);
            if (pageViewConfig.getLocalBlockSpace() != pageBlockSpace) {

            }
            chapterIni(chapterIndex, textSizeLevel, basePageTextSize);

            // Checked again because chapterIni walks the whole chapter list and the reader may
            // have closed in the meantime.
            if (isExitBookPage) {
                return null;
            }
            //重新分页当前章节
            currentChapter.clearPage();
            startChapterDoPage(currentChapter, true);
            //在后台预分页前后章节
            if (prepareNetTextNextPrevTask != null) {
                prepareNetTextNextPrevTask.cancel(true);
            }
            int currentPageIndex = getCurrentPageIndex(currentChapter);
            // A negative index means the current page was not found, so neighbour paging is
            // skipped.
            if (currentPageIndex >= 0) {
                prepareNetTextNextPrevTask = new PrepareNetTextNextPrevChapterInBackground(currentPageIndex, currentChapter);
                prepareNetTextNextPrevTask.isBuyCurrentChapter = isBuyCurrentChapter;
                prepareNetTextNextPrevTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            if (isExitBookPage) {
                return;
            }
            // A cancelled open only dismisses the HUD and skips the jump, sync and word count.
            if (isCancelled()) {
                dismissHUD();
            } else {
                jumpPageToProgress(currentChapter, isLoadCoverPage);

                //同步时，重置进度
                if (eBookInfo.getJdEBook() != null && !eBookInfo.isServerProgressSynced()) {
                    syncReadProgressAndBookMark();
                }
                //同步时，重置进度
                if (eBookInfo.getDocument() != null && docServerId != 0 && !eBookInfo.isServerProgressSynced()) {
                    syncReadProgressAndBookMark();
                }

                // isPageFinished was set false in prepareTask, so the word count starts unless a
                // page-finished state was reached since, or the open failed.
                if (!eBookInfo.isBookOpenError() && !isPageFinished) {
                    //计算各章节的字数
                    mNetTextWordCountTask = new NetTextWordCountTask();
                    mNetTextWordCountTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                }
                hideSystemNavigation();
                // Asks whether to continue from the other progress. Cancel clears both flags.
                // Confirm sets the goto flag and jumps at once only when localChapterBlockIndex is
                // non-empty; otherwise NetTextWordCountTask.onPostExecute does the jump when it
                // sees the flag.
                if (eBookInfo.isJDProgress()) {
                    boolean isNightMode = SharedPreferencesUtils.getInstance().getBoolean(JDReadApplicationLike.getInstance().getApplication(), "nigth_model");
                    DialogManager.getCommonDialogBuilder(
                            getContext(),
                            "提示",
                            getString(R.string.progress_continue_alert),
                            "确定",
                            "取消",
                            isNightMode,
                            false,
                            new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog,
                                                    int which) {
                                    switch (which) {
                                        case DialogInterface.BUTTON_NEGATIVE:
                                            eBookInfo.setJDProgress(false);
                                            eBookInfo.setGotoJDProgress(false);
                                            break;
                                        case DialogInterface.BUTTON_POSITIVE:
                                            showLoading();
                                            eBookInfo.setGotoJDProgress(true);
                                            if (!TextUtils.isEmpty(localChapterBlockIndex)) {
                                                gotoJDProgressPage();
                                            }
                                            break;
                                        default:
                                            break;
                                    }
                                    dialog.dismiss();
                                }
                            }).create().show();
                }
                // The neighbour task has already copied this flag in doInBackground, so clearing
                // it here does not affect that run.
                isBuyCurrentChapter = false;
            }
        }

        /**
         * For each chapter, the one at chapterIndex keeps its page data with offset and book page
         * count set to -1, and every other chapter is reset. Then font path, font face when
         * changed, page size when the reading area changed, base text size and level are applied.
         * Exceptions are caught per chapter, so one failure does not stop the rest.
         */
        private void chapterIni(int chapterIndex, int textSizeLevel, float basePageTextSize) {
            int size = eBookInfo.getChapterList().size();
            for (int j = 0; j < size; ++j) {
                try {
                    Chapter item = eBookInfo.getChapterList().get(j);
                    /*
                     保留当前章节分页数据，清除其余章节分页数据。
                     */
                    if (chapterIndex == j) {
                        // -1 marks the offset and the book page count as unknown until they are
                        // counted again.
                        item.setChapterPageOffset(-1);
                        item.setBookPageCount(-1);
                    } else {
                        item.reset();
                    }
                    // 更新字体路径
                    item.setFontPath(ePubSetting.getFontPath());
                    if (isChangedFontFace) {
                        item.setFontFace(FontConstant.FONT_DEFAULT);
                    }
                    if (isChangedReadSpace) {
                        item.setPageWidth(pageViewConfig.getPageWidth());
                        item.setPageHeight(pageViewConfig.getPageHeight());
                    }
                    item.setBaseTextSize(basePageTextSize);
                    item.setTextSizeLevel(textSizeLevel);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        private void prepareTask(boolean showLoading) {
            isPageFinished = false;
            /*
                如美化字体只是更换字体，无需显示loading。
             */
            if (!isCurrentChapterChangedFont) {
                // The beautified-font case skips the loading view, as the existing comment says.
                if (showLoading) {
                    showLoading();
                }
            }
            // Cancelled here; doInBackground then waits until this task reports FINISHED before
            // paging.
            if (pageCountTask != null) {
                pageCountTask.cancel(true);
            }
            // Falls back to the first chapter, then prefers the chapter whose spine id equals the
            // progress chapter reference. Every chapter's spine must be non-null for this
            // comparison.
            if (currentChapter == null) {
                if (eBookInfo != null && eBookInfo.getChapterList() != null && eBookInfo.getChapterList().size() > 0) {
                    currentChapter = eBookInfo.getChapterList().get(0);
                }
                for (Chapter item : eBookInfo.getChapterList()) {
                    if (item.getSpine().spineIdRef.equals(eBookInfo.getReadProgressInfo().getProgress().getChapterItemRef())) {
                        currentChapter = item;
                        break;
                    }
                }
            }
        }

        /**
         * 实现当前chapter重新分页 需等待pageCount功能相关请求完成 防止并发情况下页码总数获取为0的状况
         */
        private void pageCountTaskMustBeDoneBefore() {
            // Polls every 100 ms on this worker thread until the status is FINISHED. An
            // interruption is only printed and polling continues.
            if (pageCountTask != null) {
                AsyncTask.Status pageCountTaskStatus = pageCountTask.getStatus();

                while (pageCountTaskStatus != AsyncTask.Status.FINISHED) {
                    try {
                        Thread.sleep(100);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }

                    pageCountTaskStatus = pageCountTask.getStatus();
                }
            }
        }
    }

    // 在后台对前后章节进行预分页
    public class PrepareNetTextNextPrevChapterInBackground extends AsyncTask<Void, Void, Void> {
        /**
         * Copied from the open task. When true, the next chapter may be auto-bought instead of
         * paged.
         */
        public boolean isBuyCurrentChapter;
        int currentPageIndex;
        Chapter currentChapter;

        public PrepareNetTextNextPrevChapterInBackground(int currentPageIndex, Chapter currentChapter) {
            this.currentPageIndex = currentPageIndex;
            this.currentChapter = currentChapter;
        }

        /**
         * Neighbours are paged first, then page data of chapters that are no longer needed is
         * dropped.
         */
        @Override
        public Void doInBackground(Void... params) {
            loadNextPrevChapter(currentPageIndex, currentChapter);
            clearAllPageExceptWillBeUsed(currentChapter);
            return null;
        }

        //分页完成后预加载前一章、后一章
        public void loadNextPrevChapter(int currentPageIndex, Chapter currentChapter) {
            if (isCancelled()) {
                return;
            }
            if (currentPageIndex >= 0) {
                Chapter nextChapter = getNextChapter(currentChapter);
                if (null != nextChapter) {
                    //当前章节购买时，将相邻章节分页。若后一章为付费章节，且是自动购买状态，将其分页，其它情况取消后一章分页。
                    if (isBuyCurrentChapter) {
                        // The auto-buy switch is on only when the stored int equals 1.
                        boolean isAutoBuyOpen = SharedPreferencesUtils.getInstance().getInt(getContext(), "auto_buy_switch_status") == 1 ? true : false;
                        Chapter preChapter = this.currentChapter;
                        // Auto-buy happens when the current chapter is paid and bought or free
                        // (-1), auto-buy is on, the next chapter is unbought, and TTS is not
                        // speaking. In every other case, the next chapter is paged normally.
                        if (((preChapter.getSpine().vipFlag == 1 && preChapter.getSpine().buy) || preChapter.getSpine().vipFlag == -1) && isAutoBuyOpen && nextChapter.getSpine().checkCurrentChapterIsNoBuy() && !getTTSSpeaking()) {
                            autoBuyNextChapter(nextChapter);
                        } else {
                            startChapterDoPage(nextChapter, false);
                        }
                    } else {
                        startChapterDoPage(nextChapter, false);
                    }
                }
                if (isCancelled()) {
                    return;
                }
                // The previous chapter is paged after the next one, and only if no cancel happened
                // in between.
                Chapter prevChapter = getPrevChapter(currentChapter);
                if (null != prevChapter) {
                    startChapterDoPage(prevChapter, false);
                }
            }
        }

        /*
         * 保存当前阅读章节及前后章节、进度所在章节的分页结果，清除其余分页数据。
         */
        public void clearAllPageExceptWillBeUsed(Chapter currentChapter) {
            if (null != currentChapter) {
                int index = eBookInfo.getChapterList().indexOf(currentChapter);
                if (index >= 0) {
                    for (int i = 0; i < eBookInfo.getChapterList().size(); i++) {
                        if (isCancelled()) {
                            break;
                        }
                        if (i != index - 1 && i != index && i != index + 1) {
                            Chapter chapter = eBookInfo.getChapterList().get(i);
                            boolean isLastReadChapter = (
                                    eBookInfo.getReadProgressInfo().getProgress() != null
                                            && eBookInfo.getReadProgressInfo().getProgress().getChapterItemRef() != null
                                            && eBookInfo.getReadProgressInfo().getProgress().getChapterItemRef().equals(chapter.getSpine().spineIdRef));
                            boolean isLastRemoteReadChapter = (
                                    eBookInfo.getReadProgressInfo().getBackProgress() != null
                                            && eBookInfo.getReadProgressInfo().getBackProgress().getChapterItemRef() != null
                                            && eBookInfo.getReadProgressInfo().getBackProgress().getChapterItemRef().equals(chapter.getSpine().spineIdRef));
                            boolean isCurrentReadChapter = (
                                    eBookInfo.getReadProgressInfo().getCurrentProgress() != null
                                            && eBookInfo.getReadProgressInfo().getCurrentProgress().getChapterItemRef() != null
                                            && eBookInfo.getReadProgressInfo().getCurrentProgress().getChapterItemRef().equals(chapter.getSpine().spineIdRef));

                            if (!isLastReadChapter && !isLastRemoteReadChapter && !isCurrentReadChapter) {
                                chapter.clearPage();
                            }
                        }
                    }
                } else {
                    clearAllPage();
                }
            } else {
                clearAllPage();
            }
        }

        /**
         * Clears page data of every chapter in order, and stops early on cancellation.
         */
        public void clearAllPage() {
            for (Chapter chapter : eBookInfo.getChapterList()) {
                if (isCancelled()) {
                    break;
                }
                chapter.clearPage();
            }
        }
    }


    /**
     * Performs the first build. It shows loading, builds chapters from the local table of
     * contents, and opens the book, or marks the book as failed and closes when no chapters
     * result.
     */
    public class BuildNetTextChapterTask extends AsyncTask<String, Void, List<Chapter>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoading();
        }

        @Override
        protected List<Chapter> doInBackground(String... doc) {
            final String epubDir = doc[0];
            ArrayList<Chapter> result = null;

            // When the table of contents is missing, it requests it and cancels itself. A
            // successful load starts a fresh task that repeats this check.
            if (!isTocFileExist(epubDir)) {
                NetTextTocRequester.loadToc(eBookInfo.getJdEBookId(), new NetTextTocRequester.TocResultCallback() {
                    @Override
                    public void onSuccess(NetTextTocEntity entity) {
                        buildNetTextChapterTask = new BuildNetTextChapterTask();
                        buildNetTextChapterTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, epubDir);
                    }

                    @Override
                    public void onFailed() {
                        ToastUtil.showToast(getContext(), "获取目录失败，请检查后重试！");
                        finish();
                    }
                });
                // Cancelling means onPostExecute is not called, so the null result never reaches
                // setChapterList.
                this.cancel(true);
            } else {
                result = new ArrayList<Chapter>();
                //解析目录信息,返回章节集合
                try {
                    // A null id array is passed here, unlike RefreshChapterTask, which passes its
                    // updated ids.
                    List<TocEntity> tocEntityList = NetTextBookManager.readLocalToc(epubDir, eBookInfo.getJdEBookId(),null);
                    List<TOCItem> tocItemList = NetTextBookManager.buildTocItems(tocEntityList,epubDir);
                    List<Spine> spineList = generateSpineList(tocEntityList,epubDir);
                    eBookInfo.setTocList(tocItemList);
                    eBookInfo.setPlayList(new ArrayList<>());
                    eBookInfo.setSpineList(spineList);
                    eBookInfo.setCssList(new ArrayList<String>());
                    eBookInfo.setCssPath("");

                    CSSCollection css1 = CSSUtils.processGlobalCSS(getContext(), eBookInfo.getCssList(),eBookInfo.getCssPath(),false, false);
                    result = buildNetTextChapterList(eBookInfo.getSpineList(), css1);
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
            return result;
        }

        @Override
        protected void onPostExecute(List<Chapter> result) {
            super.onPostExecute(result);
            if (isCancelled() || isExitBookPage) {
                return;
            }
            eBookInfo.setChapterList(result);
            boolean isLoadCoverPage = false;
            if (eBookInfo.getChapterList() != null && !eBookInfo.getChapterList().isEmpty()) {
                // With no saved chapter reference, reading starts at the first chapter and the
                // open task is told to load the cover page.
                if (eBookInfo.getReadProgressInfo().getProgress() != null && TextUtils.isEmpty(eBookInfo.getReadProgressInfo().getProgress().getChapterItemRef())) {
                    if (eBookInfo.getChapterList().get(0) != null && eBookInfo.getChapterList().get(0).getSpine() != null) {
                        eBookInfo.getReadProgressInfo().getProgress().setChapterItemRef(eBookInfo.getChapterList().get(0).getSpine().spineIdRef);
                        isLoadCoverPage = true;
                    }
                }
                openNetTextTask = new OpenNetTextTask();
                openNetTextTask.isLoadCoverPage = isLoadCoverPage;
                openNetTextTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            } else {
                // With no chapters, the book entity gets file state 1, book state 104 and progress
                // 0 and is saved, then a read-failure toast shows and the activity closes.
                if (eBookInfo.getJdEBook() != null) {
                    eBookInfo.getJdEBook().setFileState(1);
                    eBookInfo.getJdEBook().setBookState(104);
                    eBookInfo.getJdEBook().setProgress(0L);
                    DaoManageUtils.getEbookDaoManage().updateObject(eBookInfo.getJdEBook());
                }
                ToastUtil.showToast(getContext(),getString(R.string.file_read_fail));
                finish();
            }
        }

        /**
         * Builds chapters the same way as RefreshChapterTask.buildNetTextChapterList, with the
         * same size calculation, linking, indexing and first and last flags.
         */
        private ArrayList<Chapter> buildNetTextChapterList(List<Spine> spineList, CSSCollection css) {
            ArrayList<Chapter> result = new ArrayList<Chapter>();
            if (spineList == null) {
                return result;
            }
            // 字号换算（dp -> px）
            int textSizeLevel = SharedPreferencesUtils.getInstance().getInt(getContext(), "textsizelevel", getContext().getResources().getInteger(R.integer.default_textsize_level));
            float basePageTextSize = ePubSetting.getTextSizeLevelSet()[textSizeLevel] * PageViewConfig.getDensity();
            //行间距换算
            float pageLineSpace = basePageTextSize * PageBoxConstant.PageLineSpace;
            //段间距换算
            float pageBlockSpace = basePageTextSize * PageBoxConstant.PageBlockSpace;

            long bookId = (eBookInfo.getJdEBook() != null) ? eBookInfo.getJdEBook().getBookId() : 0;
            long docId = (eBookInfo.getDocument() != null) ? eBookInfo.getDocument().getId() : 0;

            PageContext pageContext = new PageContext(
                    getContext(),
                    basePageTextSize,
                    pageLineSpace,
                    pageBlockSpace,
                    JDReadApplicationLike.getInstance().getHyphen());

            Chapter preChapter = null;
            for (Spine spine : spineList) {
                if (isCancelled()) {
                    break;
                }

                PageCalculator pageCalculator = new PageCalculator(
                        pageViewConfig.getPageWidth(),
                        pageViewConfig.getPageHeight(),
                        pageContext,
                        css,
                        getTextPaint());
                String cert = "";
                if (eBookInfo.getJdEBook() != null)
                    cert = eBookInfo.getJdEBook().getCert();

                Chapter chapter = new Chapter(pageCalculator, spine, cert, pagePool, eBookInfo.getTocList());
                chapter.setChapterIndex(result.size());
                chapter.addObserver(getPageLoadObserver());

                chapter.setBookId(bookId, docId);
                chapter.setShowAllNotes(isShowAllNotes);
                chapter.setPrevChapter(preChapter);

                result.add(chapter);

                preChapter = chapter;
            }
            if (result.size() > 0) {
                // 标记第一章
                result.get(0).setFirstChapter(true);
                // 标记最后一章
                result.get(result.size() - 1).setLastChapter(true);
            }
            return result;
        }

    }


}
