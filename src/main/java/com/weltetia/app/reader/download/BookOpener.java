/*
 * Starts opening a book from one of several sources: a bare ebook id, a scanned-code book, a book
 * detail, an ebook, a cloud-storage book or an enterprise publication. Each open method first
 * checks connectivity, posts a system-time request, stores the server time, and runs a login check
 * for some request sources. It then looks for a local record of the book. A local record in states
 * 1 to 4 goes straight to download; otherwise a large file on mobile data first raises a
 * confirmation dialog. Every download ends in downloadBook, which hands its parameters to one
 * shared DownloadBookManager on a pool thread.
 */
package com.weltetia.app.reader.download;

import android.app.Activity;
import android.text.TextUtils;

import com.weltetia.app.reader.R;
import com.weltetia.app.reader.application.JDReadApplicationLike;
import com.weltetia.app.reader.bookshelf.cloud.TaskExecutor;
import com.weltetia.app.reader.entity.bookshelf.JDCloudEBook;
import com.weltetia.app.reader.entity.tob.ReadingroomEnterprisePublicationListEntity;
import com.weltetia.app.reader.personcenter.LoginGuard;
import com.weltetia.app.reader.personcenter.oldchangdu.DataParser;
import com.weltetia.app.reader.personcenter.oldchangdu.SweepCodeVerificationResponseEntity;
import com.weltetia.app.reader.utils.open_book_util.OpenBookHelper;
import com.weltetia.app.reader.utils.open_book_util.OpenBookInfo;
import com.weltetia.app.reader.view.dialog.AlertDialogMiddle;
import com.weltetia.sdk.jdreader.common.Document;
import com.weltetia.sdk.jdreader.common.Ebook;
import com.weltetia.sdk.jdreader.common.base.db.dao_manager.CommonDaoManager;
import com.weltetia.sdk.jdreader.common.base.filedownloader.DownloadBookManager;
import com.weltetia.sdk.jdreader.common.base.filedownloader.business.listener.InterfHttpResponseListener;
import com.weltetia.sdk.jdreader.common.base.filedownloader.business.listener.InterfOnDownloadOperation;
import com.weltetia.sdk.jdreader.common.base.filedownloader.business.listener.InterfOnDownloadParameters;
import com.weltetia.sdk.jdreader.common.base.network_framework.ResponseCallback;
import com.weltetia.sdk.jdreader.common.base.network_framework.WebRequestHelper;
import com.weltetia.sdk.jdreader.common.base.utils.GsonUtils;
import com.weltetia.sdk.jdreader.common.base.utils.NetWorkUtils;
import com.weltetia.sdk.jdreader.common.base.utils.RequestParamsPool;
import com.weltetia.sdk.jdreader.common.base.utils.SharedPreferences.SettingUtils;
import com.weltetia.sdk.jdreader.common.base.utils.ToastUtil;
import com.weltetia.sdk.jdreader.common.base.utils.URLText;
import com.weltetia.sdk.jdreader.common.base.view.dialog.AlertDialogBase;
import com.weltetia.sdk.jdreader.common.base.view.dialog.DialogClickListener;
import com.weltetia.sdk.jdreader.common.entity.JDBookInfo;
import com.weltetia.sdk.jdreader.common.entity.JDEBook;
import com.weltetia.sdk.jdreader.common.login.LoginUser;
import com.weltetia.sdk.jdreader.jebreader.util.MZLog;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds no instance state, and every entry point is static and synchronized on the class object,
 * so only one method body runs at a time. The onSuccess handlers reach downloadBook, which is
 * itself synchronized, so the setters on the shared manager are serialized.
 */
public class BookOpener {
    /**
     * Bytes in one mebibyte (1,048,576). The mobile-data threshold used below is 3 * BYTES_PER_MB
     * = 3,145,728 bytes, and sizes held in bytes are divided by this value to print megabytes.
     */
    private static final int BYTES_PER_MB = 1024 * 1024;
    /**
     * One manager is shared by every download this class starts. downloadBook overwrites its
     * activity and context on each call, so it holds the activity of the most recent caller.
     */
    private static DownloadBookManager downloadManager = new DownloadBookManager();

    public static synchronized void downloadBook(final Activity activity, final InterfOnDownloadParameters onDownloadParameters, final InterfOnDownloadOperation onDownloadOperation, final InterfHttpResponseListener httpResponseListener) {
        // Any null argument makes the call a silent no-op: nothing is scheduled and the listener
        // is not called from here.
        if (activity == null || onDownloadParameters == null || onDownloadOperation == null || httpResponseListener == null) {
            return;
        }
        // Both setters run on the caller's thread under the class lock, before the task is queued.
        // The same activity serves as both the manager's Activity and its Context.
        downloadManager.setActivity(activity);
        downloadManager.setContext(activity);
        // The download work itself is pushed to TaskExecutor's pool, so this method returns at
        // once without waiting for the download.
        TaskExecutor.getPool().execute(new Runnable() {
            @Override
            public void run() {
                // The three callbacks are passed through unchanged. In every call made from this
                // class, the parameters object is a BookDownloadInfo and the operation object is a
                // BookDownloadSaver.
                downloadManager.downloadBusinessManager(onDownloadParameters, onDownloadOperation, httpResponseListener);
            }
        });
    }

