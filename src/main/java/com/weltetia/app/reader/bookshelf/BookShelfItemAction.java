/*
 * Handles a tap on a bookshelf item: depending on the item's download state and file state, it
 * opens a downloaded book, downloads it again, or starts a first download. Items from the public
 * benefit activity are first checked against the cached activity switch, which can block opening
 * and show a dialog offering purchase or deletion. Purchase first sets the static
 * OnlinePayActivity.payidList to the one book id and then calls BookPayHelper. deleteBook3 removes
 * a book's database rows and files; both deletion and a successfully requested download post
 * BookShelfUpdateDataEvent so the shelf reloads.
 */
package com.weltetia.app.reader.bookshelf;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;

import com.weltetia.app.reader.LauncherActivity;
import com.weltetia.app.reader.R;
import com.weltetia.app.reader.application.JDReadApplicationLike;
import com.weltetia.app.reader.bookcart.BookPayHelper;
import com.weltetia.app.reader.bookcart.pay.OnlinePayActivity;
import com.weltetia.app.reader.download.BookOpener;
import com.weltetia.app.reader.download.DownloadResponseListener;
import com.weltetia.app.reader.entity.bookshelf.BookShelfBookEntity;
import com.weltetia.app.reader.entity.bookshelf.JDCloudEBook;
import com.weltetia.app.reader.personcenter.LoginGuard;
import com.weltetia.app.reader.utils.CheckClickWithTimeImpl;
import com.weltetia.app.reader.utils.ICheckClickWithTime;
import com.weltetia.app.reader.utils.open_book_util.OpenBookHelper;
import com.weltetia.app.reader.utils.open_book_util.OpenBookInfo;
import com.weltetia.sdk.jdreader.common.DocBind;
import com.weltetia.sdk.jdreader.common.Document;
import com.weltetia.sdk.jdreader.common.Ebook;
import com.weltetia.sdk.jdreader.common.activities.PublicBenefitActivities.service.PublicBenefitSwitchIntentServiceManage;
import com.weltetia.sdk.jdreader.common.activities.PublicBenefitActivities.utils.PublicBenefitSwitchCacheManage;
import com.weltetia.sdk.jdreader.common.base.db.dao_manager.CommonDaoManager;
import com.weltetia.sdk.jdreader.common.base.filedownloader.business.listener.InterfOnDownloadResponseParameters;
import com.weltetia.sdk.jdreader.common.base.filedownloader.core.FileDownloadManagerUtils;
import com.weltetia.sdk.jdreader.common.base.filedownloader.entity.DownloadFileParametersImpl;
import com.weltetia.sdk.jdreader.common.base.utils.AppStatisticsManager;
import com.weltetia.sdk.jdreader.common.base.utils.dialog.DialogManager;
import com.weltetia.sdk.jdreader.common.entity.PublicBenefitActivitiesEntity;
import com.weltetia.sdk.jdreader.common.entity.event_bus_event.BookShelfUpdateDataEvent;
import com.weltetia.sdk.jdreader.common.utils.FileManagerUtils;
import com.weltetia.sdk.jdreader.jebreader.util.LocalBookUtils;

import java.io.File;
import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

/**
 * One instance is made per shelf item and set as its click listener; it only keeps the context and
 * entity and passes them to the static openBook.
 */
public class BookShelfItemAction implements View.OnClickListener {
    /**
     * openBook casts this to Activity on every path that shows a dialog, opens a book or downloads
     * one, so it has to be an Activity there.
     */
    private Context context = null;
    private BookShelfBookEntity entity = null;

    public BookShelfItemAction(Context act, BookShelfBookEntity item) {
        context = act;
        entity = item;
    }

    /**
     * Shared by every item. A download that starts (its request succeeded) posts
     * BookShelfUpdateDataEvent so the shelf reloads; the shelf follows the download to its end
     * through the download status callbacks. Failures are ignored.
     */
    static DownloadResponseListener downloadListener = new DownloadResponseListener() {
        @Override
        public void requestDownloadSuccessed(InterfOnDownloadResponseParameters parameters) {
            EventBus.getDefault().post(new BookShelfUpdateDataEvent());
        }

        @Override
        public void requestDownloadFailed(InterfOnDownloadResponseParameters parameters) {

        }
    };

