/*
 * Keeps an EPUB book's reading position in the Progress held by an EBookInfo's read-progress info,
 * and saves it through the progress DAO keyed by user pin plus either the getJdEBook book id or
 * the local document id. The two init methods load the stored Progress, set book type 2, keep a
 * clone as the local progress, and fill in the book's name, author and content path; the
 * getJdEBook variant also calls JDDecryptUtil.ini first. After that, updateEBookProgress, the two
 * go-to methods and getChaptPercent work out the position and a percent from a Page or Chapter.
 * showAllBookMarks fills in missing chapter refs on bookmarks on a background thread and reports
 * them with local broadcasts, using the Context given to the constructor.
 */
package com.weltetia.sdk.jdreader.jebreader.epub;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.weltetia.app.reader.application.JDReadApplicationLike;
import com.weltetia.app.reader.commonbusiness.nettext.NetTextBookManager;
import com.weltetia.app.reader.data.DrmTools;
import com.weltetia.app.reader.util.SecretKeyUtil;
import com.weltetia.sdk.jdreader.common.BookMark;
import com.weltetia.sdk.jdreader.common.Document;
import com.weltetia.sdk.jdreader.common.Ebook;
import com.weltetia.sdk.jdreader.common.Progress;
import com.weltetia.sdk.jdreader.common.ReadingData;
import com.weltetia.sdk.jdreader.common.base.db.dao_manager.ProgressDaoManager;
import com.weltetia.sdk.jdreader.common.base.utils.StoragePath;
import com.weltetia.sdk.jdreader.jebreader.epub.domain.EBookInfo;
import com.weltetia.sdk.jdreader.jebreader.epub.epub.JDDecryptUtil;
import com.weltetia.sdk.jdreader.jebreader.epub.epub.paging.Chapter;
import com.weltetia.sdk.jdreader.jebreader.epub.epub.paging.Page;
import com.weltetia.sdk.jdreader.jebreader.epub.reading.CoverPage;
import com.weltetia.sdk.jdreader.jebreader.epub.reading.FinishPage;
import com.weltetia.sdk.jdreader.jebreader.util.DaoManageUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 阅读进度管理类
 */
public class BookReadProgressManager {

    // 书签段落位置超出所有章节时发送的广播标识
    public static String ACTION_SETJDPROGRESS_FALSE = "com.weltetia.app.reader.setprogressfalse";

    /**
     * Used to find the document directory and to get the LocalBroadcastManager for the bookmark
     * broadcasts.
     */
    private Context context;

    public BookReadProgressManager(Context context) {
        this.context = context;
    }

    /**
     * 获取epub书籍的阅读进度
     *
     * @param progress
     *            阅读进度
     */
    public Progress getBookProgressTime(Progress progress) {

        // Goes through getEBookProgress, which returns null for null input and otherwise
        // ProgressDaoManager.clone of it. The update time is stored in whole seconds, so 12345 ms
        // becomes 12.
        Progress chapterReadingInfo = getEBookProgress(progress);
        if (chapterReadingInfo != null) {
            chapterReadingInfo.setUpdateTime(System.currentTimeMillis()/1000);
        }
        return chapterReadingInfo;
    }


    /**
     * epub 书籍阅读对象初始化，id，path<br>
     *
     * @param eBookInfo EBookInfo自建书 bookObject
     */
    public EBookInfo iniOwnBookBaseInfoByBookObject(EBookInfo eBookInfo, String pin) {

        // A null book or null read-progress info returns null before any lookup. getDocument()
        // itself is used unchecked below, so it must be set.
        if (eBookInfo == null || eBookInfo.getReadProgressInfo() == null) {
            return null;
        }
        // The result is used right away by setBookType, so this lookup by pin and document id must
        // yield a non-null Progress.
        Progress progress = DaoManageUtils.getProgressDaoManage().getDocumentReadProgress(pin,
                eBookInfo.getDocument().getId());
        eBookInfo.getReadProgressInfo().setProgress(progress);
        eBookInfo.getReadProgressInfo().getProgress().setBookType(2);
        eBookInfo.getReadProgressInfo().setLocalProgress(ProgressDaoManager.clone(eBookInfo.getReadProgressInfo().getProgress()));
        // 书名、作者名
        eBookInfo.setBookName(eBookInfo.getDocument().getBookName());
        eBookInfo.setAuthor(eBookInfo.getDocument().getAuthor());
        // 文件路径
        eBookInfo.setPath(new File(StoragePath.getDocumentDir(context), (eBookInfo.getDocument().getId() + File.separator + "content")).getPath());
        return eBookInfo;
    }