    /**
     * Opens or downloads a book by its ebook id.
     *
     * @param activity                current activity
     * @param ebookid                 ebook id
     * @param from                    source of the request
     * @param httpResponseListener    download response listener
     */
    public static synchronized void openBookById(final Activity activity, final long ebookid, final String from, final InterfHttpResponseListener httpResponseListener) {
        // openBookById, openCloudEBook and openEnterprisePublication test isNetworkConnected,
        // while the other openers test isNetworkAvailable. In both cases a failed check shows a
        // toast and sends no request.
        if (!NetWorkUtils.isNetworkConnected(activity)) {
            ToastUtil.showToast(activity, activity.getString(R.string.network_connect_error));
            return;
        }
        // Posts the system-time request. Everything else in this method happens in onSuccess, so
        // the local lookup and any download start only after the server answers.
        WebRequestHelper.post(URLText.JD_BASE_URL, RequestParamsPool.getSystemTimeParams(), new ResponseCallback() {
            // onNeedLogin is empty, so a login-required reply ends the flow without any message to
            // the user.
            @Override
            public void onNeedLogin() {

            }

            @Override
            public void onFailed() {
                // A failed request only shows the retry toast; the book is neither looked up nor
                // downloaded.
                ToastUtil.showToast(activity, activity.getResources().getString(R.string.network_error_retry));
            }

            @Override
            public void onSuccess(String result) {
                try {
                    // A body that is not valid JSON throws JSONException, which is handled at the
                    // bottom with the same retry toast as onFailed.
                    JSONObject object = new JSONObject(result);
                    // Any code other than "0" stops silently, with no toast, before the server
                    // time is stored or the login is checked.
                    if (!DataParser.getString(object, "code").equals("0")) {
                        return;
                    }
                    // The server's currentTime is kept under the settings key "sys_now". An empty
                    // or missing value leaves the previously stored time in place.
                    String now = DataParser.getString(object, "currentTime");
                    if (!TextUtils.isEmpty(now)) {
                        SettingUtils.getInstance().putString("sys_now", now);
                    }

                    // for account-bound sources, stop when the login check returns true
                    if ((from.equals("buyed_book") || from.equals("online_book") || from.equals("user_borrowed_book") || from.equals("cloud_storage_book") || from.equals("enterprise_publication") || from.equals("public_benefit_activities"))) {
                        // Six sources reach this check here, "public_benefit_activities" among
                        // them. from must not be null, because equals is called on it directly.
                        if (LoginGuard.checkLogin(activity)) {
                            return;
                        }
                    }

                    // hadPurchased is true only when the local ebook table has a row for this id
                    // and the current user pin, and that row has a non-null book state. A row with
                    // a null state is treated as absent and goes to fetchBookInfoAndOpen.
                    boolean hadPurchased = false;
                    final Ebook ebook = CommonDaoManager.getEbookDaoManager().getEBookByEbookId(ebookid, LoginUser.getpin());
                    if (ebook != null && ebook.getBookState() != null) {
                        hadPurchased = true;
                    }
                    if (hadPurchased) {
                        // States 1 to 4 download immediately, with no mobile-data prompt and no
                        // shelf check, whatever the file size.
                        if (1 == ebook.getBookState() || 2 == ebook.getBookState() || 3 == ebook.getBookState() || 4 == ebook.getBookState()) {
                            downloadBook(activity, new BookDownloadInfo(ebook), new BookDownloadSaver(activity, JDReadApplicationLike.getInstance().getLoginUserPin()), httpResponseListener);
                        } else {
                            long size = 0;

                            // The stored size is read only on a mobile network. A null size counts
                            // as 0, which never reaches the threshold, so the book falls through
                            // to the shelf check.
                            if (NetWorkUtils.isMobileNetwork(activity)) {
                                size = null != ebook.getSize() ? ebook.getSize() : 0;
                                // Worked example: a stored size of 4,718,592 bytes is at least
                                // 3,145,728, so the prompt is shown with sizeMb = 4.5, printed as
                                // "4.50". A size of 2,097,152 bytes (2.00 MB) skips the prompt.
                                if (size >= 3 * BYTES_PER_MB) {
                                    float sizeMb = size / (float) BYTES_PER_MB;
                                    // String.format without a Locale uses the device's default
                                    // locale, so the decimal separator may be a comma on some
                                    // devices.
                                    String fSize = String.format("%.2f", sizeMb);
                                    // This opener joins the two tip strings around the size for
                                    // every source. It has no "tryread_book" exception and no
                                    // trailing fullwidth question mark, both of which the other
                                    // openers use.
                                    String message = activity.getResources().getString(R.string.not_wifi_tips_1)
                                            + fSize + activity.getResources().getString(R.string.not_wifi_tips_2);
                                    // The dialog gets an empty third text, and the "no" and "yes"
                                    // strings as its two button labels.
                                    AlertDialogMiddle dialogMiddle = new AlertDialogMiddle(activity, AlertDialogMiddle.COMMOMDIALOG, activity.getResources().getString(R.string.info)
                                            , message
                                            , "", activity.getResources().getString(R.string.no), activity.getResources().getString(R.string.yes), new DialogClickListener() {
                                        @Override
                                        public void onClick(AlertDialogBase dialog, int buttonid) {
                                            dialog.dismiss();
                                            // Only button id 1 starts the download; any other id
                                            // just closes the dialog. The return after show means
                                            // nothing else runs for this request.
                                            if (1 == buttonid) {
                                                // The confirmed download keeps the same source split
                                                // as the no-prompt path below: public-benefit
                                                // requests build BookDownloadInfo with the extra
                                                // true argument.
                                                if (from.equals("public_benefit_activities")) {
                                                    downloadBook(activity, new BookDownloadInfo(ebook, true), new BookDownloadSaver(activity, JDReadApplicationLike.getInstance().getLoginUserPin()), httpResponseListener);
                                                } else {
                                                    downloadBook(activity, new BookDownloadInfo(ebook), new BookDownloadSaver(activity, JDReadApplicationLike.getInstance().getLoginUserPin()), httpResponseListener);
                                                }
                                            }
                                        }
                                    });
                                    dialogMiddle.show();
                                    return;
                                }
                            }
                            // State 5 with a bookshelf row whose id is non-null counts as already
                            // on the shelf. The shelf row is looked up by the ebook's own row id,
                            // not by its ebook id.
                            if (ebook.getBookState() != null && 5 == ebook.getBookState()
                                    && CommonDaoManager.getBookShelfDaoManage().getBookShelfforRowId(ebook.getId()).getId() != null) {
                                // No download starts in this branch. An existing file produces
                                // only the added-to-bookshelf toast, and a missing file produces
                                // nothing.
                                File file = new File(ebook.getBookPath());
                                if (file.exists()) {
                                    ToastUtil.showToast(activity, activity.getResources().getString(R.string.added_bookshelf));
                                }
                            } else if (from.equals("public_benefit_activities")) {
                                // Any other state, or state 5 without a shelf row, downloads
                                // again. Public-benefit requests pass true as the second
                                // BookDownloadInfo argument; all others use the one-argument form.
                                downloadBook(activity, new BookDownloadInfo(ebook, true), new BookDownloadSaver(activity, JDReadApplicationLike.getInstance().getLoginUserPin()), httpResponseListener);
                            } else {
                                downloadBook(activity, new BookDownloadInfo(ebook), new BookDownloadSaver(activity, JDReadApplicationLike.getInstance().getLoginUserPin()), httpResponseListener);
                            }
                        }
                    } else {
                        // With no usable local record, the book details are fetched from the
                        // server first, passing orderId 0 and an empty pin. fetchBookInfoAndOpen
                        // then hands the result to openBookDetail, which repeats the time request
                        // and the local lookup.
                        fetchBookInfoAndOpen(activity, ebookid, 0, "", from, httpResponseListener);
                    }
                } catch (JSONException e) {
                    // A JSONException from parsing or from the DataParser calls is printed and
                    // turned into the retry toast. Other exceptions are not caught here.
                    e.printStackTrace();
                    ToastUtil.showToast(activity, activity.getResources().getString(R.string.network_error_retry));
                }
            }
        });
    }

