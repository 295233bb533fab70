/*
 * Hosts a pull-to-refresh WebView page with a search button and an avatar button, and an empty
 * layout that shows loading or a network error. When the user is logged in and the page URL names
 * one of two hosts, loadHomePage first gets a login token and loads a URL that carries it. Any
 * failure in that step falls back to the plain URL. The isJumpMpkeyToHomePage flag ties that token
 * load to shouldOverrideUrlLoading, which otherwise sends shop links to WebViewActivity and
 * reports statistics for them. EventBus events for login, the person center and avatar updates
 * reload the page, clear cookies or redraw the avatar.
 */
package com.weltetia.app.reader.network_novel;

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
import com.weltetia.sdk.jdreader.common.base.utils.JDThemeStyleUtils;
import com.weltetia.sdk.jdreader.common.base.utils.NetWorkUtils;
import com.weltetia.sdk.jdreader.common.base.utils.RequestParamsPool;
import com.weltetia.sdk.jdreader.common.base.utils.SharedPreferences.SharedPreferencesUtils;
import com.weltetia.sdk.jdreader.common.base.utils.StatisticsReportUtil;
import com.weltetia.sdk.jdreader.common.base.utils.URLText;
import com.weltetia.sdk.jdreader.common.base.utils.statistics.StatisticsUtils;
import com.weltetia.sdk.jdreader.common.base.view.EmptyLayout;
import com.weltetia.sdk.jdreader.common.base.view.RoundNetworkImageView;
import com.weltetia.sdk.jdreader.common.entity.event_bus_event.BaseEvent;
import com.weltetia.sdk.jdreader.common.entity.event_bus_event.LoginSuccessEvent;
import com.weltetia.sdk.jdreader.common.entity.event_bus_event.UpdateUserAvatarEvent;
import com.weltetia.sdk.jdreader.common.login.ClientUtils;
import com.weltetia.sdk.jdreader.common.login.LoginUser;
import com.weltetia.sdk.jdreader.common.utils.ParseUrlManager;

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

public class OriginalFragment extends CommonFragment implements View.OnClickListener, View.OnLongClickListener {

    /**
     * Only pull-to-refresh is used, since initViews turns load-more off; stopRefreshing hides the
     * indicator once a page finishes or fails.
     */
    protected SwipeToLoadLayout refreshLayout;
    private WebView mWebView;
    private WebViewBridge webViewBridge;

    private EmptyLayout emptyLayout;
    private String originalUrl;

