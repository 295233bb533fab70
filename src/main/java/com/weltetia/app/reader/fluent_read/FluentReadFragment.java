/*
 * Shows the reading page in a WebView with pull-to-refresh, a search button and an avatar button
 * that opens the host activity's drag layout. initViews configures the WebView, its JavaScript
 * bridge and both clients, then loadFluentReadPage picks the URL to open. If the user is logged in
 * and the URL is on a known host, it first fetches a token, either through reqJumpToken or the
 * m-login request, and loads a URL carrying that token; otherwise it loads readUrl as is. The
 * shared skipRedirect flag lets that token URL get past the WebViewClient, which opens other
 * in-site links in WebViewActivity. EventBus events for login, leaving the person center and
 * avatar updates reload the page or the avatar.
 */
package com.weltetia.app.reader.fluent_read;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebStorage;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.aspsine.swipetoloadlayout.OnRefreshListener;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.weltetia.app.reader.LauncherActivity;
import com.weltetia.app.reader.R;
import com.weltetia.app.reader.application.JDReadApplicationLike;
import com.weltetia.app.reader.bookshelf.localdocument.UiStaticMethod;
import com.weltetia.app.reader.personcenter.PersonCenterEvent;
import com.weltetia.app.reader.search.SearchActivity;
import com.weltetia.app.reader.view.xlistview.PullRefreshHeadView;
import com.weltetia.app.reader.webview.ISendParam2JS;
import com.weltetia.app.reader.webview.WebViewActivity;
import com.weltetia.app.reader.webview.WebViewBridge;
import com.weltetia.app.reader.webview.WebviewLoadInterface;
import com.weltetia.sdk.jdreader.common.base.base.CommonFragment;
import com.weltetia.sdk.jdreader.common.base.imageloader.CommonImageConfig;
import com.weltetia.sdk.jdreader.common.base.imageloader.ImageLoader;
import com.weltetia.sdk.jdreader.common.base.network_framework.ResponseCallback;
import com.weltetia.sdk.jdreader.common.base.network_framework.WebRequestHelper;
import com.weltetia.sdk.jdreader.common.base.utils.AppStatisticsManager;
import com.weltetia.sdk.jdreader.common.base.utils.ImageSizeUtils;
import com.weltetia.sdk.jdreader.common.base.utils.JDThemeStyleUtils;
import com.weltetia.sdk.jdreader.common.base.utils.NetWorkUtils;
import com.weltetia.sdk.jdreader.common.base.utils.RequestParamsPool;
import com.weltetia.sdk.jdreader.common.base.utils.SharedPreferences.SharedPreferencesUtils;
import com.weltetia.sdk.jdreader.common.base.utils.StatisticsReportUtil;
import com.weltetia.sdk.jdreader.common.base.utils.URLText;
import com.weltetia.sdk.jdreader.common.base.view.EmptyLayout;
import com.weltetia.sdk.jdreader.common.base.view.RoundNetworkImageView;
import com.weltetia.sdk.jdreader.common.entity.event_bus_event.BaseEvent;
import com.weltetia.sdk.jdreader.common.entity.event_bus_event.LoginSuccessEvent;
import com.weltetia.sdk.jdreader.common.entity.event_bus_event.UpdateUserAvatarEvent;
import com.weltetia.sdk.jdreader.common.login.ClientUtils;
import com.weltetia.sdk.jdreader.common.login.LoginUser;

import java.io.File;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import jd.wjlogin_sdk.common.listener.OnReqJumpTokenCallback;
import jd.wjlogin_sdk.model.FailResult;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The fragment is its own click listener for the two avatar views and its own long-click listener
 * for the WebView.
 */
public class FluentReadFragment extends CommonFragment implements View.OnClickListener, View.OnLongClickListener {
    private EmptyLayout emptyLayout;
    private WebView webView;
    private String readUrl;
    private WebViewBridge webViewBridge;
    protected SwipeToLoadLayout swipeToLoadLayout;
    /**
     * Set to true just before a token-bearing URL is loaded, so that the next URL reaching
     * shouldOverrideUrlLoading is left to the WebView instead of being opened in WebViewActivity;
     * the first URL of any kind that reaches that method clears it again.
     */
    private boolean skipRedirect = false;     // 跳过下一次站内链接拦截
    private RoundNetworkImageView           avatarView;
    private ImageView                       defaultAvatarView;