    /**
     * Same flow as openBookById, but for a book reached through a scanned code. When no local
     * record exists, the scanned entry itself supplies the id, the size and the download
     * parameters.
     */
    public static synchronized void openSweptBook(final Activity activity, final SweepCodeVerificationResponseEntity.BookListBean mSweepBook, final String from, final InterfHttpResponseListener httpResponseListener) {
        if (!NetWorkUtils.isNetworkAvailable(activity)) {
            ToastUtil.showToast(activity, activity.getString(R.string.network_connect_error));
            return;
        }
        WebRequestHelper.post(URLText.JD_BASE_URL, RequestParamsPool.getSystemTimeParams(), new ResponseCallback() {
            @Override
            public void onNeedLogin() {

            }

            @Override
            public void onFailed() {
                ToastUtil.showToast(activity, activity.getResources().getString(R.string.network_error_retry));
            }

            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject object = new JSONObject(result);
                    if (!DataParser.getString(object, "code").equals("0")) {
                        return;
                    }
                    String now = DataParser.getString(object, "currentTime");
                    if (!TextUtils.isEmpty(now)) {
                        SettingUtils.getInstance().putString("sys_now", now);
                    }
                    // This opener's login list has five sources. "public_benefit_activities" is
                    // not among them, so such requests go on without a login check.
                    if ((from.equals("buyed_book") || from.equals("online_book") || from.equals("user_borrowed_book") || from.equals("cloud_storage_book") || from.equals("enterprise_publication"))) {
                        if (LoginGuard.checkLogin(activity)) {
                            return;
                        }
                    }

                    boolean hadPurchased = false;
                    // The local lookup uses the scanned book's ebook id with the current user pin.
                    // The non-null-state rule for hadPurchased matches openBookById.
                    final Ebook ebook = CommonDaoManager.getEbookDaoManager().getEBookByEbookId(mSweepBook.getEbookId(), LoginUser.getpin());
                    if (ebook != null && ebook.getBookState() != null) {
                        hadPurchased = true;
                    }
                    if (hadPurchased) {
                        // Logs the whole local record through toString before a branch is chosen.
                        MZLog.eOutConsole(BookOpener.class.getSimpleName(), "***********************************" + ebook.toString());

                        if (1 == ebook.getBookState() || 2 == ebook.getBookState() || 3 == ebook.getBookState() || 4 == ebook.getBookState()) {
                            downloadBook(activity, new BookDownloadInfo(ebook), new BookDownloadSaver(activity, JDReadApplicationLike.getInstance().getLoginUserPin()), httpResponseListener);
                        } else {
                            long size = 0;

                            if (NetWorkUtils.isMobileNetwork(activity)) {
                                size = null != ebook.getSize() ? ebook.getSize() : 0;
                                if (size >= 3 * BYTES_PER_MB) {
                                    float sizeMb = size / (float) BYTES_PER_MB;
                                    String fSize = String.format("%.2f", sizeMb);
                                    StringBuilder stringBuilder = new StringBuilder();
                                    stringBuilder.append(activity.getResources().getString(R.string.not_wifi_tips_1));
                                    // For "tryread_book", and for an empty from, the size and the
                                    // second tip string are left out, so the prompt reads only the
                                    // first tip followed by the question mark.
                                    if (!TextUtils.isEmpty(from) && !from.equals("tryread_book")) {
                                        stringBuilder.append(fSize);
                                        stringBuilder.append(activity.getResources().getString(R.string.not_wifi_tips_2));
                                    }
                                    // U+FF1F is the fullwidth question mark, appended in every
                                    // case to end the prompt.
                                    stringBuilder.append("\uff1f");
                                    AlertDialogMiddle dialogMiddle = new AlertDialogMiddle(activity, AlertDialogMiddle.COMMOMDIALOG, activity.getResources().getString(R.string.info)
                                            , stringBuilder.toString()
                                            , "", activity.getResources().getString(R.string.no), activity.getResources().getString(R.string.yes), new DialogClickListener() {
                                        @Override
                                        public void onClick(AlertDialogBase dialog, int buttonid) {
                                            dialog.dismiss();
                                            if (1 == buttonid) {
                                                downloadBook(activity, new BookDownloadInfo(ebook), new BookDownloadSaver(activity, JDReadApplicationLike.getInstance().getLoginUserPin()), httpResponseListener);
                                            }
                                        }
                                    });
                                    dialogMiddle.show();
                                    return;
                                }
                            }
                            if (ebook.getBookState() != null && 5 == ebook.getBookState()
                                    && CommonDaoManager.getBookShelfDaoManage().getBookShelfforRowId(ebook.getId()).getId() != null) {
                                File file = new File(ebook.getBookPath());
                                if (file.exists()) {
                                    ToastUtil.showToast(activity, activity.getResources().getString(R.string.added_bookshelf));
                                }
                            } else {
                                downloadBook(activity, new BookDownloadInfo(ebook), new BookDownloadSaver(activity, JDReadApplicationLike.getInstance().getLoginUserPin()), httpResponseListener);
                            }
                        }
                    } else {
                        // No local record: the scanned entry's own file size decides the prompt.
                        // The download is built from mSweepBook and from, with a BookDownloadSaver
                        // that also receives mSweepBook.
                        if (NetWorkUtils.isMobileNetwork(activity)) {
                            // getFileSize is compared with 3 and printed without division, so it
                            // is read as megabytes already. For example, a value of 5 prints
                            // "5.00" and prompts, while 2 skips the prompt.
                            if (mSweepBook.getFileSize() >= 3) {
                                float sizeMb = (float) mSweepBook.getFileSize();
                                String fSize = String.format("%.2f", sizeMb);
                                StringBuilder stringBuilder = new StringBuilder();
                                stringBuilder.append(activity.getResources().getString(R.string.not_wifi_tips_1));
                                if (!TextUtils.isEmpty(from) && !from.equals("tryread_book")) {
                                    stringBuilder.append(fSize);
                                    stringBuilder.append(activity.getResources().getString(R.string.not_wifi_tips_2));
                                }
                                stringBuilder.append("\uff1f");
                                AlertDialogMiddle dialogMiddle = new AlertDialogMiddle(activity, AlertDialogMiddle.COMMOMDIALOG, activity.getResources().getString(R.string.info)
                                        , stringBuilder.toString()
                                        , "", activity.getResources().getString(R.string.no), activity.getResources().getString(R.string.yes), new DialogClickListener() {
                                    @Override
                                    public void onClick(AlertDialogBase dialog, int buttonid) {
                                        dialog.dismiss();
                                        if (1 == buttonid) {
                                            // Confirming with button id 1 starts the same download
                                            // as the no-prompt paths below.
                                            downloadBook(activity, new BookDownloadInfo(mSweepBook, from), new BookDownloadSaver(activity, JDReadApplicationLike.getInstance().getLoginUserPin(), mSweepBook), httpResponseListener);
                                        }
                                    }
                                });
                                dialogMiddle.show();
                                return;
                            }
                            // Below the threshold on mobile, and on any other network in the else
                            // branch, the same download starts at once with no prompt.
                            downloadBook(activity, new BookDownloadInfo(mSweepBook, from), new BookDownloadSaver(activity, JDReadApplicationLike.getInstance().getLoginUserPin(), mSweepBook), httpResponseListener);
                        } else {
                            downloadBook(activity, new BookDownloadInfo(mSweepBook, from), new BookDownloadSaver(activity, JDReadApplicationLike.getInstance().getLoginUserPin(), mSweepBook), httpResponseListener);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    ToastUtil.showToast(activity, activity.getResources().getString(R.string.network_error_retry));
                }
            }
        });
    }