    @Override
    public void onClick(View v) {
        // isOnclick true sends a book with file state 2 to be downloaded again; callers passing
        // false open such a book instead.
        openBook(context, entity, v, true);
    }

    /**
     * Static, so one throttle window is shared by all shelf items and by the buy buttons in the
     * dialogs below; a tap that comes too soon after the last accepted one does nothing.
     */
    private static ICheckClickWithTime clickChecker = new CheckClickWithTimeImpl();
    /**
     * Entry point for opening a shelf entity; a null entity is ignored. The local Ebook record is
     * read for the logged-in user and may be null. A null record skips the public benefit check
     * and the record reset, but the book is still opened or downloaded. v is the tapped item view,
     * used only to find the cover for the open animation.
     */
    public static void openBook(Context context, final BookShelfBookEntity entity, View v, boolean isOnclick) {
        if (null != entity) {
            Ebook ebook = CommonDaoManager.getEbookDaoManager().getEBook(JDReadApplicationLike.getInstance().getLoginUserPin(), entity.getEbookId());
            // Download state 5 takes the open path; any other state goes to the download branch
            // below.
            if (5 == entity.getDownloadState()) {
                // Opens unless the file state is 1, or is 2 on a real click. Example: with
                // isOnclick true and file state 2, 1 != 2 is true but (false || false) is false,
                // so the book is downloaded again; the same entity with isOnclick false opens.
                if (1 != entity.getFileState() &&
                        (!isOnclick || 2 != entity.getFileState())) {
                    // When the throttle rejects the tap, nothing happens: the book is neither
                    // opened nor downloaded again.
                    if (clickChecker.checkPassedClickInterval()) {
                        // Any exception in the check below, such as from a null download type or
                        // null cached switch data, is only logged, and the book then opens as if
                        // no check applied.
                        try {
                            if (ebook != null) {
                                if (entity.getEbookDownloadType().equals("public_benefit_activities")) {
                                    PublicBenefitActivitiesEntity.DataBean data = PublicBenefitSwitchCacheManage.getPublicBenefitSwitchCache();
                                    // Status 2 blocks opening: the dialog offers deletion or
                                    // purchase, and the method returns without opening.
                                    if (data.getActivityStatus() == 2) {
                                        DialogManager.showCommonDialog((Activity) context, "公益捐赠活动已结束", "您已无法打开阅读此书\n" +
                                                        "感谢您对活动的支持！", "删除此书", "购买此书",
                                                new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialogInterface, int i) {
                                                        // The negative button buys and the positive button
                                                        // deletes; any other value only dismisses.
                                                        switch (i) {
                                                            case DialogInterface.BUTTON_NEGATIVE:
                                                                // When the throttle rejects the tap or either
                                                                // LoginGuard check returns true, the handler returns
                                                                // before dismiss, so the dialog stays open.
                                                                if (clickChecker.checkPassedClickInterval()) {
                                                                    if (LoginGuard.checkNetwork(context)) {
                                                                        return;
                                                                    }
                                                                    if (LoginGuard.checkLoginForResult(context, 1)) {
                                                                        return;
                                                                    }

                                                                    if (JDReadApplicationLike.getInstance().getVersionStatus() == LauncherActivity.VERSION_ENTERPRISE) {
                                                                        AppStatisticsManager.onEvent(context, R.string.sta_tob_event_bookdetail_buybook);
                                                                    } else {
                                                                        AppStatisticsManager.onEvent(context, R.string.sta_toc_event_bookdetail_buybook);
                                                                    }
                                                                    // The pay list is static and shared; it is reset so
                                                                    // that it holds only this book's id when payment
                                                                    // starts.
                                                                    if (OnlinePayActivity.payidList == null) {
                                                                        OnlinePayActivity.payidList = new ArrayList<String>();
                                                                    } else {
                                                                        OnlinePayActivity.payidList.clear();
                                                                    }
                                                                    OnlinePayActivity.payidList.add(entity.getEbookId() + "");
                                                                    BookPayHelper.payBook((Activity)context, null, false);
                                                                    break;
                                                                }
                                                                return;
                                                            case DialogInterface.BUTTON_POSITIVE:
                                                                // Deletes the book's rows and files, then posts the
                                                                // refresh event so the item leaves the shelf.
                                                                BookShelfItemAction.deleteBook3(entity, entity.getId());
                                                                EventBus.getDefault().post(new BookShelfUpdateDataEvent());
                                                                break;
                                                            default:
                                                                break;
                                                        }
                                                        dialogInterface.dismiss();
                                                    }
                                                });
                                        return;
                                    } else if (data.getRemainingTime() <= 0 && data.getActivityStatus() == 1) {
                                        PublicBenefitSwitchIntentServiceManage.sendPublicBenefitSwitchIntentService(1001, JDReadApplicationLike.getInstance().isLogin());
                                        DialogManager.showCommonDialog((Activity) context, "免费阅读时长不足", "您的免费阅读时长已用完，每天1小时，别忘记领取哦~",
                                                "我知道了", "购买此书",
                                                new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialogInterface, int i) {
                                                        switch (i) {
                                                            case DialogInterface.BUTTON_NEGATIVE:
                                                                if (clickChecker.checkPassedClickInterval()) {
                                                                    if (LoginGuard.checkNetwork(context)) {
                                                                        return;
                                                                    }
                                                                    if (LoginGuard.checkLoginForResult(context, 1)) {
                                                                        return;
                                                                    }

                                                                    if (JDReadApplicationLike.getInstance().getVersionStatus() == LauncherActivity.VERSION_ENTERPRISE) {
                                                                        AppStatisticsManager.onEvent(context, R.string.sta_tob_event_bookdetail_buybook);
                                                                    } else {
                                                                        AppStatisticsManager.onEvent(context, R.string.sta_toc_event_bookdetail_buybook);
                                                                    }
                                                                    if (OnlinePayActivity.payidList == null) {
                                                                        OnlinePayActivity.payidList = new ArrayList<String>();
                                                                    } else {
                                                                        OnlinePayActivity.payidList.clear();
                                                                    }
                                                                    OnlinePayActivity.payidList.add(entity.getEbookId() + "");
                                                                    BookPayHelper.payBook((Activity)context, null, false);
                                                                    break;
                                                                }
                                                                return;
                                                            default:
                                                                break;
                                                        }
                                                        dialogInterface.dismiss();
                                                    }
                                                });
                                        return;
                                    }
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Opening needs the shelf fragment's animation helper; when that helper is
                        // null, the tap does nothing.
                        if (BookShelfFragment.getEBookAnimationUtils() != null) {
                            View view = null;
                            if (v != null) {
                                // The cover layout is where the animation starts; if the view or
                                // that child is missing, the book opens with a null view.
                                view = v.findViewById(R.id.mImageLayout);
                            }
                            if (view != null) {
                                // ebook and nettext open by ebook id, document opens by document
                                // id; any other type opens nothing.
                                if (entity.getEbookType().equals("ebook")) {
                                    OpenBookHelper.openEBook((Activity) context, new OpenBookInfo(entity.getEbookId()), view);
                                } else if (entity.getEbookType().equals("document")) {
                                    OpenBookHelper.openDocument((Activity) context, new OpenBookInfo(entity.getDocumentId()), view);
                                } else if ("nettext".equals(entity.getEbookType())) {
                                    OpenBookHelper.openNetText((Activity) context, entity.getEbookId(), view);
                                }
                            } else {
                                if (entity.getEbookType().equals("ebook")) {
                                    OpenBookHelper.openEBook((Activity) context, new OpenBookInfo(entity.getEbookId()), null);
                                } else if (entity.getEbookType().equals("document")) {
                                    OpenBookHelper.openDocument((Activity) context, new OpenBookInfo(entity.getDocumentId()), null);
                                } else if ("nettext".equals(entity.getEbookType())) {
                                    OpenBookHelper.openNetText((Activity) context, entity.getEbookId(), null);
                                }
                            }
                        }
                    }
                } else {
                    // Download-again path: the local record is reset to file state 1, book state 0
                    // and zero progress, and saved before the old files are removed.
                    if (null != ebook) {
                        ebook.setFileState(1);
                        ebook.setBookState(0);
                        ebook.setProgress(0L);
                        CommonDaoManager.getEbookDaoManager().insertOrUpdateEBook(ebook);
                    }
                    if (!TextUtils.isEmpty(entity.getDownloadUrl())) {
                        try {
                            FileDownloadManagerUtils.deleteFile(new DownloadFileParametersImpl(entity.getDownloadUrl()));
                            String str = entity.getBookPath();
                            // Deletes the folder that holds the book file: a path of
                            // /x/books/42/book.epub removes /x/books/42. A null path, or one with
                            // no slash (lastIndexOf gives -1), throws here, and the catch only
                            // logs it.
                            FileManagerUtils.deleteDirectory(str.substring(0, str.lastIndexOf("/")));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    // A positive document id marks a cloud stored document, which is fetched
                    // through openCloudEBook instead of by ebook id.
                    if (entity.getDocumentId() > 0) {
                        Document document = CommonDaoManager.getDocumentDaoManager().getDocumentById(entity.getDocumentId());
                        JDCloudEBook jdCloudEBook = new JDCloudEBook();
                        DocBind docBind = null;
                        if (document != null) {
                            docBind = CommonDaoManager.getDocBindDaoManager().queryDocBindByUserPinAndDocumentId(document.getId(), JDReadApplicationLike.getInstance().getLoginUserPin());
                        }
                        // The cloud id is the user's DocBind server id, or 0 if there is none; the
                        // URL is the Document's download URL when a Document row exists, else the
                        // entity's.
                        jdCloudEBook.setId(docBind != null && docBind.getServerId() != null ? docBind.getServerId() : 0L);
                        jdCloudEBook.setUrl(document != null ? document.getDownloadUrl() : entity.getDownloadUrl());
                        // A new DownloadResponseListener is passed instead of the shared
                        // downloadListener, so this request does not go through that listener's
                        // refresh post.
                        BookOpener.openCloudEBook((Activity) context, jdCloudEBook, "cloud_storage_book", new DownloadResponseListener());
                    } else
                        BookOpener.openBookById((Activity) context, entity.getEbookId(), entity.getEbookDownloadType(), downloadListener);
                }
            } else {
                // Not yet downloaded: a download statistic is logged first, under the enterprise
                // or the consumer event id depending on the app version.
                if (JDReadApplicationLike.getInstance().getVersionStatus() == LauncherActivity.VERSION_ENTERPRISE) {
                    AppStatisticsManager.onEvent(context, R.string.sta_tob_event_bookshelf_downloadbook);
                } else {
                    AppStatisticsManager.onEvent(context, R.string.sta_toc_event_bookshelf_downloadbook);
                }
                // The same ended-activity check as above. The empty check guards against a missing
                // download type, and there is no local-record condition, so it also applies when
                // ebook is null.
                if (!TextUtils.isEmpty(entity.getEbookDownloadType()) && entity.getEbookDownloadType().equals("public_benefit_activities")
                        && PublicBenefitSwitchCacheManage.getPublicBenefitSwitchCache().getActivityStatus() == 2) {

                    DialogManager.showCommonDialog((Activity) context, "公益捐赠活动已结束", "您已无法打开阅读此书\n" +
                                    "感谢您对活动的支持！", "删除此书", "购买此书",
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    switch (i) {
                                        case DialogInterface.BUTTON_NEGATIVE:
                                            if (clickChecker.checkPassedClickInterval()) {
                                                if (LoginGuard.checkNetwork(context)) {
                                                    return;
                                                }
                                                if (LoginGuard.checkLoginForResult(context, 1)) {
                                                    return;
                                                }

                                                if (JDReadApplicationLike.getInstance().getVersionStatus() == LauncherActivity.VERSION_ENTERPRISE) {
                                                    AppStatisticsManager.onEvent(context, R.string.sta_tob_event_bookdetail_buybook);
                                                } else {
                                                    AppStatisticsManager.onEvent(context, R.string.sta_toc_event_bookdetail_buybook);
                                                }
                                                if (OnlinePayActivity.payidList == null) {
                                                    OnlinePayActivity.payidList = new ArrayList<String>();
                                                } else {
                                                    OnlinePayActivity.payidList.clear();
                                                }
                                                OnlinePayActivity.payidList.add(entity.getEbookId() + "");
                                                // This dialog starts payment with BookPayHelper.pay,
                                                // not payBook as the dialogs above do.
                                                BookPayHelper.pay((Activity)context, null);
                                                break;
                                            }
                                            return;
                                        case DialogInterface.BUTTON_POSITIVE:
                                            BookShelfItemAction.deleteBook3(entity, entity.getId());
                                            EventBus.getDefault().post(new BookShelfUpdateDataEvent());
                                            break;
                                        default:
                                            break;
                                    }
                                    dialogInterface.dismiss();
                                }
                            });
                } else {
                    // The record and the local files are reset only when the file state is 1 and a
                    // record exists; otherwise the download starts without that cleanup.
                    if (1 == entity.getFileState() && null != ebook) {
                        ebook.setFileState(1);
                        ebook.setBookState(0);
                        ebook.setProgress(0L);
                        CommonDaoManager.getEbookDaoManager().insertOrUpdateEBook(ebook);
                        if (!TextUtils.isEmpty(entity.getDownloadUrl())) {
                            try {
                                FileDownloadManagerUtils.deleteFile(new DownloadFileParametersImpl(entity.getDownloadUrl()));
                                String str = entity.getBookPath();
                                FileManagerUtils.deleteDirectory(str.substring(0, str.lastIndexOf("/")));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    if (entity.getDocumentId() > 0) {
                        Document document = CommonDaoManager.getDocumentDaoManager().getDocumentById(entity.getDocumentId());
                        JDCloudEBook jdCloudEBook = new JDCloudEBook();
                        // This DocBind lookup uses the entity's document id, so it runs even when
                        // no Document row is found.
                        DocBind docBind = CommonDaoManager.getDocBindDaoManager().queryDocBindByUserPinAndDocumentId(entity.getDocumentId(), JDReadApplicationLike.getInstance().getLoginUserPin());
                        long serverId = docBind != null && docBind.getServerId() != null ? docBind.getServerId(): 0L;
                        // When the binding gives no server id, the Document's own server id is
                        // used. Example: no binding and a Document server id of 42 gives 42; a
                        // binding server id of 7 gives 7 whatever the Document holds.
                        jdCloudEBook.setId(serverId == 0 && document != null ? document.getServerId() : serverId);
                        jdCloudEBook.setUrl(document != null ? document.getDownloadUrl() : entity.getDownloadUrl());
                        BookOpener.openCloudEBook((Activity) context, jdCloudEBook, "cloud_storage_book", new DownloadResponseListener());
                    } else
                        BookOpener.openBookById((Activity) context, entity.getEbookId(), entity.getEbookDownloadType(), downloadListener);
                }
            }
        }
    }


    /**
     * Removes a shelf entity fully: the ebook or document row and its reading progress for the
     * current user, then the downloaded file and its folder, then the unzipped package folder, and
     * last the shelf row with the given id. The outer try stops at the first exception, so a
     * failure in an earlier step leaves the shelf row in place. File deletion has its own try, so
     * its failures do not stop the later steps.
     */
    public static void deleteBook3(BookShelfBookEntity entity, long id)   {
        try {
            String userPin = JDReadApplicationLike.getInstance().getLoginUserPin();
            // Types other than ebook and document skip the row deletion and go straight to the
            // files.
            if (entity.getEbookType().equals("ebook")) {
                CommonDaoManager.getEbookDaoManager().deleteEBook(userPin, entity.getEbookId());
                CommonDaoManager.getProgressDaoManager().deleteEBook(userPin, entity.getEbookId());
            } else if (entity.getEbookType().equals("document")) {
                CommonDaoManager.getDocumentDaoManager().deleteDocument(userPin, entity.getDocumentId());
                CommonDaoManager.getProgressDaoManager().deleteDocument(userPin, entity.getDocumentId());
            }

            if (!TextUtils.isEmpty(entity.getDownloadUrl())) {
                try {
                    FileDownloadManagerUtils.deleteFile(new DownloadFileParametersImpl(entity.getDownloadUrl()));
                    String str = entity.getBookPath();
                    FileManagerUtils.deleteDirectory(str.substring(0, str.lastIndexOf("/")));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (!TextUtils.isEmpty(entity.getBookPath())) {
                String bookPath = entity.getBookPath();
                // Cuts off the file name at the last File.separator to get the folder whose
                // unzipped package is removed.
                LocalBookUtils.deleteUnzipPackage(bookPath.substring(0, bookPath.lastIndexOf(File.separator)));
            }
            // The shelf row is removed last, by the shelf id passed in rather than the entity's
            // ebook or document id.
            CommonDaoManager.getBookShelfDaoManage().deleteBook(userPin, id);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
