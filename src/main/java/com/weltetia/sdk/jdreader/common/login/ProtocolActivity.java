package com.weltetia.sdk.jdreader.common.login;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.weltetia.sdk.jdreader.common.base.base.BaseActivityWithTopBar;

/**
 * 显示协议网页（extra "url"）。
 */
public class ProtocolActivity extends BaseActivityWithTopBar {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        setContentView(webView);
        getTopBarView().setTitle(pageTitle());
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        String url = pageUrl();
        if (url != null) {
            webView.loadUrl(url);
        }
    }

    protected String pageTitle() {
        return "隐私政策";
    }

    protected String pageUrl() {
        return getIntent().getStringExtra("url");
    }
}