    /**
     * Opens or downloads a book described by its book detail.
     *
     * @param activity                current activity
     * @param bookDetail              book detail
     * @param from                    source of the request
     * @param mSimilarity             flag passed on to the download parameters
     * @param httpResponseListener    download response listener
     */
    public static synchronized void openBookDetail(final Activity activity, final JDBookInfo.Detail bookDetail, final String from, final boolean mSimilarity, final InterfHttpResponseListener httpResponseListener) {
        // openBookDetail is a direct entry point and also the target of fetchBookInfoAndOpen. So
        // it also runs for books that openBookById found no local record for.
        if (!NetWorkUtils.isNetworkAvailable(activity)) {
            ToastUtil.showToast(activity, activity.getString(R.string.network_connect_error));
            return;
        }
        WebRequestHelper.post(URLText.JD_BASE_URL, RequestParamsPool.getSystemTimeParams(), new ResponseCallback() {
            @Override
            public void onNeedLogin() {

            }

            @Override
            public void onFailed() {
                ToastUtil.showToast(activity, activity.getResources().getString(R.string.network_error_retry));
            }

            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject object = new JSONObject(result);
                    if (!DataParser.getString(object, "code").equals("0")) {
                        return;
                    }
                    String now = DataParser.getString(object, "currentTime");
                    if (!TextUtils.isEmpty(now)) {
                        SettingUtils.getInstance().putString("sys_now", now);
                    }

                    // Six sources get the login check here, "public_benefit_activities" included,
                    // as in openBookById.
                    if ((from.equals("buyed_book") || from.equals("online_book") || from.equals("user_borrowed_book") || from.equals("cloud_storage_book") || from.equals("enterprise_publication") || from.equals("public_benefit_activities"))) {
                        if (LoginGuard.checkLogin(activity)) {
                            return;
                        }
                    }

                    boolean hadPurchased = false;
                    // The key for the local lookup is the detail's ebookId, which
                    // fetchBookInfoAndOpen may have overwritten, together with the user pin.
                    final Ebook ebook = CommonDaoManager.getEbookDaoManager().getEBookByEbookId(bookDetail.ebookId, LoginUser.getpin());
                    if (ebook != null && ebook.getBookState() != null) {
                        hadPurchased = true;
                    }
                    if (hadPurchased) {
                        MZLog.eOutConsole(BookOpener.class.getSimpleName(), "***********************************" + ebook.toString());

                        // Unlike openBookById, a local record never takes the public-benefit
                        // variant of BookDownloadInfo here. Every local-record download uses the
                        // one-argument form.
                        if (1 == ebook.getBookState() || 2 == ebook.getBookState() || 3 == ebook.getBookState() || 4 == ebook.getBookState()) {
                            downloadBook(activity, new BookDownloadInfo(ebook), new BookDownloadSaver(activity, JDReadApplicationLike.getInstance().getLoginUserPin()), httpResponseListener);
                        } else {
                            long size = 0;

                            if (NetWorkUtils.isMobileNetwork(activity)) {
                                size = null != ebook.getSize() ? ebook.getSize() : 0;
                                if (size >= 3 * BYTES_PER_MB) {
                                    float sizeMb = size / (float) BYTES_PER_MB;
                                    String fSize = String.format("%.2f", sizeMb);
                                    StringBuilder stringBuilder = new StringBuilder();
                                    stringBuilder.append(activity.getResources().getString(R.string.not_wifi_tips_1));
                                    if (!TextUtils.isEmpty(from) && !from.equals("tryread_book")) {
                                        stringBuilder.append(fSize);
                                        stringBuilder.append(activity.getResources().getString(R.string.not_wifi_tips_2));
                                    }
                                    stringBuilder.append("\uff1f");
                                    AlertDialogMiddle dialogMiddle = new AlertDialogMiddle(activity, AlertDialogMiddle.COMMOMDIALOG, activity.getResources().getString(R.string.info)
                                            , stringBuilder.toString()
                                            , "", activity.getResources().getString(R.string.no), activity.getResources().getString(R.string.yes), new DialogClickListener() {
                                        @Override
                                        public void onClick(AlertDialogBase dialog, int buttonid) {
                                            dialog.dismiss();
                                            if (1 == buttonid) {
                                                downloadBook(activity, new BookDownloadInfo(ebook), new BookDownloadSaver(activity, JDReadApplicationLike.getInstance().getLoginUserPin()), httpResponseListener);
                                            }
                                        }
                                    });
                                    dialogMiddle.show();
                                    return;
                                }
                            }
                            if (ebook.getBookState() != null && 5 == ebook.getBookState()
                                    && CommonDaoManager.getBookShelfDaoManage().getBookShelfforRowId(ebook.getId()).getId() != null) {
                                File file = new File(ebook.getBookPath());
                                if (file.exists()) {
                                    ToastUtil.showToast(activity, activity.getResources().getString(R.string.added_bookshelf));
                                }
                            } else {
                                downloadBook(activity, new BookDownloadInfo(ebook), new BookDownloadSaver(activity, JDReadApplicationLike.getInstance().getLoginUserPin()), httpResponseListener);
                            }
                        }
                    } else {
                        if (NetWorkUtils.isMobileNetwork(activity)) {
                            // bookDetail.size is treated as megabytes: it is compared with 3 and
                            // printed as it is. A size of 12 prints "12.00" and prompts.
                            if (bookDetail.size >= 3) {
                                float sizeMb = (float) bookDetail.size;
                                String fSize = String.format("%.2f", sizeMb);
                                StringBuilder stringBuilder = new StringBuilder();
                                stringBuilder.append(activity.getResources().getString(R.string.not_wifi_tips_1));
                                if (!TextUtils.isEmpty(from) && !from.equals("tryread_book")) {
                                    stringBuilder.append(fSize);
                                    stringBuilder.append(activity.getResources().getString(R.string.not_wifi_tips_2));
                                }
                                stringBuilder.append("\uff1f");
                                AlertDialogMiddle dialogMiddle = new AlertDialogMiddle(activity, AlertDialogMiddle.COMMOMDIALOG, activity.getResources().getString(R.string.info)
                                        , stringBuilder.toString()
                                        , "", activity.getResources().getString(R.string.no), activity.getResources().getString(R.string.yes), new DialogClickListener() {
                                    @Override
                                    public void onClick(AlertDialogBase dialog, int buttonid) {
                                        dialog.dismiss();
                                        if (1 == buttonid) {
                                            // mSimilarity reaches only BookDownloadInfo, and only
                                            // when no local record exists. When the call comes
                                            // from fetchBookInfoAndOpen, the value is the literal
                                            // false.
                                            downloadBook(activity, new BookDownloadInfo(bookDetail, from, mSimilarity), new BookDownloadSaver(activity, JDReadApplicationLike.getInstance().getLoginUserPin(), bookDetail), httpResponseListener);
                                        }
                                    }
                                });
                                dialogMiddle.show();
                                return;
                            }
                            // The saver keeps the bookDetail, matching the confirmed path in the
                            // dialog above.
                            downloadBook(activity, new BookDownloadInfo(bookDetail, from, mSimilarity), new BookDownloadSaver(activity, JDReadApplicationLike.getInstance().getLoginUserPin(), bookDetail), httpResponseListener);
                        } else {
                            downloadBook(activity, new BookDownloadInfo(bookDetail, from, mSimilarity), new BookDownloadSaver(activity, JDReadApplicationLike.getInstance().getLoginUserPin(), bookDetail), httpResponseListener);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    ToastUtil.showToast(activity, activity.getResources().getString(R.string.network_error_retry));
                }
            }
        });
    }

