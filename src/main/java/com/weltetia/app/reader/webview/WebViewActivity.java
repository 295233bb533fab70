/*
 * onCreate reads the extras, appends the category id to the URL, sets up the top bar, runs
 * initViews, then loads the URL or finishes if there is none. The JavaScript object "bridge" is
 * added or removed by exposeBridgeFor according to the host of the URL about to load. That check
 * runs before the first load, before each http(s) link, before each load the bridge asks for, and
 * before going back in history. WebViewClient callbacks keep url in step with the current page and
 * switch the EmptyLayout on errors and on page finish. finish can post a user-info refresh event,
 * depending on BackKey.
 */
package com.weltetia.app.reader.webview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebBackForwardList;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.weltetia.app.reader.R;
import com.weltetia.app.reader.personcenter.webview.MoreMenuPopupWindow;
import com.weltetia.sdk.jdreader.common.base.base.BaseActivityWithTopBar;
import com.weltetia.sdk.jdreader.common.base.utils.NetWorkUtils;
import com.weltetia.sdk.jdreader.common.base.utils.StatisticsReportUtil;
import com.weltetia.sdk.jdreader.common.base.utils.URLText;
import com.weltetia.sdk.jdreader.common.base.view.EmptyLayout;
import com.weltetia.sdk.jdreader.common.entity.event_bus_event.UpdateUserInfoEvent;

import org.greenrobot.eventbus.EventBus;

import java.net.URI;
import java.net.URLEncoder;
import java.util.Locale;

/**
 * 通用网页界面。
 * 额外参数：UrlKey 地址；TitleKey 标题（没有时用页面标题）；TopbarKey 是否显示标题栏（默认显示）；
 * MoreKey 为 1 时标题栏右侧有“更多”菜单（刷新、用浏览器打开、分享）；PopKey 为 true 时返回键先退回网页历史；
 * BackKey 为 "update_user_bean" 时关闭后通知刷新用户信息（充值页）；TypeKey 页面类型；
 * BookAskCatagoryId 片刻页的分类 id，拼在地址上。
 */
public class WebViewActivity extends BaseActivityWithTopBar {

    public static final String URL_KEY = "UrlKey";
    public static final String TITLE_KEY = "TitleKey";
    public static final String TOPBAR_KEY = "TopbarKey";
    public static final String MORE_KEY = "MoreKey";
    public static final String POP_KEY = "PopKey";
    public static final String BACK_KEY = "BackKey";
    public static final String TYPE_KEY = "TypeKey";
    public static final String BOOK_ASK_CATEGORY_KEY = "BookAskCatagoryId";

    /**
     * finish compares the BackKey extra with this value.
     */
    public static final String BACK_UPDATE_USER_BEAN = "update_user_bean";

    /** 本应用网页所在的域名（含子域名）；设置了 "reader.base.url" 时都是该主机 */
    private static final String[] APP_DOMAINS = {"reader.example", "bookstore.example", "reader-shop.example",
            "books-shop.example", "shop.example", "store.example", "chat.example", "ebook.example"};

    private WebView webView;
    private ProgressBar progressBar;
    private EmptyLayout emptyLayout;
    private WebViewBridge bridge;
    private MoreMenuPopupWindow moreMenuPopupWindow;

