package com.weltetia.app.reader.activity;

import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Keeps the pay pages inside the old pay screen and shows its error view when a page fails.
 * Whether the order is paid is up to the shop's pages; nothing here decides it.
 */
class PayWebViewClient extends WebViewClient {
    private final OnlinePayActivity activity;

    PayWebViewClient(OnlinePayActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        view.loadUrl(url);
        return true;
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        activity.webView.setVisibility(View.GONE);
        activity.errorView.setVisibility(View.VISIBLE);
    }
}