    /**
     * Opens or downloads an ebook.
     *
     * @param activity                current activity
     * @param jdEbook                 ebook to open
     * @param from                    source of the request
     * @param httpResponseListener    download response listener
     */
    public static synchronized void openEBook(final Activity activity, final JDEBook jdEbook, final String from, final InterfHttpResponseListener httpResponseListener) {
        if (!NetWorkUtils.isNetworkAvailable(activity)) {
            ToastUtil.showToast(activity, activity.getString(R.string.network_connect_error));
            return;
        }
        WebRequestHelper.post(URLText.JD_BASE_URL, RequestParamsPool.getSystemTimeParams(), new ResponseCallback() {
            @Override
            public void onNeedLogin() {

            }

            @Override
            public void onFailed() {
                ToastUtil.showToast(activity, activity.getResources().getString(R.string.network_error_retry));
            }

            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject object = new JSONObject(result);
                    if (!DataParser.getString(object, "code").equals("0")) {
                        return;
                    }
                    String now = DataParser.getString(object, "currentTime");
                    if (!TextUtils.isEmpty(now)) {
                        SettingUtils.getInstance().putString("sys_now", now);
                    }
                    if ((from.equals("buyed_book") || from.equals("online_book") || from.equals("user_borrowed_book") || from.equals("cloud_storage_book") || from.equals("enterprise_publication"))) {
                        if (LoginGuard.checkLogin(activity)) {
                            return;
                        }
                    }

                    boolean hadPurchased = false;
                    // The JDEBook's book id is the lookup key here, paired with the current user
                    // pin.
                    final Ebook ebook = CommonDaoManager.getEbookDaoManager().getEBookByEbookId(jdEbook.getBookId(), LoginUser.getpin());
                    if (ebook != null && ebook.getBookState() != null) {
                        hadPurchased = true;
                    }
                    if (hadPurchased) {
                        if (1 == ebook.getBookState() || 2 == ebook.getBookState() || 3 == ebook.getBookState() || 4 == ebook.getBookState()) {
                            downloadBook(activity, new BookDownloadInfo(ebook), new BookDownloadSaver(activity, JDReadApplicationLike.getInstance().getLoginUserPin()), httpResponseListener);
                        } else {
                            // In this opener, size is declared inside the mobile check, but the
                            // rule is the same: a null size reads as 0 and skips the prompt.
                            if (NetWorkUtils.isMobileNetwork(activity)) {
                                long size = 0;
                                size = null != ebook.getSize() ? ebook.getSize() : 0;
                                if (size >= 3 * BYTES_PER_MB) {
                                    float sizeMb = size / (float) BYTES_PER_MB;
                                    String fSize = String.format("%.2f", sizeMb);
                                    StringBuilder stringBuilder = new StringBuilder();
                                    stringBuilder.append(activity.getResources().getString(R.string.not_wifi_tips_1));
                                    if (!TextUtils.isEmpty(from) && !from.equals("tryread_book")) {
                                        stringBuilder.append(fSize);
                                        stringBuilder.append(activity.getResources().getString(R.string.not_wifi_tips_2));
                                    }
                                    stringBuilder.append("\uff1f");
                                    AlertDialogMiddle dialogMiddle = new AlertDialogMiddle(activity, AlertDialogMiddle.COMMOMDIALOG, activity.getResources().getString(R.string.info)
                                            , stringBuilder.toString()
                                            , "", activity.getResources().getString(R.string.no), activity.getResources().getString(R.string.yes), new DialogClickListener() {
                                        @Override
                                        public void onClick(AlertDialogBase dialog, int buttonid) {
                                            dialog.dismiss();
                                            if (1 == buttonid) {
                                                downloadBook(activity, new BookDownloadInfo(ebook), new BookDownloadSaver(activity, JDReadApplicationLike.getInstance().getLoginUserPin()), httpResponseListener);
                                            }
                                        }
                                    });
                                    dialogMiddle.show();
                                    return;
                                }
                            }
                            if (ebook.getBookState() != null && 5 == ebook.getBookState()
                                    && CommonDaoManager.getBookShelfDaoManage().getBookShelfforRowId(ebook.getId()).getId() != null) {
                                File file = new File(ebook.getBookPath());
                                if (file.exists()) {
                                    ToastUtil.showToast(activity, activity.getResources().getString(R.string.added_bookshelf));
                                }
                            } else {
                                downloadBook(activity, new BookDownloadInfo(ebook), new BookDownloadSaver(activity, JDReadApplicationLike.getInstance().getLoginUserPin()), httpResponseListener);
                            }
                        }
                    } else {
                        if (NetWorkUtils.isMobileNetwork(activity)) {
                            // getSize() decides whether to prompt, while the public size field is
                            // what gets printed. Both are compared and shown as megabytes with no
                            // division.
                            if (jdEbook.getSize() >= 3) {
                                float sizeMb = jdEbook.size;
                                String fSize = String.format("%.2f", sizeMb);
                                StringBuilder stringBuilder = new StringBuilder();
                                stringBuilder.append(activity.getResources().getString(R.string.not_wifi_tips_1));
                                if (!TextUtils.isEmpty(from) && !from.equals("tryread_book")) {
                                    stringBuilder.append(fSize);
                                    stringBuilder.append(activity.getResources().getString(R.string.not_wifi_tips_2));
                                }
                                stringBuilder.append("\uff1f");
                                AlertDialogMiddle dialogMiddle = new AlertDialogMiddle(activity, AlertDialogMiddle.COMMOMDIALOG, activity.getResources().getString(R.string.info)
                                        , stringBuilder.toString()
                                        , "", activity.getResources().getString(R.string.no), activity.getResources().getString(R.string.yes), new DialogClickListener() {
                                    @Override
                                    public void onClick(AlertDialogBase dialog, int buttonid) {
                                        dialog.dismiss();
                                        if (1 == buttonid) {
                                            downloadBook(activity, new BookDownloadInfo(jdEbook, from), new BookDownloadSaver(activity, JDReadApplicationLike.getInstance().getLoginUserPin(), jdEbook), httpResponseListener);
                                        }
                                    }
                                });
                                dialogMiddle.show();
                                return;
                            }
                            // Small books on mobile, and all books on other networks, download at
                            // once via BookDownloadInfo(jdEbook, from) and a saver that keeps
                            // jdEbook.
                            downloadBook(activity, new BookDownloadInfo(jdEbook, from), new BookDownloadSaver(activity, JDReadApplicationLike.getInstance().getLoginUserPin(), jdEbook), httpResponseListener);
                        } else {
                            downloadBook(activity, new BookDownloadInfo(jdEbook, from), new BookDownloadSaver(activity, JDReadApplicationLike.getInstance().getLoginUserPin(), jdEbook), httpResponseListener);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    ToastUtil.showToast(activity, activity.getResources().getString(R.string.network_error_retry));
                }
            }
        });
    }