    /**
     * 支持京东测试书的初始化，加密包的路径。
     */
    public EBookInfo iniJdEbookBaseInfoByBookObject(EBookInfo eBookInfo, String pin, boolean isTryReadBook) {

        String uuid = null;
        // Picks the uuid for JDDecryptUtil: the book's own uuid when it is non-empty, otherwise
        // DrmTools.getUuid().
        if (!TextUtils.isEmpty(eBookInfo.getJdEBook().getUuid())) {

            uuid = eBookInfo.getJdEBook().getUuid();
            // When the uuid contains this marker, the text from index 8 on is decrypted with
            // SecretKeyUtil, using the book id as a string and the logged-in user's pin.
            if (uuid.contains("ibyxt270")) {
                uuid = SecretKeyUtil.decrypt(eBookInfo.getJdEBook().getBookId() + "", JDReadApplicationLike.getInstance().getLoginUserPin(), uuid.substring(8));
            }
        } else {
            uuid = DrmTools.getUuid();
        }
        // Runs before the progress lookup. The third argument is true only when the book source
        // equals "tryread_book".
        JDDecryptUtil.ini(eBookInfo.getJdEBook().getCert(), eBookInfo.getJdEBook().getRandom(), "tryread_book".equals(eBookInfo.getJdEBook().getSource()), uuid);
        // eBookInfo, its getJdEBook() and its read-progress info are all used without checks here.
        // The Progress returned for this pin and book id is dereferenced on the next lines, so it
        // must not be null.
        Progress progress = DaoManageUtils.getProgressDaoManage().getEbookReadProgress(pin, eBookInfo.getJdEBook().getBookId());

        eBookInfo.getReadProgressInfo().setProgress(progress);
        eBookInfo.getReadProgressInfo().getProgress().setBookType(2);
        eBookInfo.getReadProgressInfo().setLocalProgress(ProgressDaoManager.clone(eBookInfo.getReadProgressInfo().getProgress()));
        eBookInfo.setBookName(eBookInfo.getJdEBook().getBookName());
        eBookInfo.setAuthor(eBookInfo.getJdEBook().getAuthor());
        // Trial-read books use the book directory as it is; others use its content subfolder, so
        // dir /a/b gives /a/b/content.
        if (isTryReadBook) {
            eBookInfo.setPath(eBookInfo.getJdEBook().getDir());
        } else {
            eBookInfo.setPath(eBookInfo.getJdEBook().getDir() + "/content");
        }
        return eBookInfo;
    }

