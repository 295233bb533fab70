/*
 * Loads the address from the "url" extra into a JavaScript-enabled web view, under a title bar
 * that falls back to a default label when no "title" extra is given. Links open inside the same
 * view, the back key first steps back through the page history, and a load error swaps the view
 * for an error panel whose tap retries the same address.
 */
package com.weltetia.app.reader.bookcart.pay;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.weltetia.app.reader.R;
import com.weltetia.sdk.jdreader.common.base.base.BaseActivity;

import java.util.List;

/**
 * Shows a pay or send-book order page of the shop in a web view ("url" extra, "title" extra).
 * The page itself does the paying with the shop; the app only shows it and marks nothing paid:
 * callers reload their orders from the server when it closes.
 */
public class OnlinePayActivity extends BaseActivity {

    /**
     * Mode values; PayOrder puts MODE_PAY into the "key" extra of the intent that opens this
     * screen.
     */
    public static int MODE_DEFAULT = 1;
    public static int MODE_PAY = 5;

    /**
     * The ebook ids of the order being paid. Callers fill it before asking for a pay token.
     */
    public static List<String> payidList;

    private WebView webView;
    private View errorView;
    private String url;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_ebook);
        Intent intent = getIntent();
        url = intent.getStringExtra("url");
        String title = intent.getStringExtra("title");

        TextView titleView = (TextView) findViewById(R.id.pay_title);
        if (titleView != null) {
            titleView.setText(TextUtils.isEmpty(title) ? "支付" : title);
        }
        View back = findViewById(R.id.pay_back);
        if (back != null) {
            back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }

        webView = (WebView) findViewById(R.id.pay_ebook_webview);
        // The error panel starts hidden and only onReceivedError shows it.
        errorView = findViewById(R.id.include2);
        errorView.setVisibility(View.GONE);
        ((TextView) errorView.findViewById(R.id.error_title)).setText(getString(R.string.network_error));
        errorView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The retry swaps the views back before reloading, so a second failure shows the
                // panel again.
                errorView.setVisibility(View.GONE);
                webView.setVisibility(View.VISIBLE);
                load();
            }
        });

        webView.getSettings().setJavaScriptEnabled(true);
        webView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
        webView.setWebChromeClient(new WebChromeClient());
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String u) {
                // Loading the address here and returning true keeps every followed link in this
                // view instead of handing it to another app.
                view.loadUrl(u);
                return true;
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                webView.setVisibility(View.GONE);
                errorView.setVisibility(View.VISIBLE);
            }
        });
        load();
    }

    private void load() {
        // Without an address there is nothing to show, so the screen closes.
        if (TextUtils.isEmpty(url)) {
            finish();
            return;
        }
        webView.loadUrl(url);
    }

    @Override
    public void onBackPressed() {
        // Back walks the page history first and leaves the screen only when there is none.
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        // Destroying the web view on the way out releases it along with its page.
        if (webView != null) {
            webView.destroy();
        }
        super.onDestroy();
    }
}