    /**
     * Opens or downloads a cloud storage ebook.
     *
     * @param activity                current activity
     * @param jdCloudEBook            cloud ebook to open
     * @param from                    source of the request
     * @param httpResponseListener    download response listener
     */
    public static synchronized void openCloudEBook(final Activity activity, final JDCloudEBook jdCloudEBook, final String from, final InterfHttpResponseListener httpResponseListener) {
        // Cloud-storage books are tracked in the document table, not the ebook table, so this
        // opener works with Document records throughout.
        if (!NetWorkUtils.isNetworkConnected(activity)) {
            ToastUtil.showToast(activity, activity.getString(R.string.network_connect_error));
            return;
        }
        WebRequestHelper.post(URLText.JD_BASE_URL, RequestParamsPool.getSystemTimeParams(), new ResponseCallback() {
            @Override
            public void onNeedLogin() {

            }

            @Override
            public void onFailed() {
                ToastUtil.showToast(activity, activity.getResources().getString(R.string.network_error_retry));
            }

            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject object = new JSONObject(result);
                    if (!DataParser.getString(object, "code").equals("0")) {
                        return;
                    }
                    String now = DataParser.getString(object, "currentTime");
                    if (!TextUtils.isEmpty(now)) {
                        SettingUtils.getInstance().putString("sys_now", now);
                    }

                    if ((from.equals("buyed_book") || from.equals("online_book") || from.equals("user_borrowed_book") || from.equals("cloud_storage_book") || from.equals("enterprise_publication"))) {
                        if (LoginGuard.checkLogin(activity)) {
                            return;
                        }
                    }

                    boolean hadPurchased = false;
                    // The document is looked up by the cloud book's id alone, with no user pin,
                    // unlike the ebook lookups in the other openers.
                    final Document document = CommonDaoManager.getDocumentDaoManager().getDocumentByebookId(jdCloudEBook.getId());

                    // Here any non-null document counts as a local record, even one with a null
                    // state. Such a document skips the 1-to-4 check and may hit the prompt. It
                    // then downloads again, because the state-5 test also needs a non-null state.
                    if (document != null) {
                        hadPurchased = true;
                    }
                    if (hadPurchased) {
                        // The state is null-checked first because document states may be null
                        // here. In the ebook branches, hadPurchased already excluded a null state.
                        if (document.getBookState() != null && (1 == document.getBookState() || 2 == document.getBookState() || 3 == document.getBookState() || 4 == document.getBookState())) {
                            downloadBook(activity, new BookDownloadInfo(document), new BookDownloadSaver(activity, JDReadApplicationLike.getInstance().getLoginUserPin()), httpResponseListener);
                        } else {
                            long size = 0;

                            if (NetWorkUtils.isMobileNetwork(activity)) {
                                size = null != document.getSize() ? document.getSize() : 0;
                                if (size >= 3 * BYTES_PER_MB) {
                                    float sizeMb = size / (float) BYTES_PER_MB;
                                    String fSize = String.format("%.2f", sizeMb);
                                    StringBuilder stringBuilder = new StringBuilder();
                                    stringBuilder.append(activity.getResources().getString(R.string.not_wifi_tips_1));
                                    if (!TextUtils.isEmpty(from) && !from.equals("tryread_book")) {
                                        stringBuilder.append(fSize);
                                        stringBuilder.append(activity.getResources().getString(R.string.not_wifi_tips_2));
                                    }
                                    stringBuilder.append("\uff1f");
                                    AlertDialogMiddle dialogMiddle = new AlertDialogMiddle(activity, AlertDialogMiddle.COMMOMDIALOG, activity.getResources().getString(R.string.info)
                                            , stringBuilder.toString()
                                            , "", activity.getResources().getString(R.string.no), activity.getResources().getString(R.string.yes), new DialogClickListener() {
                                        @Override
                                        public void onClick(AlertDialogBase dialog, int buttonid) {
                                            dialog.dismiss();
                                            if (1 == buttonid) {
                                                downloadBook(activity, new BookDownloadInfo(document), new BookDownloadSaver(activity, JDReadApplicationLike.getInstance().getLoginUserPin()), httpResponseListener);
                                            }
                                        }
                                    });
                                    dialogMiddle.show();
                                    return;
                                }
                            }
                            // The shelf row for a document is found by user pin and document row
                            // id; a non-null id there means the document is already shelved.
                            if (document.getBookState() != null && 5 == document.getBookState()
                                    && CommonDaoManager.getBookShelfDaoManage().getBookShelfforDocumentId(JDReadApplicationLike.getInstance().getLoginUserPin(), document.getId()).getId() != null) {
                                File file = new File(document.getBookPath());
                                if (file.exists()) {
                                    ToastUtil.showToast(activity, activity.getResources().getString(R.string.added_bookshelf));
                                }
                            } else {
                                downloadBook(activity, new BookDownloadInfo(document), new BookDownloadSaver(activity, JDReadApplicationLike.getInstance().getLoginUserPin()), httpResponseListener);
                            }
                        }

                    } else {
                        // No local document: the prompt is needed only on mobile with at least
                        // 3,145,728 bytes, since this size is in bytes. A 10,485,760-byte book
                        // shows "10.00".
                        if (NetWorkUtils.isMobileNetwork(activity) && jdCloudEBook.getSize() >= (3 * BYTES_PER_MB)) {
                            float sizeMb = (float) jdCloudEBook.getSize() / (1024 * 1024);
                            String fSize = String.format("%.2f", sizeMb);
                            // The message here always includes the size, whatever from is, and has
                            // no trailing question mark.
                            String message = activity.getResources().getString(R.string.not_wifi_tips_1)
                                    + fSize + activity.getResources().getString(R.string.not_wifi_tips_2);
                            AlertDialogMiddle dialogMiddle = new AlertDialogMiddle(activity, AlertDialogMiddle.COMMOMDIALOG, activity.getResources().getString(R.string.info)
                                    , message
                                    , "", activity.getResources().getString(R.string.no), activity.getResources().getString(R.string.yes), new DialogClickListener() {
                                @Override
                                public void onClick(AlertDialogBase dialog, int buttonid) {
                                    dialog.dismiss();
                                    if (1 == buttonid) {
                                        downloadBook(activity, new BookDownloadInfo(jdCloudEBook, from), new BookDownloadSaver(activity, JDReadApplicationLike.getInstance().getLoginUserPin(), jdCloudEBook), httpResponseListener);
                                    }
                                }
                            });
                            // No return is needed after show, because this is the last statement
                            // of the branch. The download waits for button id 1.
                            dialogMiddle.show();
                        } else {
                            downloadBook(activity, new BookDownloadInfo(jdCloudEBook, from), new BookDownloadSaver(activity, JDReadApplicationLike.getInstance().getLoginUserPin(), jdCloudEBook), httpResponseListener);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    ToastUtil.showToast(activity, activity.getResources().getString(R.string.network_error_retry));
                }
            }
        });
    }