    /**
     * 更新epub的阅读进度
     *
     * @param curPage
     *            页面
     * @param showAllNotes
     *            显示所有笔记标识
     * @param pin
     *            用户标识
     */
    public synchronized EBookInfo updateEBookProgress(Page curPage, EBookInfo eBookInfo, boolean showAllNotes, String pin) {
        // A null page changes nothing. The cover and finish pages take their position from the
        // page after or before them, with percent fixed at 0 and 1. Every other page supplies its
        // own position.
        if (curPage != null) {
            if (curPage instanceof CoverPage) {
                CoverPage coverPage = (CoverPage) curPage;
                Page nextPage = coverPage.getNextPage();
                // Percent becomes 0 even with no next page; in that case nothing else is set or
                // saved.
                eBookInfo.getReadProgressInfo().getProgress().setPercent(0.0f);
                if (nextPage != null) {

                    // Both ids are written to the progress; the save call below picks which one
                    // keys the row.
                    eBookInfo.getReadProgressInfo().getProgress().setEbookId(eBookInfo.getJdEBookId());
                    eBookInfo.getReadProgressInfo().getProgress().setDocumentId(eBookInfo.getOwnDocumentId());
                    eBookInfo.getReadProgressInfo().getProgress().setUserPin(pin);

                    eBookInfo.getReadProgressInfo().getProgress().setChapterItemRef(nextPage.getChapter().getSpine().spineIdRef);
                    eBookInfo.getReadProgressInfo().getProgress().setChapterId(nextPage.getPlayOrder());
                    eBookInfo.getReadProgressInfo().getProgress().setParaIdx(nextPage.getParaIndex());
                    eBookInfo.getReadProgressInfo().getProgress().setOffsetInPara(nextPage.getOffsetInPara());
                    eBookInfo.getReadProgressInfo().getProgress().setChapterTitle(nextPage.getPageHead());
                    eBookInfo.getReadProgressInfo().getProgress().setUpdateTime(System.currentTimeMillis()/1000);

                    // 是否显示所有笔记
                    if (showAllNotes) {
                        eBookInfo.getReadProgressInfo().getProgress().setShowAllNotes(1);
                    } else {
                        eBookInfo.getReadProgressInfo().getProgress().setShowAllNotes(0);
                    }
                    // Saves under the book id when a JdEBook is attached, otherwise under the
                    // document id, passing 0 for the unused key. With neither, the change stays in
                    // memory only.
                    if (eBookInfo.getJdEBook() != null) {
                        DaoManageUtils.getProgressDaoManage().insertOrUpdateReadProgress(pin, eBookInfo.getJdEBook().getBookId(), 0, eBookInfo.getReadProgressInfo().getProgress());
                    } else if (eBookInfo.getDocument() != null) {
                        DaoManageUtils.getProgressDaoManage().insertOrUpdateReadProgress(pin, 0, eBookInfo.getDocument().getId(), eBookInfo.getReadProgressInfo().getProgress());
                    }

                }
            } else if (curPage instanceof FinishPage) {
                FinishPage finishPage = (FinishPage) curPage;

                Page prePage = finishPage.getPrevPage();
                // Percent becomes 1 even with no previous page; in that case nothing else is set
                // or saved.
                eBookInfo.getReadProgressInfo().getProgress().setPercent(1.0f);
                if (prePage != null) {

                    eBookInfo.getReadProgressInfo().getProgress().setEbookId(eBookInfo.getJdEBookId());
                    eBookInfo.getReadProgressInfo().getProgress().setDocumentId(eBookInfo.getOwnDocumentId());
                    eBookInfo.getReadProgressInfo().getProgress().setUserPin(pin);

                    eBookInfo.getReadProgressInfo().getProgress().setChapterItemRef(prePage.getChapter().getSpine().spineIdRef);
                    eBookInfo.getReadProgressInfo().getProgress().setChapterId(prePage.getPlayOrder());
                    eBookInfo.getReadProgressInfo().getProgress().setParaIdx(prePage.getParaIndex());
                    eBookInfo.getReadProgressInfo().getProgress().setOffsetInPara(prePage.getOffsetInPara());
                    eBookInfo.getReadProgressInfo().getProgress().setChapterTitle(prePage.getPageHead());
                    eBookInfo.getReadProgressInfo().getProgress().setUpdateTime(System.currentTimeMillis()/1000);

                    // 是否显示所有笔记
                    if (showAllNotes) {
                        eBookInfo.getReadProgressInfo().getProgress().setShowAllNotes(1);
                    } else {
                        eBookInfo.getReadProgressInfo().getProgress().setShowAllNotes(0);
                    }
                    if (eBookInfo.getJdEBook() != null) {
                        DaoManageUtils.getProgressDaoManage().insertOrUpdateReadProgress(pin, eBookInfo.getJdEBook().getBookId(), 0, eBookInfo.getReadProgressInfo().getProgress());
                    } else if (eBookInfo.getDocument() != null) {
                        DaoManageUtils.getProgressDaoManage().insertOrUpdateReadProgress(pin, 0, eBookInfo.getDocument().getId(), eBookInfo.getReadProgressInfo().getProgress());
                    }

                }
            } else {
                // For an ordinary page, the position comes from the page itself.
                eBookInfo.getReadProgressInfo().getProgress().setEbookId(eBookInfo.getJdEBookId());
                eBookInfo.getReadProgressInfo().getProgress().setDocumentId(eBookInfo.getOwnDocumentId());
                eBookInfo.getReadProgressInfo().getProgress().setUserPin(pin);

                eBookInfo.getReadProgressInfo().getProgress().setChapterItemRef(curPage.getChapter().getSpine().spineIdRef);
                eBookInfo.getReadProgressInfo().getProgress().setChapterId(curPage.getPlayOrder());
                eBookInfo.getReadProgressInfo().getProgress().setParaIdx(curPage.getParaIndex());
                eBookInfo.getReadProgressInfo().getProgress().setOffsetInPara(curPage.getOffsetInPara());
                eBookInfo.getReadProgressInfo().getProgress().setChapterTitle(curPage.getPageHead());
                eBookInfo.getReadProgressInfo().getProgress().setUpdateTime(System.currentTimeMillis()/1000);

                // 是否显示所有笔记
                if (showAllNotes) {
                    eBookInfo.getReadProgressInfo().getProgress().setShowAllNotes(1);
                } else {
                    eBookInfo.getReadProgressInfo().getProgress().setShowAllNotes(0);
                }

                // 当前page在当前章中的数位
                int pagePlace = curPage.getChapter().getPageOffset(curPage);
                // 全书总页数
                int getChapterPageCount = curPage.getChapter().getBookPageCount();
                // Uses the page-based percent when both counts are known. With getPageOffset 9 and
                // getBookPageCount 200, the percent is (9+1)/200 = 0.05. If either count is -1, it
                // falls back to the chapter index over the chapter count.
                if (pagePlace != -1 && getChapterPageCount != -1) {
                    eBookInfo.getReadProgressInfo().getProgress().setPercent((float) (pagePlace + 1) / getChapterPageCount);
                } else {
                    // Computed in float so the division is not truncated; for example, the chapter
                    // at index 2 of 10 gives 2/10 = 0.2.
                    float percent = eBookInfo.getChapterList().indexOf(curPage.getChapter());
                    eBookInfo.getReadProgressInfo().getProgress().setPercent(percent / eBookInfo.getChapterList().size());
                }
                // Unlike the cover and finish branches, saving under the book id here also needs
                // NetTextBookManager.isOnBookShelf. A JdEBook book that is off the shelf drops to
                // the document branch, which saves only if a document is set.
                if (eBookInfo.getJdEBook() != null && NetTextBookManager.isOnBookShelf(eBookInfo.getJdEBookId())) {
                    DaoManageUtils.getProgressDaoManage().insertOrUpdateReadProgress(pin, eBookInfo.getJdEBook().getBookId(), 0, eBookInfo.getReadProgressInfo().getProgress());
                } else if (eBookInfo.getDocument() != null) {
                    DaoManageUtils.getProgressDaoManage().insertOrUpdateReadProgress(pin, 0, eBookInfo.getDocument().getId(), eBookInfo.getReadProgressInfo().getProgress());
                }
            }
        }
        // Returns the same EBookInfo it was given, changed in place.
        return eBookInfo;
    }

