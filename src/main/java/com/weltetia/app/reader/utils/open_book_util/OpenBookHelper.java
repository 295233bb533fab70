package com.weltetia.app.reader.utils.open_book_util;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.weltetia.app.reader.application.JDReadApplicationLike;
import com.weltetia.app.reader.bookshelf.BookShelfFragment;
import com.weltetia.app.reader.pdf.PDFBookViewActivity;
import com.weltetia.sdk.jdreader.common.Document;
import com.weltetia.sdk.jdreader.common.Ebook;
import com.weltetia.sdk.jdreader.common.base.db.dao_manager.CommonDaoManager;
import com.weltetia.sdk.jdreader.common.base.utils.ToastUtil;
import com.weltetia.sdk.jdreader.jebreader.epub.BookPageViewActivity;

import java.io.File;

/**
 * Opens a book from the shelf, the store, search or the reading room in the reader.
 * <p>
 * EPUB books, EPUB documents and net novels open in BookPageViewActivity with the extras it reads:
 * EBOOK_ID_KEY (the store ebook id, for a store book or net novel), DOC_ID_KEY (the local document
 * id, for an own document) and BOOK_PATH_KEY (the book file, or the folder a downloaded book was
 * unpacked into, when it is on the device). The reader
 * builds EBookInfo(ebookId, documentId, user) from them and tells a net novel by its format. A cover
 * view, when given and the shelf's animation is ready, plays the opening animation first.
 * <p>
 * PDF books and documents open in PDFBookViewActivity with BOOK_PATH_KEY and BOOK_NAME_KEY.
 */
public class OpenBookHelper {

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
        if (ebook.getFormat() != null && ebook.getFormat() == FORMAT_PDF) {
            start(activity, buildPdfIntent(activity, ebook.getBookPath(), ebook.getBookName()), coverView);
            return;
        }
        // The download's unzip service unpacks the book into "content" beside the file and deletes it.
        String bookPath = ebook.getBookPath();
        if (bookPath == null || !new File(bookPath).exists()) {
            bookPath = new File(ebook.getDir(), "content").getPath();
        }
        Intent intent = buildIntent(activity, info.bookId, 0, bookPath);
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
        if (document.getBookType() != null && document.getBookType() == 1) {
            start(activity, buildPdfIntent(activity, document.getBookSource(), document.getBookName()), coverView);
            return;
        }
        Intent intent = buildIntent(activity, 0, info.bookId, document.getBookSource());
        start(activity, intent, coverView);
    }

    /**
     * A network novel: its chapters come from the server, so only the store id is needed.
     */
    public static void openNetText(Activity activity, long ebookId, View coverView) {
        if (activity == null) {
            return;
        }
        Intent intent = buildIntent(activity, ebookId, 0, null);
        start(activity, intent, coverView);
    }

    private static Intent buildIntent(Activity activity, long ebookId, long documentId, String bookPath) {
        Intent intent = new Intent(activity, BookPageViewActivity.class);
        intent.putExtra(BookPageViewActivity.EBOOK_ID_KEY, ebookId);
        intent.putExtra(BookPageViewActivity.DOC_ID_KEY, documentId);
        if (bookPath != null) {
            intent.putExtra(BookPageViewActivity.BOOK_PATH_KEY, bookPath);
        }
        return intent;
    }

    private static Intent buildPdfIntent(Activity activity, String bookPath, String bookName) {
        Intent intent = new Intent(activity, PDFBookViewActivity.class);
        intent.putExtra(PDFBookViewActivity.BOOK_PATH_KEY, bookPath);
        intent.putExtra(PDFBookViewActivity.BOOK_NAME_KEY, bookName);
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
