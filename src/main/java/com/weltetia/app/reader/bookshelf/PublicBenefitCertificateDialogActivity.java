/*
 * Shows a page in a dialog-style activity using a transparent WebView, loading the URL passed in
 * the URL_KEY extra. onCreate configures the WebView settings and user agent, attaches a
 * JavaScript bridge, installs the page and chrome clients, and then loads the page. The activity
 * finishes at once if the extra is missing or empty.
 */
package com.weltetia.app.reader.bookshelf;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.weltetia.app.reader.R;
import com.weltetia.app.reader.webview.ISendParam2JS;
import com.weltetia.app.reader.webview.WebViewBridge;
import com.weltetia.app.reader.webview.WebviewLoadInterface;
import com.weltetia.sdk.jdreader.common.base.base.BaseActivity;
import com.weltetia.sdk.jdreader.common.base.utils.StatisticsReportUtil;

import java.net.URLEncoder;

public class PublicBenefitCertificateDialogActivity extends BaseActivity {

    /**
     * Intent extra key the caller must fill with the page URL; it has the same value as
     * PublicBenefitDialogActivity.URL_KEY.
     */
    public static final String URL_KEY = "UrlKey";

    private WebView webView;
    private String url;

    private WebViewBridge bridge;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Taps outside the dialog window do not close it.
        setFinishOnTouchOutside(false);
        setContentView(R.layout.public_benefit_certificate_dialog);

        webView = (WebView) findViewById(R.id.mWebView);

        configureWebView(webView);

        // The bridge has to be attached before loadPage, so the first page can call it from its
        // scripts.
        bindJsBridge(bridge, webView);

        webView.setWebViewClient(webViewClient);
        webView.setWebChromeClient(webChromeClient);

        loadPage(webView);
    }

    private void configureWebView(WebView webView) {
        if (webView != null) {
            // Clears both the color and the background alpha so the dialog layout shows through
            // around the page content.
            webView.setBackgroundColor(0x00000000);
            webView.getBackground().setAlpha(0);

            WebSettings webSettings = webView.getSettings();
            webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
            webSettings.setUseWideViewPort(true);
            webSettings.setLoadWithOverviewMode(true);

            webView.getSettings().setJavaScriptEnabled(true);
            //缓存需要配置
            webView.getSettings().setDomStorageEnabled(true);
            webView.getSettings().setAppCacheMaxSize(8388608L);
            String appCacheDir = getApplicationContext().getCacheDir().getAbsolutePath();
            webView.getSettings().setAppCachePath(appCacheDir);
            webView.getSettings().setAllowFileAccess(true);
            webView.getSettings().setAppCacheEnabled(true);

            webView.getSettings().setPluginState(WebSettings.PluginState.ON);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // Compatibility mode lets an HTTPS page load some HTTP sub-resources; the call is
                // gated because the setting exists only from Lollipop on.
                webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
            }
            webView.getSettings().setSavePassword(false);

            // Appends an app tag with the version and build names, the URL-encoded OS release and
            // a zh_CN locale to WebView's default user agent, so the server sees both.
            String userAgent = " JDRead " + StatisticsReportUtil.getSoftwareVersionName() + " rv:" + StatisticsReportUtil.getSoftwareBuildName()
                    + " (android; android OS " + URLEncoder.encode(Build.VERSION.RELEASE) + "; zh_CN)";
            String agent = webView.getSettings().getUserAgentString() + userAgent;
            webView.getSettings().setUserAgentString(agent);
        }
    }

    private void bindJsBridge(WebViewBridge bridge, final WebView webView) {

        // The page can ask the native side to navigate this WebView through loadWebviewUrl.
        bridge = new WebViewBridge(PublicBenefitCertificateDialogActivity.this, new WebviewLoadInterface() {
            @Override public void loadWebviewUrl(final String url) {
                webView.loadUrl(url);
            }
        });
        bridge.setSendParam2JSListener(new ISendParam2JS() {
            @Override public void setString(final String param) {
                // Posted to the WebView's thread because the bridge callback may arrive off the UI
                // thread and loadUrl must run on the WebView's thread; the param is inserted into
                // setParam( ) as raw script text, so it must already be a valid JavaScript
                // expression.
                webView.post(new Runnable() {
                    public void run() {
                        // call js function if needed.
                        webView.loadUrl("javascript:setParam(" + param + ")");
                    }
                });

            }
        });
        // bridge is an instance of WebViewBridge
        webView.addJavascriptInterface(bridge, "bridge");

        // remove the built-in search box bridge
        webView.removeJavascriptInterface("searchBoxJavaBridge_");
    }

    private void loadPage(WebView webView) {
        setUrl(getIntent().getStringExtra(URL_KEY));

        // An empty or missing URL closes the dialog instead of showing a blank page.
        if (TextUtils.isEmpty(getUrl()) || webView == null) {
            finish();
            return;
        }
        webView.loadUrl(getUrl());
    }

    /**
     * Apart from the SSL case, each override only delegates to WebViewClient's default behavior.
     */
    WebViewClient webViewClient = new WebViewClient() {

        @Override public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            return super.shouldOverrideUrlLoading(view, request);
        }

        @Override public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        @Override public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
        }

        @Override public boolean shouldOverrideKeyEvent(WebView view, KeyEvent event) {
            return super.shouldOverrideKeyEvent(view, event);

        }

        @Override public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(view, request, error);

        }

        @Override public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // Cancelling makes any certificate error stop the load rather than continue.
            handler.cancel();
        }
    };

    WebChromeClient webChromeClient = new WebChromeClient() {
        @Override public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
        }

        @Override public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
        }
    };


    @Override public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }


    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