    /**
     * 当前的阅读内容包装成ReadingData--添加数据
     */
    protected ReadingData packageReadingData(Progress startPro, Progress endPro, Ebook ebook, Document document, String pin) {
        // Both progresses must be non-null; only their inner fields are null-checked. The ebook id
        // is used when it is positive, otherwise a positive document id, otherwise neither id is
        // set.
        ReadingData item = new ReadingData();
        if (ebook != null && ebook.getBookId() > 0) {
            item.setEbookId(ebook.getBookId());
        } else {
            if (document != null && document.getId() > 0) {
                item.setDocumentId(document.getId());
            }
        }
        item.setUserPin(pin);
        // Missing times, paragraph indexes and pdf pages are each recorded as 0.
        item.setStartTime(startPro.getUpdateTime() != null ? startPro.getUpdateTime() : 0);
        item.setStartChapter(startPro.getChapterItemRef());
        item.setStartParaIdx(startPro.getParaIdx() != null ? startPro.getParaIdx() : 0);
        item.setStartPdfPage(startPro.getPdfPage() != null ? startPro.getPdfPage() : 0);
        item.setEndTime(endPro.getUpdateTime() != null ? endPro.getUpdateTime() : 0);
        item.setEndChapter(endPro.getChapterItemRef());
        item.setEndParaIdx(endPro.getParaIdx() != null ? endPro.getParaIdx() : 0);
        item.setEndPdfPage(endPro.getPdfPage() != null ? endPro.getPdfPage() : 0);
        // Length is end time minus start time, each taken as 0 when missing; for example, times
        // 1000 and 1300 give 300.
        item.setLength((endPro.getUpdateTime() != null ? endPro.getUpdateTime() : 0) - (startPro.getUpdateTime() != null ? startPro.getUpdateTime() : 0));

        return item;
    }