    /**
     * Opens or downloads an enterprise publication.
     *
     * @param activity                 current activity
     * @param enterprisePublication    enterprise publication to open
     * @param from                     source of the request
     * @param httpResponseListener     download response listener
     */
    public static synchronized void openEnterprisePublication(final Activity activity, final ReadingroomEnterprisePublicationListEntity.EnterprisePublicationEntity enterprisePublication, final String from, final InterfHttpResponseListener httpResponseListener) {
        if (!NetWorkUtils.isNetworkConnected(activity)) {
            ToastUtil.showToast(activity, activity.getString(R.string.network_connect_error));
            return;
        }
        WebRequestHelper.post(URLText.JD_BASE_URL, RequestParamsPool.getSystemTimeParams(), new ResponseCallback() {
            @Override
            public void onNeedLogin() {

            }

            @Override
            public void onFailed() {
                ToastUtil.showToast(activity, activity.getResources().getString(R.string.network_error_retry));
            }

            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject object = new JSONObject(result);
                    if (!DataParser.getString(object, "code").equals("0")) {
                        return;
                    }
                    String now = DataParser.getString(object, "currentTime");
                    if (!TextUtils.isEmpty(now)) {
                        SettingUtils.getInstance().putString("sys_now", now);
                    }
                    if ((from.equals("buyed_book") || from.equals("online_book") || from.equals("user_borrowed_book") || from.equals("cloud_storage_book") || from.equals("enterprise_publication"))) {
                        if (LoginGuard.checkLogin(activity)) {
                            return;
                        }
                    }

                    boolean hadPurchased = false;
                    // Enterprise publications are looked up with getEBook, which takes the user
                    // pin first and the publication's ebook id second.
                    final Ebook ebook = CommonDaoManager.getEbookDaoManager().getEBook(JDReadApplicationLike.getInstance().getLoginUserPin(), enterprisePublication.getEbookId());
                    if (ebook != null && ebook.getBookState() != null) {
                        hadPurchased = true;
                    }
                    if (hadPurchased) {
                        if (1 == ebook.getBookState() || 2 == ebook.getBookState() || 3 == ebook.getBookState() || 4 == ebook.getBookState()) {
                            downloadBook(activity, new BookDownloadInfo(ebook), new BookDownloadSaver(activity, JDReadApplicationLike.getInstance().getLoginUserPin()), httpResponseListener);
                        } else {
                            long size = 0;

                            if (NetWorkUtils.isMobileNetwork(activity)) {
                                size = null != ebook.getSize() ? ebook.getSize() : 0;
                                if (size >= 3 * BYTES_PER_MB) {
                                    float sizeMb = size / (float) BYTES_PER_MB;
                                    String fSize = String.format("%.2f", sizeMb);
                                    StringBuilder stringBuilder = new StringBuilder();
                                    stringBuilder.append(activity.getResources().getString(R.string.not_wifi_tips_1));
                                    if (!TextUtils.isEmpty(from) && !from.equals("tryread_book")) {
                                        stringBuilder.append(fSize);
                                        stringBuilder.append(activity.getResources().getString(R.string.not_wifi_tips_2));
                                    }
                                    stringBuilder.append("\uff1f");
                                    AlertDialogMiddle dialogMiddle = new AlertDialogMiddle(activity, AlertDialogMiddle.COMMOMDIALOG, activity.getResources().getString(R.string.info)
                                            , stringBuilder.toString()
                                            , "", activity.getResources().getString(R.string.no), activity.getResources().getString(R.string.yes), new DialogClickListener() {
                                        @Override
                                        public void onClick(AlertDialogBase dialog, int buttonid) {
                                            dialog.dismiss();
                                            if (1 == buttonid) {
                                                downloadBook(activity, new BookDownloadInfo(ebook), new BookDownloadSaver(activity, JDReadApplicationLike.getInstance().getLoginUserPin()), httpResponseListener);
                                            }
                                        }
                                    });
                                    dialogMiddle.show();
                                    return;
                                }
                            }

                            // For state 5 the book is opened through OpenBookHelper with no shelf
                            // check, and no download is started. Every other state outside 1 to 4
                            // reaches the download below unless the mobile-data dialog returned
                            // first.
                            if (ebook.getBookState() != null && 5 == ebook.getBookState()) {
                                OpenBookHelper.openEBook(activity, new OpenBookInfo(ebook.getBookId()), null);
                            } else {
                                downloadBook(activity, new BookDownloadInfo(ebook), new BookDownloadSaver(activity, JDReadApplicationLike.getInstance().getLoginUserPin()), httpResponseListener);
                            }
                        }
                    } else {

                        // Sizes of 1000 or less leave sizeMB at 0, so the prompt never appears for
                        // them. Larger values are bytes converted to megabytes: for example,
                        // 5,242,880 gives 5.0 and prompts on mobile.
                        float sizeMB = 0;
                        if (enterprisePublication.getSize() > 1000) {
                            sizeMB = enterprisePublication.getSize() / (float) BYTES_PER_MB;
                        }
                        // Both conditions are needed. Off mobile data, or under 3 MB, the
                        // publication downloads at once.
                        if (NetWorkUtils.isMobileNetwork(activity) && sizeMB >= 3) {
                            String fSize = String.format("%.2f", sizeMB);
                            StringBuilder stringBuilder = new StringBuilder();
                            stringBuilder.append(activity.getResources().getString(R.string.not_wifi_tips_1));
                            if (!TextUtils.isEmpty(from) && !from.equals("tryread_book")) {
                                stringBuilder.append(fSize);
                                stringBuilder.append(activity.getResources().getString(R.string.not_wifi_tips_2));
                            }
                            stringBuilder.append("\uff1f");
                            AlertDialogMiddle dialogMiddle = new AlertDialogMiddle(activity, AlertDialogMiddle.COMMOMDIALOG, activity.getResources().getString(R.string.info)
                                    , stringBuilder.toString()
                                    , "", activity.getResources().getString(R.string.no), activity.getResources().getString(R.string.yes), new DialogClickListener() {
                                @Override
                                public void onClick(AlertDialogBase dialog, int buttonid) {
                                    dialog.dismiss();
                                    if (1 == buttonid) {
                                        // The saver receives the publication itself, as the other
                                        // no-record paths pass their own source object.
                                        downloadBook(activity, new BookDownloadInfo(enterprisePublication, from), new BookDownloadSaver(activity, JDReadApplicationLike.getInstance().getLoginUserPin(), enterprisePublication), httpResponseListener);
                                    }
                                }
                            });
                            dialogMiddle.show();
                        } else {
                            downloadBook(activity, new BookDownloadInfo(enterprisePublication, from), new BookDownloadSaver(activity, JDReadApplicationLike.getInstance().getLoginUserPin(), enterprisePublication), httpResponseListener);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    ToastUtil.showToast(activity, activity.getResources().getString(R.string.network_error_retry));
                }
            }
        });
    }

