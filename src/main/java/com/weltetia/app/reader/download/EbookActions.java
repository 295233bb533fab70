/*
 * Chooses how to open a book by id from the current user's local record of it, keyed on that
 * record's source. Owned, borrowed and gift copies bring up a confirmation dialog before being
 * deleted and replaced by an online copy; a trial copy is replaced without asking; an online copy
 * opens directly only in one stored state; a missing record, or an online copy in any other state,
 * is opened as an online book through BookOpener. tryReadBook fires a statistics request and opens
 * the trial without waiting for it.
 */
package com.weltetia.app.reader.download;

import android.app.Activity;
import android.content.DialogInterface;
import android.text.TextUtils;

import com.weltetia.app.reader.utils.open_book_util.OpenBookHelper;
import com.weltetia.app.reader.utils.open_book_util.OpenBookInfo;
import com.weltetia.sdk.jdreader.common.Ebook;
import com.weltetia.sdk.jdreader.common.base.db.dao_manager.CommonDaoManager;
import com.weltetia.sdk.jdreader.common.base.network_framework.ResponseCallback;
import com.weltetia.sdk.jdreader.common.base.network_framework.WebRequestHelper;
import com.weltetia.sdk.jdreader.common.base.utils.RequestParamsPool;
import com.weltetia.sdk.jdreader.common.base.utils.URLText;
import com.weltetia.sdk.jdreader.common.base.utils.dialog.DialogManager;
import com.weltetia.sdk.jdreader.common.entity.JDBookInfo;
import com.weltetia.sdk.jdreader.common.login.LoginUser;

public class EbookActions {

    public static void openBook(final Activity activity, final long bookId) {

        final Ebook ebook = CommonDaoManager.getEbookDaoManager().getEBookByEbookId(bookId,
                LoginUser.getpin());

        // A missing record or an empty source falls through to the plain online open at the end; a
        // non-empty source matching none of the listed values does nothing at all.
        if (ebook != null && !TextUtils.isEmpty(ebook.getSource())) {
            final String source = ebook.getSource();

            if (source.equals("buyed_book")
                    || source.equals("borrowed_book")
                    || source.equals("user_borrowed_book")
                    || source.equals("public_benefit_activities")
                    || source.equals("sweep_code_give_book")) {

                // The label only fills in the dialog text; each of the five sources accepted above
                // maps to one of the four labels, so it is not left null.
                String bookLabel = null;
                if (source.equals("buyed_book")) {
                    bookLabel = "已购完整本";
                } else if (source.equals("borrowed_book")
                        || source.equals("user_borrowed_book")) {
                    bookLabel = "借阅本";
                } else if (source.equals("public_benefit_activities")) {
                    bookLabel = "公益图书完整本";
                } else if (source.equals("sweep_code_give_book")) {
                    bookLabel = "扫码送书完整本";
                }

                // 弹框询问用户如何处理
                DialogManager.showCommonDialog(activity, "提示", "您的书架上已有" + bookLabel + "，是否下载畅读本覆盖它？", "确定", "取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            // -1 is DialogInterface.BUTTON_POSITIVE, the confirm button; the local
                            // record is deleted before the online open so that the new download
                            // replaces it, while cancel only dismisses.
                            case -1:
                                CommonDaoManager.getEbookDaoManager().deleteEbookOfAllRecord(LoginUser.getpin(), bookId, ebook.getUrl(), ebook.getId());
                                BookOpener.openBookById(activity, bookId, "online_book", new DownloadResponseListener());
                                break;
                        }
                        dialog.dismiss();
                    }
                });


            } else if (source.equals("tryread_book")) {

                // Same replace sequence as the dialog's confirm branch, but with no prompt for a
                // trial copy.
                CommonDaoManager.getEbookDaoManager().deleteEbookOfAllRecord(LoginUser.getpin(), bookId, ebook.getUrl(), ebook.getId());
                BookOpener.openBookById(activity, bookId, "online_book", new DownloadResponseListener());

            } else if (source.equals("online_book")) {
                //点击可阅读状态的在线书
                if (ebook.getBookState() != null && 5 == ebook.getBookState()) {
                    // Opens the stored copy directly instead of downloading it again.
                    OpenBookHelper.openEBook(activity, new OpenBookInfo(bookId), null);
                } else {
                    BookOpener
                            .openBookById(activity, bookId, "online_book", new DownloadResponseListener());
                }

            }

        } else {
            BookOpener.openBookById(activity, bookId, "online_book", new DownloadResponseListener());
        }

    }

    public static void tryReadBook(Activity activity, JDBookInfo.Detail detail) {

        // The post's callbacks are all empty, so its result is ignored and the book opens
        // regardless.
        WebRequestHelper.post(URLText.JD_BASE_URL,
                RequestParamsPool.getTryReadDownloadStatisticsParams(String.valueOf(detail.ebookId)),
                new ResponseCallback() {
                    @Override
                    public void onSuccess(String data) {

                    }

                    @Override
                    public void onFailed() {

                    }

                    @Override
                    public void onNeedLogin() {

                    }
                });

        BookOpener.openBookDetail(activity, detail, "tryread_book", false, new DownloadResponseListener());
    }
}