    /**
     * 获取EBook 进度信息，防止空指针异常
     *
     * @param mChapter
     *            进度信息
     */
    protected Progress getEBookProgress(Progress mChapter) {

        // Null in, null out; any other input yields ProgressDaoManager.clone of it.
        return mChapter != null ? ProgressDaoManager.clone(mChapter) : null;
    }

    /**
     * 目录章节跳转，形成进度 ,使用根据页的跳转来形成跳转进度信息的方法。
     *
     * @param chapter
     *            当前章节
     * @param currentPage
     *            章节序号
     * @param positionIndex
     *            段index
     * @param innerOffset
     *            段中偏移量
     */
    public EBookInfo setGoToChapterProgressInfo(EBookInfo eBookInfo, Chapter chapter,
                                                int currentPage, int positionIndex, int innerOffset) {

        // A null book gives null. A book whose progress is not set up yet comes back unchanged,
        // and no back progress is recorded.
        if (eBookInfo == null) {
            return null;
        }
        // 进度信息尚未初始化时不做修改
        if (eBookInfo.getReadProgressInfo() == null || eBookInfo.getReadProgressInfo().getProgress() == null) {
            return eBookInfo;
        }
        // 跳转前记录
        eBookInfo.getReadProgressInfo().setBackProgress(ProgressDaoManager.clone(eBookInfo.getReadProgressInfo().getProgress()));

        // 当前page在当前章中的数位
        int pagePlace = -1;
        // 全书总页数
        int getChapterPageCount = -1;
        // Without a chapter both counts stay -1, which forces the fallback below.
        if (chapter != null) {
            pagePlace = chapter.getChapterPageOffset();
            getChapterPageCount = chapter.getBookPageCount();
        }
        // With chapter offset 4 and a book page count of 50, the percent is (4+1)/50 = 0.1.
        if (pagePlace != -1 && getChapterPageCount != -1) {
            eBookInfo.getReadProgressInfo().getProgress().setPercent((float) (pagePlace + 1) / getChapterPageCount);
        } else {
            // The fallback compares currentPage with the chapter count, so currentPage 3 with 8
            // chapters gives 4/8 = 0.5. At 0 or below, the earlier percent is kept.
            if (currentPage > 0) {
                eBookInfo.getReadProgressInfo().getProgress().setPercent((float) (currentPage + 1) / eBookInfo.getChapterList().size());
            }
        }
        // If the chapter or its spine is missing, the earlier chapter ref stays.
        if (chapter != null && chapter.getSpine() != null) {
            eBookInfo.getReadProgressInfo().getProgress().setChapterItemRef(chapter.getSpine().spineIdRef);
        }

        // The paragraph index and offset are always overwritten. Chapter id and update time are
        // left as they were, and nothing is saved.
        eBookInfo.getReadProgressInfo().getProgress().setParaIdx(positionIndex);
        eBookInfo.getReadProgressInfo().getProgress().setOffsetInPara(innerOffset);
        return eBookInfo;
    }