    /**
     * Pull-down goes through the full login-aware load, so a fresh token is requested each time;
     * the spinner is ended by stopRefreshing from the WebViewClient callbacks.
     */
    protected OnRefreshListener refreshListener = new OnRefreshListener() {
        @Override
        public void onRefresh() {
            loadFluentReadPage();
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Child views are removed before destroy; webView is only assigned in initViews, so this
        // relies on onCreateView having run.
        webView.removeAllViews();
        webView.destroy();
    }

    @Nullable
    @Override
    public View onCreateView(final LayoutInflater inflater, @Nullable final ViewGroup container, @Nullable final Bundle savedInstanceState) {
        // Inflated without a parent, so the view is not attached here and the fragment manager
        // adds it itself.
        View view = inflater.inflate(R.layout.fragment_fluent_read, null);
        initViews(view);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // EventBus throws if the same subscriber is registered twice, so registration is guarded
        // in case this callback runs again for the same instance.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    private RelativeLayout searchButton = null;

    @SuppressLint("SetJavaScriptEnabled")
    private void initViews(View view) {
        // The sync manager must exist before CookieSyncManager.getInstance is used; the
        // PersonCenterEvent branch creates it again before syncing.
        CookieSyncManager.createInstance(getActivity());
        swipeToLoadLayout = (SwipeToLoadLayout) view.findViewById(R.id.swipeToLoadLayout);
        swipeToLoadLayout.setLoadMoreEnabled(false);
        swipeToLoadLayout.setRefreshEnabled(true);
        swipeToLoadLayout.setOnRefreshListener(refreshListener);

        avatarView          = (RoundNetworkImageView)   view.findViewById(R.id.mPersonCenterBtn);
        avatarView.setOnClickListener(this);
        defaultAvatarView   = (ImageView)               view.findViewById(R.id.default_avar);
        defaultAvatarView.setOnClickListener(this);

        //searchButton
        searchButton = (RelativeLayout) view.findViewById(R.id.mSearchBtn);
        searchButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                AppStatisticsManager.onEvent(getActivity(), R.string.sta_toc_event_fluentread_search);
                Intent intent = new Intent(getActivity(), SearchActivity.class);
                intent.putExtra("tab", 1);
                intent.putExtra("searchFlunt",true);
                startActivity(intent);
            }
        });

        CookieManager.getInstance().setAcceptCookie(true);
        // readUrl already has a query string here, which is why the m-login path appends its token
        // with '&' rather than '?'.
        readUrl = URLText.FLUENT_READ_URL+"?showNum="+ImageSizeUtils.getGridColumnOfBookstore();
        webView = (WebView) view.findViewById(R.id.swipe_target);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setDatabaseEnabled(true);

        // Mixed-content settings exist only from API 21.
        if(Build.VERSION.SDK_INT >= 21){
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }

        // Database and app-cache files go to private app directories; the cache starts at
        // 8*1024*1024 = 8,388,608 bytes, and chromeClient raises quotas when they are exceeded.
        String dbPath = getActivity().getApplicationContext().getDir("database", Context.MODE_PRIVATE).getPath();
        webView.getSettings().setDatabasePath(dbPath);
        webView.getSettings().setAppCacheEnabled(true);
        webView.getSettings().setAppCacheMaxSize(8*1024*1024);
        String appCachePath = getActivity().getApplicationContext().getDir("cache", Context.MODE_PRIVATE).getPath();
        webView.getSettings().setAppCachePath(appCachePath);

        // The cache mode is chosen once, at view creation: offline, cached pages are used when
        // present, and the mode is not changed later if the network comes back.
        if (NetWorkUtils.isNetworkConnected(getContext())) {
            webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        } else {
            webView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        }
        webView.getSettings().setAllowFileAccess(true);