    private ImageView defaultAvatarView;
    private RoundNetworkImageView avatarView;
    /**
     * Created with the fragment, so it already exists when initWebView attaches it.
     */
    private WebChromeClient chromeClient = new MyWebChromeClient();
    /**
     * A pull gesture reruns the whole loadHomePage path, including the token step when that
     * applies.
     */
    protected OnRefreshListener refreshListener = new OnRefreshListener() {

        @Override
        public void onRefresh() {
            loadHomePage();
        }
    };
    private RelativeLayout mSearchBtn = null;
    /**
     * Set in onAttach, which runs before onCreateView, so initViews and initWebView can use it.
     */
    private Context context;
    /**
     * Set to true just before a token-carrying URL is loaded. The next shouldOverrideUrlLoading
     * call then skips shop-link interception once and clears the flag, so that navigation is not
     * diverted to WebViewActivity.
     */
    private boolean isJumpMpkeyToHomePage = false;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View mContainer = inflater.inflate(R.layout.fragment_original, null);
        initViews(mContainer);
        // The isRegistered check keeps a recreated view from registering this fragment a second
        // time, which EventBus would reject with an exception.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        return mContainer;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mWebView != null) {
            mWebView.removeAllViews();
            mWebView.destroy();
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void initViews(View container) {
        refreshLayout = (SwipeToLoadLayout) container.findViewById(R.id.swipeToLoadLayout);
        refreshLayout.setLoadMoreEnabled(false);
        refreshLayout.setRefreshEnabled(true);
        refreshLayout.setOnRefreshListener(refreshListener);

        avatarView = (RoundNetworkImageView) container.findViewById(R.id.mPersonCenterBtn);
        avatarView.setOnClickListener(this);
        defaultAvatarView = (ImageView) container.findViewById(R.id.default_avar);
        defaultAvatarView.setOnClickListener(this);
        mSearchBtn = (RelativeLayout) container.findViewById(R.id.mSearchBtn);
        mSearchBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                AppStatisticsManager.onEvent(context, R.string.sta_toc_event_original_search);
                final Intent searchIntent = new Intent(context, SearchActivity.class);
                searchIntent.putExtra("tab", 1);
                searchIntent.putExtra("searchFlunt", false);
                startActivity(searchIntent);
            }
        });
        // Must be set before initWebView and the loads below, because every load path reads
        // originalUrl.
        this.originalUrl = URLText.ORIGINAL_URL;
        initWebView(container);

        emptyLayout = (EmptyLayout) container.findViewById(R.id.empty_layout);
        // Retry loads originalUrl directly, without the token step that loadHomePage may add.
        emptyLayout.setOnLayoutClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // 加载中
                emptyLayout.setErrorType(2);
                mWebView.loadUrl(originalUrl);
            }
        });
        // When online, the loading state is shown and the page load starts. When offline, the
        // network error state is shown, and if a previous user has a nonzero login state, that
        // user's avatar comes from a local file.
        if (NetWorkUtils.isNetworkConnected(JDReadApplicationLike.getInstance().getApplication())) {
            emptyLayout.setErrorType(2);
            loadHomePage();
            refreshAvatar();
        } else {
            // 网络错误
            emptyLayout.setErrorType(1);
            // 上次登录用户的头像
            LoginUser oLastUser = LoginUser.getInstance();
            if (oLastUser != null && LoginUser.sLoginState != 0 && !UiStaticMethod.isNullString(oLastUser.usercover)) {
                File userCover = new File(oLastUser.usercover);
                // The avatar is swapped in only if the cached file still exists; otherwise the
                // views stay as laid out.
                if (userCover.exists()) {
                    ImageLoader.loadFile(avatarView, userCover, CommonImageConfig.getDefaultAvatarDisplayOptions(),
                            null);
                    avatarView.setVisibility(View.VISIBLE);
                    defaultAvatarView.setVisibility(View.GONE);
                }
            }
        }
    }

    //刷新头像
    private void refreshAvatar() {
        // The avatar URL is read from shared preferences under user_header_url, so it shows
        // whatever was last saved there.
        if (JDReadApplicationLike.getInstance().isLogin()) {
            //登录后显示头像
            if (avatarView != null) {
                defaultAvatarView.setVisibility(View.GONE);
                avatarView.setVisibility(View.VISIBLE);
                String avatarUrl = SharedPreferencesUtils.getInstance().getString(JDReadApplicationLike.getInstance().getApplication(), "user_header_url");
                ImageLoader.loadImage(avatarView, avatarUrl, CommonImageConfig.getDefaultAvatarDisplayOptions(), null);
            }
        } else {
            //未登录显示默认头像
            showDefaultAvatar();
        }
    }

    /**
     * Does nothing until initViews has set avatarView; it also reapplies the theme style to the
     * default image.
     */
    private void showDefaultAvatar() {
        if (avatarView != null) {
            defaultAvatarView.setVisibility(View.VISIBLE);
            avatarView.setVisibility(View.GONE);
            JDThemeStyleUtils.checkImageViewStyle(defaultAvatarView);
        }
    }

    private void initWebView(View container) {
        // CookieSyncManager must exist before CookieManager is used on older platform versions;
        // cookies set by the pages are then accepted and stored.
        CookieSyncManager.createInstance(context);
        CookieManager.getInstance().setAcceptCookie(true);
        mWebView = (WebView) container.findViewById(R.id.swipe_target);

        WebSettings webSetting = mWebView.getSettings();
        webSetting.setJavaScriptEnabled(true);
        webSetting.setRenderPriority(WebSettings.RenderPriority.HIGH);
        webSetting.setDomStorageEnabled(true);
        webSetting.setDatabaseEnabled(true);

        // Mixed content mode exists from API 21; compatibility mode lets an HTTPS page load some
        // HTTP resources.
        if (Build.VERSION.SDK_INT >= 21) {
            webSetting.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }

        String databasePath = context.getApplicationContext().getDir("database", Context.MODE_PRIVATE).getPath();
        webSetting.setDatabasePath(databasePath);

        webSetting.setAppCacheEnabled(true);
        // 8 * 1024 * 1024 = 8,388,608 bytes of app cache.
        webSetting.setAppCacheMaxSize(8 * 1024 * 1024);
        String appCachePath = context.getApplicationContext().getDir("cache", Context.MODE_PRIVATE).getPath();
        webSetting.setAppCachePath(appCachePath);
        webSetting.setCacheMode(WebSettings.LOAD_DEFAULT);
        webSetting.setAllowFileAccess(true);

        // Appended to the default user agent. For example, version V, build B and release 9 give
        // the suffix " ReaderApp V rv:B (android; android OS 9; zh_CN)". The release is
        // URL-encoded so spaces or symbols in it cannot break the format.
        String ua = " ReaderApp " + StatisticsReportUtil.getSoftwareVersionName() + " rv:" + StatisticsReportUtil.getSoftwareBuildName()
                + " (android; android OS " + URLEncoder.encode(android.os.Build.VERSION.RELEASE) + "; zh_CN)";
        webSetting.setUserAgentString(webSetting.getUserAgentString() + ua);

        // Pages reach this object as window.bridge, and its load requests open in this same
        // WebView.
        webViewBridge = new WebViewBridge(getActivity(), new WebviewLoadInterface() {


            @Override
            public void loadWebviewUrl(String url) {
                mWebView.loadUrl(url);
            }
        });

        webViewBridge.setSendParam2JSListener(new ISendParam2JS() {

            @Override
            public void setString(final String url) {
                // Posting runs the load on the WebView's thread, whatever thread the bridge calls
                // from. The argument is spliced raw into the script, so it must already be a
                // JavaScript expression; for example, {a:1} yields javascript:setParam({a:1}).
                mWebView.post(new Runnable() {

                    @Override
                    public void run() {
                        mWebView.loadUrl("javascript:setParam(" + url + ")");
                    }
                });
            }
        });

        mWebView.addJavascriptInterface(webViewBridge, "bridge");
        mWebView.removeJavascriptInterface("searchBoxJavaBridge_");
        mWebView.setOnLongClickListener(this);
        mWebView.setWebChromeClient(chromeClient);
        mWebView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                boolean bResult;
                // Shop links open in WebViewActivity, and returning true stops this WebView from
                // navigating; the wish-rank page also gets a TypeKey. While isJumpMpkeyToHomePage
                // is true, even a shop link goes to the else branch, which clears the flag, so
                // only the first navigation after a token load is let through.
                if ((url.startsWith(URLText.url("http://books.shop.example")) || url.contains(URLText.url("https://books-shop.example"))) && !isJumpMpkeyToHomePage) {
                    Intent intent = new Intent(context, WebViewActivity.class);
                    intent.putExtra("UrlKey", url);
                    if (url.startsWith(URLText.url("https://books-shop.example/wishRank.html")) || url.startsWith(URLText.url("http://books.shop.example/wishRank.html"))) {
                        intent.putExtra("TypeKey", "changdu_wish_list");
                    }
                    startActivity(intent);
                    // 上报落地页统计数据
                    reportStatistics(url);
                    bResult = true;
                } else {
                    isJumpMpkeyToHomePage = false;
                    // WebViewClient's default returns false, so the WebView loads the URL itself.
                    bResult = super.shouldOverrideUrlLoading(view, url);
                }
                return bResult;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // State 1 is the network error set by onReceivedError or the offline start.
                // Keeping it means a page that finishes after an error does not hide the error
                // view.
                if (emptyLayout.getErrorState() != 1) {
                    // 隐藏空布局
                    emptyLayout.setErrorType(4);
                }
                // evaluateJavascript exists from API 19, so older versions never request the share
                // info.
                if (Build.VERSION.SDK_INT >= 19) {
                    mWebView.evaluateJavascript("getShareInfo()", new ValueCallback<String>() {

                        @Override
                        public void onReceiveValue(String value) {
                            handleShareInfo(value);
                        }

                        public void handleShareInfo(String value) {

                        }
                    });
                }
                stopRefreshing();
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // The load is cancelled on any certificate error; only the refresh indicator is
                // stopped, and the empty layout keeps its current state.
                handler.cancel();
                stopRefreshing();
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                emptyLayout.setErrorType(1);
                stopRefreshing();
            }
        });

    }

    @Override
    @Subscribe
    public void onEventMainThread(BaseEvent event) {
        // LoginSuccessEvent reruns loadHomePage so the token step can now apply. PersonCenterEvent
        // clears every cookie and syncs before loading the plain URL, so the reload carries none
        // of the earlier cookies, and the avatar reverts to the default.
        if (event instanceof LoginSuccessEvent) {
            loadHomePage();
        } else if (event instanceof PersonCenterEvent) {
            CookieSyncManager.createInstance(getActivity());
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.removeAllCookie();
            CookieSyncManager.getInstance().sync();
            mWebView.loadUrl(originalUrl);
            showDefaultAvatar();
        } else if (event instanceof UpdateUserAvatarEvent) {
            refreshAvatar();
        }
    }

    /**
     * 加载主页
     **/
    private void loadHomePage() {
        // The token step runs only when the user is logged in and originalUrl names one of the two
        // hosts; otherwise the plain URL loads at once.
        if (JDReadApplicationLike.getInstance().isLogin() && !TextUtils.isEmpty(originalUrl)
                && (originalUrl.contains(URLText.hostName("shop.example")) || originalUrl.contains(URLText.hostName("store.example")))) {
            // The switch chooses the token source: a jump token from the login helper, or a
            // tokenKey from a GET request.
            if (JDReadApplicationLike.getInstance().getLoginSwitchStatus()) {
                Map<String, String> dataMap = new HashMap<>();
                dataMap.put("action", "to");
                dataMap.put("to", originalUrl);
                final String appName = getActivity().getApplicationInfo().loadLabel(getActivity().getPackageManager()).toString();
                dataMap.put("app", appName);

                JSONObject data = new JSONObject(dataMap);
                // The request body is the JSON of action=to, to=originalUrl and app=the
                // application's label.
                ClientUtils.getWJLoginHelper().reqJumpToken(data.toString(), new OnReqJumpTokenCallback() {


                    @Override
                    public void onSuccess(String jumpUrl, String jumpToken) {
                        if (!jumpUrl.isEmpty() && !jumpToken.isEmpty()) {
                            String resultUrl = jumpUrl + "?wjmpkey=" + jumpToken + "&to=" + URLEncoder.encode(originalUrl);
                            isJumpMpkeyToHomePage = true;
                            mWebView.loadUrl(resultUrl);
                        } else {
                            mWebView.loadUrl(originalUrl);
                        }
                    }

                    @Override
                    public void onFail(FailResult failResult) {
                        mWebView.loadUrl(originalUrl);
                    }

                    @Override
                    public void onError(String s) {
                        mWebView.loadUrl(originalUrl);
                    }
                });
            } else {
                WebRequestHelper.get(URLText.JD_BASE_URL, RequestParamsPool.getMLoginParams(),
                        new ResponseCallback() {

                            @Override
                            public void onSuccess(String result) {
                                try {
                                    JSONObject mJSON = new JSONObject(result);
                                    if (mJSON != null) {
                                        // Only a response whose code is the string 0 yields a key,
                                        // and originalUrl plus &tokenKey= plus that key is then
                                        // loaded. Any other code, a body that is not JSON, or a
                                        // missing tokenKey (getString throws) falls back to the
                                        // plain URL.
                                        if (mJSON.optString("code").equals("0")) {
                                            String key = mJSON.getString("tokenKey");
                                            String appendMPKey = originalUrl + "&tokenKey=" + key;
                                            isJumpMpkeyToHomePage = true;
                                            mWebView.loadUrl(appendMPKey);
                                            return;
                                        }
                                    }
                                    mWebView.loadUrl(originalUrl);
                                } catch (JSONException e) {
                                    mWebView.loadUrl(originalUrl);
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void onNeedLogin() {
                            }

                            @Override
                            public void onFailed() {
                                mWebView.loadUrl(originalUrl);
                            }
                        });
            }
        } else {
            mWebView.loadUrl(originalUrl);
        }
    }

    @Override
    public boolean onLongClick(View view) {
        // Returning false leaves the long press unconsumed, so the WebView handles it as usual.
        return false;
    }

    private void stopRefreshing() {
        // Called when a page finishes, fails or hits a certificate error, so a pull-to-refresh
        // indicator does not stay on.
        if (refreshLayout != null && refreshLayout.isRefreshing()) {
            refreshLayout.setRefreshing(false);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.default_avar:
            case R.id.mPersonCenterBtn:
                // Only a LauncherActivity host opens its drag layout, with dragging turned off
                // first; under any other host the click does nothing.
                if (this.mContext instanceof LauncherActivity) {
                    LauncherActivity mActivity = (LauncherActivity) this.mContext;
                    mActivity.setDragEnabled(false);
                    mActivity.openDragLayout();
                }
                break;
        }
    }

    private class MyWebChromeClient extends WebChromeClient {

        @Override
        public void onReachedMaxAppCacheSize(long spaceNeeded, long totalUsedQuota,
                                             WebStorage.QuotaUpdater quotaUpdater) {
            // The quota is set to twice the space asked for; for example, a page needing 3 MB more
            // is granted 6 MB.
            quotaUpdater.updateQuota(spaceNeeded * 2);
        }

        @Override
        public void onExceededDatabaseQuota(String url, String databaseIdentifier, long quota, long estimatedDatabaseSize, long totalQuota, WebStorage.QuotaUpdater quotaUpdater) {
            super.onExceededDatabaseQuota(url, databaseIdentifier, quota, estimatedDatabaseSize, totalQuota, quotaUpdater);
            // The new quota is twice the estimated size; for example, an estimate of 5 MB gives 10
            // MB.
            quotaUpdater.updateQuota(estimatedDatabaseSize * 2);
        }
    }

    /**
     * 从 url 中解析埋点字段并上报统计
     *
     * @param url 指定 h5 跳转落地页 url
     */
    private void reportStatistics(String url) {
        // Nothing is reported when the URL has no statistics fields. If the current path is ATC
        // and the buried-point value is longer than three characters, its first three are dropped;
        // for example, ABC123 is reported as 123.
        ParseUrlManager.StatisticsEntity entity = ParseUrlManager.checkIsStatisticsFromUrl(url);
        if (null != entity) {
            String statisticsParam = entity.buriedPoint;
            String lastPage = StatisticsUtils.getInstance().getCurrentPath();
            if (!TextUtils.isEmpty(lastPage) && "ATC".equals(lastPage) && !TextUtils.isEmpty(statisticsParam) && statisticsParam.length() > 3) {
                statisticsParam = statisticsParam.substring(3);
            }
            StatisticsUtils.getInstance().onActionClick(getActivity(), 1, statisticsParam);
        }
    }
}