    /**
     * Called only from openBookById in this class, with orderId 0 and an empty pin. It fetches the
     * book's details from the server and forwards them to openBookDetail.
     */
    private static void fetchBookInfoAndOpen(final Activity activity, final long ebookId, final long orderId, String pin, final String from, final InterfHttpResponseListener httpResponseListener) {
        // getBookInfoParams receives the ebook id and the pin, plus two null arguments.
        WebRequestHelper.post(URLText.JD_BASE_URL, RequestParamsPool.getBookInfoParams(ebookId, pin, null, null), new ResponseCallback() {
            @Override
            public void onNeedLogin() {

            }

            // Both failure callbacks are empty, so a failed detail request ends with no toast,
            // unlike the openers' onFailed.
            @Override
            public void onFailed() {

            }

            @Override
            public void onSuccess(String result) {
                // An empty body is ignored and nothing further happens.
                if (!TextUtils.isEmpty(result)) {
                    // Gson maps the reply body onto JDBookInfo.
                    JDBookInfo jdBook = GsonUtils.fromJson(result, JDBookInfo.class);
                    // The condition passes only when jdBook and its detail are both non-null. A
                    // reply without a detail object stops here.
                    if (jdBook != null && !(jdBook != null && jdBook.detail == null)) {
                        // For "buyed_book", the detail ids are replaced only when a positive
                        // orderId was given. With orderId 0 from openBookById, the ids stay as
                        // parsed.
                        if ("buyed_book".equals(from)) {
                            if (orderId > 0) {
                                jdBook.detail.ebookId = ebookId;
                                jdBook.detail.orderId = orderId;
                            }
                        } else {
                            // Every other source sets both ebookId and orderId to the requested
                            // ebook id; for example, id 30001 makes both fields 30001.
                            jdBook.detail.ebookId = ebookId;
                            jdBook.detail.orderId = ebookId;
                        }
                        // openBookDetail starts a fresh system-time request. So the path from
                        // openBookById sends three requests in turn before any download: time,
                        // book info, then time again.
                        openBookDetail(activity, jdBook.detail, from, false, httpResponseListener);
                    }
                }
            }
        });
    }
}
