package com.weltetia.app.reader.utils.open_book_util;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.weltetia.app.reader.application.JDReadApplicationLike;
import com.weltetia.app.reader.bookshelf.BookShelfFragment;
import com.weltetia.sdk.jdreader.common.Document;
import com.weltetia.sdk.jdreader.common.Ebook;
import com.weltetia.sdk.jdreader.common.base.db.dao_manager.CommonDaoManager;
import com.weltetia.sdk.jdreader.common.base.utils.ToastUtil;
import com.weltetia.sdk.jdreader.jebreader.epub.BookPageViewActivity;
import com.weltetia.sdk.jdreader.jebreader.epub.dialog.ReadOverlyDialog;

/**
 * Opens a book from the shelf, the store, search or the reading room in the reader.
 * <p>
 * Every book opens in BookPageViewActivity with these extras:
 * <ul>
 * <li>{@link #EBOOK_ID_KEY} (long): the store ebook id, 0 for a document;</li>
 * <li>{@link #DOCUMENT_ID_KEY} (long): the local document id, 0 for a store book;</li>
 * <li>{@link #USER_ID_KEY} (String): the pin of the user the book belongs to;</li>
 * <li>{@link #BOOK_TYPE_KEY} (int): ReadOverlyDialog.BOOK_TYPE_EPUB, BOOK_TYPE_PDF or
 * BOOK_TYPE_NET_TEXT;</li>
 * <li>{@link #BOOK_PATH_KEY} (String): the book file, when it is on the device;</li>
 * <li>{@link #CHAPTER_ITEMREF_KEY} (String), {@link #PARA_INDEX_KEY} and {@link #OFFSET_IN_PARA_KEY}
 * (int): a place to open at, only when the caller gave a chapter.</li>
 * </ul>
 * These are the ids EBookInfo(jdEBookId, ownDocumentId, userId) is built from. A cover view, when
 * given and the shelf's animation is ready, plays the opening animation first.
 */
public class OpenBookHelper {
    public static final String EBOOK_ID_KEY = "EbookIdKey";
    public static final String DOCUMENT_ID_KEY = "DocumentIdKey";
    public static final String USER_ID_KEY = "UserIdKey";
    public static final String BOOK_TYPE_KEY = "BookTypeKey";
    public static final String BOOK_PATH_KEY = "BookPathKey";
    public static final String CHAPTER_ITEMREF_KEY = "chapterItemRef";
    public static final String PARA_INDEX_KEY = "paraIndex";
    public static final String OFFSET_IN_PARA_KEY = "offsetInPara";

    /**
     * Ebook format of a PDF in the store tables (2 is EPUB).
     */
    private static final int FORMAT_PDF = 1;

    /**
     * A bought, borrowed or read-card book, found by its store id for the user logged in now.
     */
    public static void openEBook(Activity activity, OpenBookInfo info, View coverView) {
        if (activity == null || info == null) {
            return;
        }
        String userPin = JDReadApplicationLike.getInstance().getLoginUserPin();
        Ebook ebook = CommonDaoManager.getEbookDaoManager().getEBookByEbookId(info.bookId, userPin);
        if (ebook == null) {
            ToastUtil.showToast(activity, "书籍不存在，请重新下载");
            return;
        }
        int bookType = ebook.getFormat() != null && ebook.getFormat() == FORMAT_PDF
                ? ReadOverlyDialog.BOOK_TYPE_PDF : ReadOverlyDialog.BOOK_TYPE_EPUB;
        Intent intent = buildIntent(activity, info, info.bookId, 0, userPin, bookType);
        intent.putExtra(BOOK_PATH_KEY, ebook.getBookPath());
        start(activity, intent, coverView);
    }

    /**
     * A document of the user's own (imported or from the cloud disk), found by its local id.
     */
    public static void openDocument(Activity activity, OpenBookInfo info, View coverView) {
        if (activity == null || info == null) {
            return;
        }
        Document document = CommonDaoManager.getDocumentDaoManager().getDocumentById(info.bookId);
        if (document == null) {
            ToastUtil.showToast(activity, "文档不存在");
            return;
        }
        int bookType = document.getBookType() != null && document.getBookType() == 1
                ? ReadOverlyDialog.BOOK_TYPE_PDF : ReadOverlyDialog.BOOK_TYPE_EPUB;
        Intent intent = buildIntent(activity, info, 0, info.bookId,
                JDReadApplicationLike.getInstance().getLoginUserPin(), bookType);
        intent.putExtra(BOOK_PATH_KEY, document.getBookPath());
        start(activity, intent, coverView);
    }

    /**
     * A network novel: its chapters come from the server, so only the store id is needed.
     */
    public static void openNetText(Activity activity, long ebookId, View coverView) {
        if (activity == null) {
            return;
        }
        Intent intent = buildIntent(activity, new OpenBookInfo(ebookId), ebookId, 0,
                JDReadApplicationLike.getInstance().getLoginUserPin(), ReadOverlyDialog.BOOK_TYPE_NET_TEXT);
        start(activity, intent, coverView);
    }

    private static Intent buildIntent(Activity activity, OpenBookInfo info, long ebookId, long documentId,
                                      String userPin, int bookType) {
        Intent intent = new Intent(activity, BookPageViewActivity.class);
        intent.putExtra(EBOOK_ID_KEY, ebookId);
        intent.putExtra(DOCUMENT_ID_KEY, documentId);
        intent.putExtra(USER_ID_KEY, userPin);
        intent.putExtra(BOOK_TYPE_KEY, bookType);
        if (info.chapterItemref != null) {
            intent.putExtra(CHAPTER_ITEMREF_KEY, info.chapterItemref);
            intent.putExtra(PARA_INDEX_KEY, info.startParaIdx);
            intent.putExtra(OFFSET_IN_PARA_KEY, info.offsetInPara);
        }
        return intent;
    }

    private static void start(final Activity activity, final Intent intent, View coverView) {
        EBookAnimationUtils animationUtils = BookShelfFragment.getEBookAnimationUtils();
        if (coverView != null && animationUtils != null) {
            animationUtils.openBook(coverView, new Runnable() {
                @Override
                public void run() {
                    activity.startActivity(intent);
                    activity.overridePendingTransition(0, 0);
                }
            });
        } else {
            activity.startActivity(intent);
        }
    }
}