        // The app tag is appended to the WebView's default user agent; the OS release is
        // URL-encoded, so a value with spaces would show '+' in their place.
        String nativeAppName = " EReader " + StatisticsReportUtil.getSoftwareVersionName() + " rv:" + StatisticsReportUtil.getSoftwareBuildName() + " (android; android OS " + URLEncoder.encode(Build.VERSION.RELEASE) + "; zh_CN)";
        webView.getSettings().setUserAgentString(webView.getSettings().getUserAgentString() + nativeAppName);
        // The bridge receives a callback that loads any URL it asks for into this same WebView.
        webViewBridge = new WebViewBridge(getActivity(), new WebviewLoadInterface() {
            @Override
            public void loadWebviewUrl(String url) {
                webView.loadUrl(url);
            }
        });

        webViewBridge.setSendParam2JSListener(new ISendParam2JS() {

            @Override
            public void setString(final String str) {
                // JavaScript-interface calls arrive off the UI thread, so the script is posted to
                // the WebView; str is spliced in unquoted and must already be a valid JavaScript
                // expression, such as a JSON object literal.
                webView.post(new Runnable() {
                    @Override
                    public void run() {
                        String codeScript = "javascript:setParam(" + str + ")";
                        webView.loadUrl(codeScript);
                    }
                });
            }
        });
        // Exposes the bridge to page scripts under the name "bridge", then drops the
        // searchBoxJavaBridge_ object that older Android versions add to every WebView.
        webView.addJavascriptInterface(webViewBridge, "bridge");
        webView.removeJavascriptInterface("searchBoxJavaBridge_");
        emptyLayout = (EmptyLayout) view.findViewById(R.id.empty_layout);
        emptyLayout.setOnLayoutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry sets the same error type that is set before the first load, then loads
                // readUrl directly without requesting a token.
                emptyLayout.setErrorType(2);
                webView.loadUrl(readUrl);
            }
        });
        webView.setOnLongClickListener(this);
        webView.setWebChromeClient(chromeClient);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Only URLs starting with the first bookstore prefix, or containing the second,
                // are intercepted; anything else, or any URL arriving while skipRedirect is set,
                // is handed back to the WebView.
                if ((!url.startsWith(URLText.url("http://e.m.bookstore.example")) && !url.contains(URLText.url("https://e-m.bookstore.example"))) || skipRedirect) {
                    skipRedirect = false;
                    return super.shouldOverrideUrlLoading(view, url);
                }

                // In-site links open in a new WebViewActivity with the URL under "UrlKey";
                // returning true keeps this WebView on its current page.
                Intent intent = new Intent(getActivity(), WebViewActivity.class);
                intent.putExtra("UrlKey", url);
                // The wish-rank page on either host gets an extra "TypeKey" so WebViewActivity can
                // treat it separately.
                if (url.startsWith(URLText.url("https://e-m.bookstore.example/wishRank.html")) ||
                        url.startsWith(URLText.url("http://e.m.bookstore.example/wishRank.html"))) {
                    intent.putExtra("TypeKey", "changdu_wish_list");
                }
                startActivity(intent);
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // Error type 1 is set by onReceivedError; keeping it here stops a failed page that
                // still reports finished from replacing the error view with type 4.
                if (emptyLayout.getErrorState() != 1) {
                    emptyLayout.setErrorType(4);
                }
                // evaluateJavascript exists only from API 19; the value reaches the callback as
                // the JSON-encoded result string of getShareInfo().
                if (Build.VERSION.SDK_INT >= 19) {
                    webView.evaluateJavascript("getShareInfo()", new ValueCallback() {
                        @Override
                        public void onReceiveValue(Object value) {
                            handleShareInfo((String) value);
                        }

                        public void handleShareInfo(String json) {
                        }
                    });
                }
                stopRefreshing();
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // The SSL error is cancelled, so the page does not load; only the spinner is
                // stopped, and the empty layout keeps its state.
                handler.cancel();
                stopRefreshing();
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                // Marks the load as failed; onPageFinished checks this state and leaves it in
                // place.
                emptyLayout.setErrorType(1);
                stopRefreshing();
            }
        });

        // Online: show the loading state, load the page and fetch the avatar from the network.
        // Offline: show the error state and, for a logged-in user whose stored cover path points
        // to an existing file, show that file as the avatar.
        if (NetWorkUtils.isNetworkConnected(JDReadApplicationLike.getInstance().getApplication())) {
            emptyLayout.setErrorType(2);
            new PullRefreshHeadView(getActivity());
            loadFluentReadPage();
            refreshAvatar();
        } else {
            emptyLayout.setErrorType(1);
            LoginUser user = LoginUser.getInstance();
            if (user != null && LoginUser.sLoginState != 0 && !UiStaticMethod.isNullString(user.usercover)) {
                File avatarFile = new File(user.usercover);
                if (avatarFile.exists()) {
                    ImageLoader.loadFile(avatarView, avatarFile, CommonImageConfig.getDefaultAvatarDisplayOptions(), null);
                    avatarView.setVisibility(View.VISIBLE);
                    defaultAvatarView.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * The avatar URL comes from the "user_header_url" preference; only avatarView is null-checked,
     * and both views are assigned together in initViews.
     */
    private void refreshAvatar() {
        if (JDReadApplicationLike.getInstance().isLogin()) {
            if (avatarView != null) {
                defaultAvatarView.setVisibility(View.GONE);
                avatarView.setVisibility(View.VISIBLE);
                String url = SharedPreferencesUtils.getInstance().getString(JDReadApplicationLike.getInstance().getApplication(), "user_header_url");
                ImageLoader.loadImage(avatarView, url, CommonImageConfig.getDefaultAvatarDisplayOptions(), null);
            }
        } else {
            showDefaultAvatar();
        }
    }

    /**
     * The theme style is reapplied each time the default avatar is shown.
     */
    private void showDefaultAvatar() {
        if (avatarView != null) {
            defaultAvatarView.setVisibility(View.VISIBLE);
            avatarView.setVisibility(View.GONE);
            JDThemeStyleUtils.checkImageViewStyle(defaultAvatarView);
        }
    }

    @Subscribe
    @Override
    public void onEventMainThread(final BaseEvent event) {
        // After login, the page is loaded again through the token path so the session reaches the
        // web page.
        if (event instanceof LoginSuccessEvent) {
            loadFluentReadPage();
        } else if (event instanceof PersonCenterEvent) {
            // All cookies are removed and flushed before readUrl is loaded, so the page is fetched
            // without the previous session's cookies.
            CookieSyncManager.createInstance(getActivity());
            CookieManager.getInstance().removeAllCookie();
            CookieSyncManager.getInstance().sync();

            webView.loadUrl(readUrl);
            showDefaultAvatar();
        } else if (event instanceof UpdateUserAvatarEvent) {
            refreshAvatar();
        }
    }

    private void loadFluentReadPage() {
        // A token is requested only when logged in, readUrl is non-empty and it contains one of
        // the two host names; every other case loads readUrl plainly.
        if (JDReadApplicationLike.getInstance().isLogin() && !TextUtils.isEmpty(readUrl) && (readUrl.contains(URLText.hostName("m.bookstore.example")) || readUrl.contains(URLText.hostName("m.shop.example")))) {
            // 如果登录状态，使用 reqJumpToken
            if (JDReadApplicationLike.getInstance().getLoginSwitchStatus()) {
                // Builds {"action":"to","to":readUrl,"app":<app label>} as the jump-token request
                // body.
                Map<String, String> params = new HashMap<String, String>();
                params.put("action", "to");
                params.put("to", readUrl);
                params.put("app", getActivity().getApplicationInfo().loadLabel(getActivity().getPackageManager()).toString());
                JSONObject json = new JSONObject(params);
                ClientUtils.getWJLoginHelper().reqJumpToken(json.toString(), new OnReqJumpTokenCallback() {
                    @Override
                    public void onSuccess(String jumpUrl, String jumpToken) {
                        // An empty URL or token falls back to a plain load instead of building a
                        // broken jump URL.
                        if (jumpUrl.isEmpty() || jumpToken.isEmpty()) {
                            webView.loadUrl(readUrl);
                            return;
                        }

                        // readUrl is encoded as a single "to" value, so its own '?' and '=' become
                        // %3F and %3D and do not split the jump URL's query.
                        String loadUrl = jumpUrl + "?wjmpkey=" + jumpToken + "&to=" + URLEncoder.encode(readUrl);
                        skipRedirect = true;
                        webView.loadUrl(loadUrl);
                    }

                    @Override
                    public void onFail(FailResult failResult) {
                        webView.loadUrl(readUrl);
                    }

                    @Override
                    public void onError(String s) {
                        webView.loadUrl(readUrl);
                    }
                });
            } else {
                // 如果登录状态，使用 m-login 接口
                WebRequestHelper.get(
                        URLText.JD_BASE_URL,
                        RequestParamsPool.getMLoginParams(),
                        new ResponseCallback() {
                            @Override
                            public void onSuccess(String json) {
                                try {
                                    JSONObject jsonObj = new JSONObject(json);
                                    // Any path that does not yield a token falls back to loading
                                    // readUrl, so the page always loads, with or without a
                                    // session.
                                    if (jsonObj == null) {
                                        webView.loadUrl(readUrl);
                                        return;
                                    }
                                    // optString returns "" when "code" is missing, which leads to
                                    // the plain load; getString throws JSONException when
                                    // "tokenKey" is missing, and the catch handles it the same
                                    // way.
                                    String identifier = jsonObj.optString("code");
                                    if (identifier.equals("0")) {
                                        String tokenStr = jsonObj.getString("tokenKey");
                                        // Example: readUrl "...?showNum=3" becomes
                                        // "...?showNum=3&tokenKey=<token>".
                                        String realUrl = readUrl + "&tokenKey=" + tokenStr;
                                        skipRedirect = true;
                                        webView.loadUrl(realUrl);
                                    } else {
                                        webView.loadUrl(readUrl);
                                    }
                                } catch (JSONException e) {
                                    webView.loadUrl(readUrl);
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void onFailed() {
                                // A failed request also loads readUrl without a token.
                                webView.loadUrl(readUrl);
                            }

                            @Override
                            public void onNeedLogin() {

                            }
                        }
                );
            }
        } else {
            webView.loadUrl(readUrl);
        }
    }

    /**
     * Both quota callbacks grant double the requested size; for example, spaceNeeded of 4 MB
     * raises the app-cache quota to 8 MB.
     */
    private WebChromeClient chromeClient = new WebChromeClient() {
        @Override
        public void onReachedMaxAppCacheSize(
                long spaceNeeded, long totalUsedQuota, WebStorage.QuotaUpdater quotaUpdater) {
            quotaUpdater.updateQuota(spaceNeeded * 2);
        }

        @Override
        public void onExceededDatabaseQuota(String url, String databaseIdentifier, long currentQuota, long estimatedSize,
                                            long totalUsedQuota, WebStorage.QuotaUpdater quotaUpdater) {
            super.onExceededDatabaseQuota(url, databaseIdentifier, currentQuota, estimatedSize, totalUsedQuota, quotaUpdater);
            quotaUpdater.updateQuota(estimatedSize * 2);
        }
    };

    @Override
    public boolean onLongClick(View v) {
        // Returning false leaves long-press handling to the WebView's default behaviour.
        return false;
    }

    private void stopRefreshing() {
        // Only changes the layout when a refresh is actually in progress; it is called from both
        // the success and the failure callbacks.
        if (swipeToLoadLayout != null && swipeToLoadLayout.isRefreshing()) {
            swipeToLoadLayout.setRefreshing(false);
        }
    }

    /**
     * Reloads the current page as it is, including any token URL, whereas pull-to-refresh runs
     * loadFluentReadPage and requests a new token.
     */
    public void reload() {
        if (webView != null) {
            webView.reload();
        }
    }

    @Override
    public void onClick(View v) {
        // Both the network avatar and the default avatar open the host's drag layout, with
        // dragging disabled first; nothing happens if the context is not a LauncherActivity.
        switch (v.getId()) {
            case R.id.mPersonCenterBtn:
            case R.id.default_avar:
                if (mContext instanceof LauncherActivity) {
                    LauncherActivity activity = (LauncherActivity) mContext;
                    activity.setDragEnabled(false);
                    activity.openDragLayout();
                }
                break;
        }
    }
}
