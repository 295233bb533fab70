/*
 * Exposes methods that a web page in a WebView can call, and turns each call into either a direct
 * action on the hosting Activity or an EventBus event. Book ids arrive as strings and pass through
 * toLong, so bad text becomes 0. openBookDetail and downloadBook drop ids of 0 or less, while
 * addToShoppingCart and gotoPay post whatever toLong returns. Work that touches the Activity or
 * the WebView goes through runOnUi, which needs a non-null activity. getClientInfo answers only
 * after setSendParam2JSListener has installed a listener; before that the call does nothing.
 */
package com.weltetia.app.reader.webview;

import android.app.Activity;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import com.weltetia.app.reader.application.JDReadApplicationLike;
import com.weltetia.sdk.jdreader.common.base.utils.StatisticsReportUtil;
import com.weltetia.sdk.jdreader.common.entity.event_bus_event.AddToShoppingCartEvent;
import com.weltetia.sdk.jdreader.common.entity.event_bus_event.DownloadBookEvent;
import com.weltetia.sdk.jdreader.common.entity.event_bus_event.GotoPayEvent;
import com.weltetia.sdk.jdreader.common.entity.event_bus_event.OpenAddBookActivityEvent;
import com.weltetia.sdk.jdreader.common.entity.event_bus_event.OpenBookDetailActivityEvent;
import com.weltetia.sdk.jdreader.common.entity.event_bus_event.OpenLoginActivityEvent;
import com.weltetia.sdk.jdreader.common.entity.event_bus_event.OpenPersonCenterEvent;
import com.weltetia.sdk.jdreader.common.entity.event_bus_event.OpenTimelineTweetActivityEvent;
import com.weltetia.sdk.jdreader.common.entity.event_bus_event.OpenWebviewEvent;
import com.weltetia.sdk.jdreader.common.entity.event_bus_event.SyncBookCartEvent;
import com.weltetia.sdk.jdreader.common.entity.event_bus_event.UserHomePageEvent;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 页面与客户端之间的桥，以 "bridge" 的名字注入页面。
 * 页面的请求转成 EventBus 事件，由 LauncherActivity 统一处理；需要回传给页面的参数经 ISendParam2JS 交给页面的 setParam。
 * 页面调用发生在 WebView 的后台线程上，打开页面等操作都放回主线程执行。
 */
public class WebViewBridge {

    /**
     * Host Activity. It is used to post work to the UI thread, is set on the book detail event,
     * and is the screen that close() finishes.
     */
    private final Activity activity;
    private final WebviewLoadInterface loadInterface;
    /**
     * Stays null until setSendParam2JSListener is called. getClientInfo checks it on every call,
     * so setting it again changes where the next answer goes.
     */
    private ISendParam2JS sendParam2JS;

    public WebViewBridge(Activity activity, WebviewLoadInterface loadInterface) {
        this.activity = activity;
        this.loadInterface = loadInterface;
    }

    public void setSendParam2JSListener(ISendParam2JS listener) {
        this.sendParam2JS = listener;
    }

    /** 在当前 WebView 里打开地址 */
    @JavascriptInterface
    public void loadUrl(final String url) {
        // A null or empty url, or no load interface, ends the call silently, and the page gets no
        // error.
        if (loadInterface == null || TextUtils.isEmpty(url)) {
            return;
        }
        // loadWebviewUrl runs on the main thread through runOnUi; if activity is null the url is
        // dropped.
        runOnUi(new Runnable() {
            @Override
            public void run() {
                loadInterface.loadWebviewUrl(url);
            }
        });
    }

    /** 在新的页面里打开地址 */
    @JavascriptInterface
    public void openWebview(String url, String title) {
        OpenWebviewEvent event = new OpenWebviewEvent();
        event.url = url;
        event.title = title;
        EventBus.getDefault().post(event);
    }

    @JavascriptInterface
    public void openBookDetail(String ebookId) {
        // toLong gives 0 for null or non-numeric text and can give a negative value, e.g. "-3";
        // the check below rejects both.
        long id = toLong(ebookId);
        if (id <= 0) {
            return;
        }
        OpenBookDetailActivityEvent event = new OpenBookDetailActivityEvent();
        event.setEbookId(id);
        event.setmActivity(activity);
        EventBus.getDefault().post(event);
    }