    /**
     * 目录章节跳转，形成进度 ,使用根据页的跳转来形成跳转进度信息的方法。
     *
     * @param chapter
     *            当前章节
     * @param page
     *            当前页
     */
    public EBookInfo setGoToPageProgressInfo(EBookInfo eBookInfo, Chapter chapter, Page page) {

        // A null book gives null; a book without progress comes back unchanged.
        if (eBookInfo == null) {
            return null;
        }
        // 进度信息尚未初始化时不做修改
        if (eBookInfo.getReadProgressInfo() == null || eBookInfo.getReadProgressInfo().getProgress() == null) {
            return eBookInfo;
        }
        // 跳转前记录
        eBookInfo.getReadProgressInfo().setBackProgress(ProgressDaoManager.clone(eBookInfo.getReadProgressInfo().getProgress()));

        // 当前page在当前章中的数位
        int pagePlace = -1;
        // 全书总页数
        int getChapterPageCount = -1;
        if (chapter != null) {
            pagePlace = chapter.getChapterPageOffset();
            getChapterPageCount = chapter.getBookPageCount();
        }
        // There is no fallback here: if either count is -1, the earlier percent stays.
        if (pagePlace != -1 && getChapterPageCount != -1) {
            eBookInfo.getReadProgressInfo().getProgress().setPercent((float) (pagePlace + 1) / getChapterPageCount);
        }
        if (chapter != null && chapter.getSpine() != null) {
            eBookInfo.getReadProgressInfo().getProgress().setChapterItemRef(chapter.getSpine().spineIdRef);
        }
        // Without a page, the position is set to paragraph 0, offset 0.
        if (page != null) {
            eBookInfo.getReadProgressInfo().getProgress().setParaIdx(page.getParaIndex());
            eBookInfo.getReadProgressInfo().getProgress().setOffsetInPara(page.getOffsetInPara());
        } else {
            eBookInfo.getReadProgressInfo().getProgress().setParaIdx(0);
            eBookInfo.getReadProgressInfo().getProgress().setOffsetInPara(0);
        }
        return eBookInfo;
    }

    /**
     * Uses the same page-based formula as updateEBookProgress, but its fallback counts the chapter
     * as read: index 2 of 10 gives (2+1)/10 = 0.3 rather than 0.2. The page and its chapter must
     * be non-null, and nothing is stored.
     */
    public float getChaptPercent(EBookInfo eBookInfo, Page page) {
        float percent = 0;
        // 当前page在当前章中的数位
        int pagePlace = page.getChapter().getPageOffset(page);
        // 全书总页数
        int getChapterPageCount = page.getChapter().getBookPageCount();
        if (pagePlace != -1 && getChapterPageCount != -1) {
            percent = (float) (pagePlace + 1) / getChapterPageCount;
        } else {
            percent = (float) (eBookInfo.getChapterList().indexOf(page.getChapter()) + 1) / eBookInfo.getChapterList().size();
        }
        return percent;
    }

