/*
 * Routes reading-page book actions through EventBus and runs the share popup. toBookDetail and
 * toBookComments post events that carry a book id: the Ebook id when it is positive, otherwise the
 * SKU that BookInfoUtils parses from a cloud-disk Document. toShowShareDialog builds a
 * SharePopupWindow whose button codes pick a handler. Each handler acts only for a positive Ebook
 * id or a cloud-disk document. The three external share handlers build their link with getShareUrl
 * and then record the share with the server through post.
 */
package com.weltetia.sdk.jdreader.jebreader.util;

import android.app.Activity;

import com.weltetia.app.reader.application.JDReadApplicationLike;
import com.weltetia.sdk.jdreader.common.Document;
import com.weltetia.sdk.jdreader.common.Ebook;
import com.weltetia.sdk.jdreader.common.Progress;
import com.weltetia.sdk.jdreader.common.base.network_framework.ResponseCallback;
import com.weltetia.sdk.jdreader.common.base.network_framework.WebRequestHelper;
import com.weltetia.sdk.jdreader.common.base.utils.RequestParamsPool;
import com.weltetia.sdk.jdreader.common.base.utils.URLText;
import com.weltetia.sdk.jdreader.common.base.utils.share.CommonShareResultListener;
import com.weltetia.sdk.jdreader.common.base.utils.share.SharePopupWindow;
import com.weltetia.sdk.jdreader.common.base.utils.share.WBShareHelper;
import com.weltetia.sdk.jdreader.common.base.utils.share.WXShareHelper;
import com.weltetia.sdk.jdreader.common.entity.JDBookInfo;
import com.weltetia.sdk.jdreader.common.entity.ShareBookInfoEntity;
import com.weltetia.sdk.jdreader.common.entity.event_bus_event.BookCommentListEvent;
import com.weltetia.sdk.jdreader.common.entity.event_bus_event.OpenBookDetailActivityEvent;
import com.weltetia.sdk.jdreader.common.entity.event_bus_event.TimelineBookCommentEvent;
import com.weltetia.sdk.jdreader.common.login.LoginUser;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 阅读页面关于分享书籍的相关操作,
 */
public class BookShareUtils {

    //跳转到书籍详情页面
    public static void toBookDetail(Activity mActivity, Ebook book, Document document) {
        // Falls back to the cloud-disk SKU when there is no Ebook with a positive id. The SKU stays
        // 0 if both arguments are null.
        long bookSku = 0;
        if (document != null) {
            bookSku = BookInfoUtils.getDocumentSku(document);
        }
        OpenBookDetailActivityEvent event = new OpenBookDetailActivityEvent();
        event.setEbookId(book != null && book.getBookId() > 0 ? book.getBookId() : bookSku);
        event.setmActivity(mActivity);
        EventBus.getDefault().post(event);
    }

    public static void toAboutBook(Activity mActivity, int startRange, Ebook ebook,
                                   final Document document, Progress start, Progress end, boolean isMoreThanTrial) {

    }

    //点击进入书籍评论页面
    public static void toBookComments(Ebook ebook, Document document) {
        final JDBookInfo mBookInfo = new JDBookInfo();
        mBookInfo.detail = new JDBookInfo.Detail();
        // Uses the Ebook id when it is positive or when there is no Document to fall back on, so a
        // zero-id Ebook with a null document posts id 0; otherwise the id is the document's
        // cloud-disk SKU.
        long bookId = ebook != null && (ebook.getBookId() > 0 || document == null) ? ebook.getBookId() : BookInfoUtils.getDocumentSku(document);
        mBookInfo.detail.ebookId = bookId;
        // The comment list event carries only the detail object with ebookId set, and the other
        // JDBookInfo fields keep their defaults.
        BookCommentListEvent event = new BookCommentListEvent();
        event.setBook(mBookInfo.detail);
        EventBus.getDefault().post(event);
    }

    //显示分享的对话框
    public static SharePopupWindow toShowShareDialog(final Activity mActivity, final Ebook ebook,
                                                     final Document document, final ShareBookInfoEntity shareBookInfo ) {
        // Without share info no window is built, so callers must handle a null return.
        if (shareBookInfo == null) {
            return null;
        }
        SharePopupWindow shareWindow = new SharePopupWindow(mActivity,
                new SharePopupWindow.ShareDialogListener() {
                    @Override
                    public void onClick(SharePopupWindow window, int buttonCode) {
                        // Code 101 shares through WBShareHelper, 102 and 103 through WXShareHelper
                        // with scene 1 and 0 respectively, and 104 posts a community event; any
                        // other code does nothing.
                        switch (buttonCode) {
                            case 102:
                                onPopupWindowWeixinFriend(mActivity, ebook, document, shareBookInfo);
                                break;
                            case 103:
                                onPopupWindowWeixinClick(mActivity, ebook, document, shareBookInfo);
                                break;
                            case 101:
                                onPopupWindowSinaClick(mActivity, ebook, document, shareBookInfo);
                                break;
                            case 104:
                                onPopupWindowCommuity(ebook, document, shareBookInfo);
                                break;
                        }
                    }
                });
        return shareWindow;
    }