    @JavascriptInterface
    public void downloadBook(String ebookId, String source) {
        // Same rule as openBookDetail: "123" goes through, while "abc" becomes 0 and the method
        // returns.
        long id = toLong(ebookId);
        if (id <= 0) {
            return;
        }
        DownloadBookEvent event = new DownloadBookEvent();
        event.ebookId = id;
        event.source = source;
        EventBus.getDefault().post(event);
    }

    @JavascriptInterface
    public void addToShoppingCart(String ebookId) {
        AddToShoppingCartEvent event = new AddToShoppingCartEvent();
        // There is no range check here, so "abc" is posted as id 0.
        event.setEbookId(toLong(ebookId));
        EventBus.getDefault().post(event);
    }

    @JavascriptInterface
    public void syncBookCart() {
        EventBus.getDefault().post(new SyncBookCartEvent());
    }

    @JavascriptInterface
    public void gotoPay(String ebookId) {
        GotoPayEvent event = new GotoPayEvent();
        // Same as addToShoppingCart: an id that cannot be parsed is posted as 0.
        event.setEbookId(toLong(ebookId));
        EventBus.getDefault().post(event);
    }

    @JavascriptInterface
    public void login() {
        EventBus.getDefault().post(new OpenLoginActivityEvent());
    }

    @JavascriptInterface
    public void openPersonCenter() {
        EventBus.getDefault().post(new OpenPersonCenterEvent());
        // After posting the event the bridge also closes its own screen, but close() only acts
        // when the host is a WebViewActivity.
        close();
    }

    @JavascriptInterface
    public void openUserHome(String userPin) {
        UserHomePageEvent event = new UserHomePageEvent();
        event.setUserPin(userPin);
        EventBus.getDefault().post(event);
    }

    @JavascriptInterface
    public void openTweet(String guid) {
        OpenTimelineTweetActivityEvent event = new OpenTimelineTweetActivityEvent();
        event.guid = guid;
        EventBus.getDefault().post(event);
    }

    @JavascriptInterface
    public void openAddBook(int tabIndex) {
        OpenAddBookActivityEvent event = new OpenAddBookActivityEvent();
        event.tabIndex = tabIndex;
        EventBus.getDefault().post(event);
    }

    /** 页面取客户端信息：登录状态、用户 pin、版本；经 setParam 回传 */
    @JavascriptInterface
    public void getClientInfo() {
        // Without a listener there is nowhere to send the answer, so the call is ignored.
        if (sendParam2JS == null) {
            return;
        }
        JSONObject info = new JSONObject();
        try {
            boolean login = JDReadApplicationLike.getInstance().isLogin();
            info.put("login", login);
            // pin is the empty string whenever the user is not logged in, so the page always finds
            // the key.
            info.put("pin", login ? JDReadApplicationLike.getInstance().getLoginUserPin() : "");
            info.put("version", StatisticsReportUtil.getSoftwareVersionName());
            info.put("client", "android");
        } catch (JSONException e) {
            // If a put fails, the object built so far is still sent below.
            e.printStackTrace();
        }
        // Sent on the calling thread, not through runOnUi; a logged-out result carries login
        // false, pin "", the version name and client "android".
        sendParam2JS.setString(info.toString());
    }

    /** 关闭承载页面的界面 */
    @JavascriptInterface
    public void close() {
        // Any other host Activity stays open, so a page shown in a different screen cannot close
        // it this way.
        if (activity instanceof WebViewActivity) {
            runOnUi(new Runnable() {
                @Override
                public void run() {
                    activity.finish();
                }
            });
        }
    }

    /**
     * Drops the runnable when activity is null instead of throwing.
     */
    private void runOnUi(Runnable runnable) {
        if (activity != null) {
            activity.runOnUiThread(runnable);
        }
    }

    /**
     * Any parse failure, including null input, maps to 0, and callers treat 0 as having no id.
     */
    private static long toLong(String value) {
        try {
            return Long.parseLong(value);
        } catch (Exception e) {
            return 0;
        }
    }
}