    public void showAllBookMarks(final EBookInfo eBookInfo, final String userId) {

        // DAO reads, writes and the broadcast all run on a new thread; a null book does nothing.
        if (eBookInfo != null) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    List<BookMark> list = null;
                    // Bookmarks are fetched by book id for JdEBook books, otherwise by document
                    // id. With neither, the list stays null and no broadcast is sent.
                    if (eBookInfo.getJdEBook() != null) {
                        list = DaoManageUtils.getBookMarkDaoManage().getAllBookMarksOfBook(userId, eBookInfo.getJdEBook().getBookId(), 0);
                    } else if (eBookInfo.getDocument() != null) {
                        list = DaoManageUtils.getBookMarkDaoManage().getAllBookMarksOfBook(userId, 0, eBookInfo.getDocument().getId());
                    }

                    ArrayList<String> arrayList = new ArrayList<String>();
                    if (list != null) {
                        for (BookMark bookMark : list) {
                            BookMark bookMark2 = setJDBookMarkChapterRef(eBookInfo, bookMark);
                            String temp = bookMark2.getChapterItemRef();
                            // Only bookmarks that have a chapter ref after filling are written
                            // back. Empty refs are still added, so the list keeps one entry per
                            // bookmark, in DAO order.
                            if (!TextUtils.isEmpty(temp)) {
                                DaoManageUtils.getBookMarkDaoManage().updateJDBookMark(bookMark2);
                                arrayList.add(temp);
                            } else {
                                arrayList.add(bookMark2.getChapterItemRef());
                            }
                        }

                        // The chapter refs travel as a string list extra under "chapterItemRef".
                        Intent it = new Intent("com.weltetia.app.reader.reload.bookmark");
                        it.putExtra("chapterItemRef", arrayList);
                        LocalBroadcastManager.getInstance(context).sendBroadcast(it);
                    }
                }
            }).start();
        }
    }

    private BookMark setJDBookMarkChapterRef(EBookInfo eBookInfo, BookMark bookMark) {
        // A bookmark that already has a chapter ref is returned unchanged, as is any bookmark when
        // the chapter list is null or empty.
        if (TextUtils.isEmpty(bookMark.getChapterItemRef())) {
            if (eBookInfo.getChapterList() != null && eBookInfo.getChapterList().size() > 0) {
                // The paragraph index is walked through the chapters' block counts. With counts
                // 10, 20 and 30 and index 25, the first chapter leaves 15, which is below 20, so
                // the bookmark lands in the second chapter at paragraph 15.
                int paraIndex = bookMark.getParaIndex();
                for (Chapter chapter : eBookInfo.getChapterList()) {
                    if (paraIndex < chapter.getBlockCount()) {
                        bookMark.setChapterItemRef(chapter.getSpine().spineIdRef);
                        bookMark.setChapterTitle(chapter.getPageHead(""));
                        bookMark.setParaIndex(paraIndex);
                        // Sets sync to 0 and operation state to 1; the offset in the paragraph is
                        // left as it was.
                        bookMark.setIsSync(0);
                        bookMark.setOperationState(1);
                        return bookMark;
                    } else {
                        paraIndex -= chapter.getBlockCount();
                    }
                }

                // The index runs past every chapter. With counts 10, 20 and 30 and index 70, it is
                // clamped to paragraph 29 of the last chapter with offset 0, and
                // ACTION_SETJDPROGRESS_FALSE is broadcast. Sync and operation state are not
                // changed in this case.
                Chapter chapter = eBookInfo.getChapterList().get(eBookInfo.getChapterList().size() - 1);
                bookMark.setChapterItemRef(chapter.getSpine().spineIdRef);
                bookMark.setChapterTitle(chapter.getPageHead(""));
                bookMark.setParaIndex(chapter.getBlockCount() - 1);
                bookMark.setOffsetInPara(0);
                Intent intent = new Intent(ACTION_SETJDPROGRESS_FALSE);

                LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                return bookMark;
            }
        }
        return bookMark;
    }

}