    private static void onPopupWindowSinaClick(Activity mActivity, Ebook ebook,
                                               Document document, ShareBookInfoEntity shareBookInfo) {
        // Same condition as getShareUrl's two branches, so the link appended below is never null
        // when this block runs.
        if ((ebook != null && ebook.getBookId() > 0) || (document != null  && document.getFromCloudDisk() == 2)) {
            String shareBookName = null;
            // Wraps the name in 《》 unless it already ends with 》, e.g. "Title" becomes "《Title》".
            if (shareBookInfo.getShareBookName().endsWith("》")) {
                shareBookName = shareBookInfo.getShareBookName();
            } else {
                shareBookName = "《" + shareBookInfo.getShareBookName() + "》";
            }
            WBShareHelper.WBShareEntity wbShareEntity = new WBShareHelper.WBShareEntity();
            // The text reads author, " - ", a line break, the bracketed name, another line break,
            // then the link.
            wbShareEntity.shareContent = shareBookInfo.getShareBookAuthor() + " - \n" + shareBookName + "\n" + getShareUrl(ebook, document);
            wbShareEntity.imageUrl = shareBookInfo.getShareBookCover();
            WBShareHelper.getInstance().doShare(mActivity, wbShareEntity,
                    new CommonShareResultListener(JDReadApplicationLike.getInstance().getApplication()));
            // The share record is posted as soon as doShare returns, independent of the result
            // listener.
            post(mActivity, LoginUser.getpin(), String.valueOf(shareBookInfo.getShareBookId()));
        }
    }

    private static void onPopupWindowWeixinClick(Activity mActivity, Ebook ebook,
                                                 Document document, ShareBookInfoEntity shareBookInfo) {
        if ((ebook != null && ebook.getBookId() > 0) || (document != null && document.getFromCloudDisk() == 2)) {
            // Scene 0, with the author plus a trailing line break as the description.
            WXShareHelper.getInstance().doShare(mActivity, shareBookInfo.getShareBookName(), shareBookInfo.getShareBookAuthor() + "\n", shareBookInfo.getShareBookCover(),
                    getShareUrl(ebook, document), 0,
                    new CommonShareResultListener(JDReadApplicationLike.getInstance().getApplication()));
            post(mActivity, LoginUser.getpin(), String.valueOf(shareBookInfo.getShareBookId()));
        }
    }

    private static void onPopupWindowWeixinFriend(Activity mActivity, Ebook ebook,
                                                  Document document, ShareBookInfoEntity shareBookInfo) {
        if ((ebook != null && ebook.getBookId() > 0) || (document != null && document.getFromCloudDisk() == 2)) {
            // Scene 1 and no description, unlike the handler for code 103.
            WXShareHelper.getInstance().doShare(mActivity, shareBookInfo.getShareBookName(), null, shareBookInfo.getShareBookCover(),
                    getShareUrl(ebook, document), 1,
                    new CommonShareResultListener(JDReadApplicationLike.getInstance().getApplication()));
            post(mActivity, LoginUser.getpin(), String.valueOf(shareBookInfo.getShareBookId()));
        }
    }

    private static void onPopupWindowCommuity(Ebook ebook, Document document,
                                              ShareBookInfoEntity shareBookInfo) {
        if ((ebook != null && ebook.getBookId() > 0) || (document != null && document.getFromCloudDisk() == 2)) {
            TimelineBookCommentEvent event = new TimelineBookCommentEvent();
            // The community event carries the share info's id rather than the Ebook id or document
            // SKU the condition checked, and no share record is posted.
            event.setEbookId(shareBookInfo.getShareBookId());
            event.setType("share_to_comunity");
            event.setBookName(shareBookInfo.getShareBookName());
            event.setBookAuthor(shareBookInfo.getShareBookAuthor());
            event.setBookCover(shareBookInfo.getShareBookCover());
            EventBus.getDefault().post(event);
        }
    }

    /**
     * Returns null when there is no Ebook with a positive id and the document is not a cloud-disk book. For example,
     * id 30123 gives ".../ebook/30123.html".
     */
    private static String getShareUrl(Ebook ebook,Document document) {
        String shareUrl = null;
        if (ebook != null && ebook.getBookId() > 0) {
            // An Ebook with a positive id takes priority over the document, even when the document
            // is a cloud-disk book.
            shareUrl = URLText.url("http://books.example/ebook/") + ebook.getBookId() + ".html";
        }  else if (document != null  && document.getFromCloudDisk() == 2) {
            // A cloud-disk source whose file name isn't numeric gives SKU 0, so the link ends in
            // "/0.html".
            shareUrl = URLText.url("http://books.example/ebook/") + BookInfoUtils.getDocumentSku(document) + ".html";
        }
        return shareUrl;
    }

    /**
     * Sends a share record for the given user pin and book id; the request is started inside
     * runOnUiThread on the passed activity.
     */
    private static void post(final Activity activity, final String strPin, final String bookShareId) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                String url = URLText.SHARE_URL;
                // Every share recorded from this class uses the fixed type "Note".
                String strShareType = "Note";
                WebRequestHelper.post(url, RequestParamsPool
                        .getShareParams(strPin, bookShareId, strShareType), new ResponseCallback() {
                    @Override
                    public void onSuccess(String result) {
                        try {
                            JSONObject jsObj = new JSONObject(result);
                            String strCode;
                            if (jsObj != null) {
                                strCode = jsObj.optString("code");
                                int code = Integer.parseInt(strCode);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    // Failure and login-required replies are ignored, so a share record that
                    // doesn't reach the server leaves no trace here.
                    @Override
                    public void onFailed() {
                    }
                    @Override
                    public void onNeedLogin() {
                    }

                });
            }
        });
    }

}