    private String url;
    private String title;
    private String type;
    private String backAction;
    private boolean popHistory;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);

        Intent intent = getIntent();
        url = intent.getStringExtra(URL_KEY);
        title = intent.getStringExtra(TITLE_KEY);
        type = intent.getStringExtra(TYPE_KEY);
        backAction = intent.getStringExtra(BACK_KEY);
        popHistory = intent.getBooleanExtra(POP_KEY, false);
        String categoryId = intent.getStringExtra(BOOK_ASK_CATEGORY_KEY);
        if (!TextUtils.isEmpty(url) && !TextUtils.isEmpty(categoryId)) {
            url = url + (url.contains("?") ? "&" : "?") + "cate_id=" + categoryId;
        }

        boolean showTopbar = intent.getBooleanExtra(TOPBAR_KEY, true);
        if (showTopbar) {
            // With no TitleKey the title starts empty, and onReceivedTitle fills it in later from
            // the page.
            getTopBarView().setTitle(TextUtils.isEmpty(title) ? "" : title);
            if (intent.getIntExtra(MORE_KEY, 0) == 1) {
                // A MoreKey of 1 shows the more icon, and taps on it arrive in
                // onRightMenuOneClick.
                getTopBarView().setRightMenuOneVisiable(true, R.mipmap.nav_index_more, false);
            }
        } else {
            getTopBarView().setVisibility(View.GONE);
        }

        // The views are set up before the empty-URL check. An empty URL then finishes at once, and
        // that path still runs this class's finish with its BackKey check.
        initViews();
        if (TextUtils.isEmpty(url)) {
            finish();
            return;
        }
        webView.loadUrl(url);
    }

    @SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface"})
    private void initViews() {
        webView = (WebView) findViewById(R.id.webview);
        progressBar = (ProgressBar) findViewById(R.id.webview_progress);
        emptyLayout = (EmptyLayout) findViewById(R.id.empty_layout);
        emptyLayout.setOnLayoutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                emptyLayout.setErrorType(2);
                // A tap on the empty layout reloads the current page.
                webView.reload();
            }
        });

        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setDatabaseEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setAllowFileAccess(true);
        settings.setSavePassword(false);
        if (Build.VERSION.SDK_INT >= 21) {
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        // The cache mode is chosen once, at creation: offline, cached copies are used even when
        // stale; online, the normal cache rules apply.
        settings.setCacheMode(NetWorkUtils.isNetworkConnected(this)
                ? WebSettings.LOAD_DEFAULT : WebSettings.LOAD_CACHE_ELSE_NETWORK);
        String databasePath = getApplicationContext().getDir("database", Context.MODE_PRIVATE).getPath();
        settings.setDatabasePath(databasePath);
        // The app name, version and build names, and the URL-encoded OS release are appended to
        // the WebView's default user agent.
        String ua = " ReaderApp " + StatisticsReportUtil.getSoftwareVersionName() + " rv:" + StatisticsReportUtil.getSoftwareBuildName()
                + " (android; android OS " + URLEncoder.encode(Build.VERSION.RELEASE) + "; zh_CN)";
        settings.setUserAgentString(settings.getUserAgentString() + ua);

        bridge = new WebViewBridge(this, new WebviewLoadInterface() {
            @Override
            public void loadWebviewUrl(String loadUrl) {
                // A javascript: URL runs inside the current page, so the bridge stays as it is.
                // Any other URL first sets the bridge for its own host.
                if (!loadUrl.startsWith("javascript:")) {
                    exposeBridgeFor(loadUrl);
                }
                webView.loadUrl(loadUrl);
            }
        });
        bridge.setSendParam2JSListener(new ISendParam2JS() {
            @Override
            public void setString(final String param) {
                // loadUrl is posted to the view so it runs on the UI thread, whatever thread
                // setString is called on.
                webView.post(new Runnable() {
                    @Override
                    public void run() {
                        // param is pasted in as a script expression, so a string value has to
                        // arrive already quoted.
                        webView.loadUrl("javascript:setParam(" + param + ")");
                    }
                });
            }
        });
        // The initial URL is checked before loadUrl because an added or removed JavaScript
        // interface applies from the next page load onward.
        exposeBridgeFor(url);
        webView.removeJavascriptInterface("searchBoxJavaBridge_");

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                progressBar.setProgress(newProgress);
                // The bar is hidden once progress reaches 100.
                progressBar.setVisibility(newProgress >= 100 ? View.GONE : View.VISIBLE);
            }

            @Override
            public void onReceivedTitle(WebView view, String pageTitle) {
                // The page's title is used only when no TitleKey title was given.
                if (TextUtils.isEmpty(title) && !TextUtils.isEmpty(pageTitle)) {
                    getTopBarView().setTitle(pageTitle);
                }
            }
        });
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String loadUrl) {
                if (loadUrl.startsWith("http://") || loadUrl.startsWith("https://")) {
                    // For http and https the bridge is set for the target host first, and
                    // returning false lets the WebView load the link itself.
                    exposeBridgeFor(loadUrl);
                    return false;
                }
                // 其他协议（电话、邮件、应用内链接）交给系统处理
                try {
                    // Other schemes go to the system. If no app can open the link, the exception
                    // is caught and the page stays where it is.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(loadUrl)));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String pageUrl, Bitmap favicon) {
                super.onPageStarted(view, pageUrl, favicon);
                // url follows the page being loaded, including redirects and links.
                url = pageUrl;
            }

            @Override
            public void onPageFinished(WebView view, String pageUrl) {
                super.onPageFinished(view, pageUrl);
                // A load that failed leaves the layout in state 1, set by onReceivedError. Any
                // other finished load switches it to state 4.
                if (emptyLayout.getErrorState() != 1) {
                    emptyLayout.setErrorType(4);
                }
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // A page with a certificate error is not loaded at all.
                handler.cancel();
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                // This state survives onPageFinished because of the check there, and the empty
                // layout's click listener reloads the page.
                emptyLayout.setErrorType(1);
            }
        });
    }

    /** 只有本应用的网页能调用 bridge：打开一个地址前，按它的主机加上或去掉 bridge */
    private void exposeBridgeFor(String pageUrl) {
        // Called before every navigation, because an interface change applies from the next page
        // load onward.
        if (isAppPage(pageUrl)) {
            webView.addJavascriptInterface(bridge, "bridge");
        } else {
            webView.removeJavascriptInterface("bridge");
        }
    }

    private static boolean isAppPage(String pageUrl) {
        String host;
        try {
            URI uri = new URI(pageUrl);
            // Only http and https URLs give a host. Other schemes and unparsable strings count as
            // not an app page.
            host = "http".equalsIgnoreCase(uri.getScheme()) || "https".equalsIgnoreCase(uri.getScheme()) ? uri.getHost() : null;
        } catch (Exception e) {
            host = null;
        }
        if (host == null) {
            return false;
        }
        host = host.toLowerCase(Locale.US);
        for (String domain : APP_DOMAINS) {
            // Each listed entry goes through URLText.hostName and is lowercased, so the comparison
            // ignores case.
            String appHost = URLText.hostName(domain).toLowerCase(Locale.US);
            // A subdomain must end in a dot plus the app host: "m.shop.example" matches
            // "shop.example", but "myshop.example" does not.
            if (host.equals(appHost) || host.endsWith("." + appHost)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns the TypeKey extra as it was given, or null when the intent had none.
     */
    public String getType() {
        return type;
    }

    @Override
    public void onRightMenuOneClick() {
        // The menu is created on the first click and reused after that.
        if (moreMenuPopupWindow == null) {
            moreMenuPopupWindow = new MoreMenuPopupWindow(this, new MoreMenuPopupWindow.MoreMenuListener() {
                @Override
                public void onRefresh() {
                    webView.reload();
                }

                @Override
                public void onOpenWithBrowser() {
                    try {
                        // This opens whatever page the WebView shows now, which may differ from
                        // the URL it started with.
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(webView.getUrl())));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onShare() {
                    Intent share = new Intent(Intent.ACTION_SEND);
                    share.setType("text/plain");
                    share.putExtra(Intent.EXTRA_SUBJECT, webView.getTitle());
                    share.putExtra(Intent.EXTRA_TEXT, webView.getUrl());
                    startActivity(Intent.createChooser(share, getString(R.string.share)));
                }

                @Override
                public void onCancel() {
                }
            });
        }
        // The menu drops below the top bar, shifted right by the bar's width.
        moreMenuPopupWindow.showAsDropDown(getTopBarView(), getTopBarView().getWidth(), 0);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back steps through web history only when PopKey was true and there is a page to return
        // to; otherwise the default handling runs.
        if (keyCode == KeyEvent.KEYCODE_BACK && popHistory && webView != null && webView.canGoBack()) {
            WebBackForwardList history = webView.copyBackForwardList();
            // canGoBack guarantees that the previous entry exists. The bridge is set for that
            // entry's host before going back, so a page from another host does not keep it.
            exposeBridgeFor(history.getItemAtIndex(history.getCurrentIndex() - 1).getUrl());
            webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void finish() {
        // Every path that calls finish posts the event, including the empty-URL exit in onCreate.
        if (BACK_UPDATE_USER_BEAN.equals(backAction)) {
            EventBus.getDefault().post(new UpdateUserInfoEvent());
        }
        super.finish();
    }

    @Override
    protected void onDestroy() {
        if (webView != null) {
            // Child views are removed before destroy frees the WebView's resources, and both
            // happen before the activity's own teardown.
            webView.removeAllViews();
            webView.destroy();
        }
        super.onDestroy();
    }
}
