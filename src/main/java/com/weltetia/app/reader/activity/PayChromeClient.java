package com.weltetia.app.reader.activity;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * Shows the pay page's own title in the old pay screen's title bar.
 */
class PayChromeClient extends WebChromeClient {
    private final OnlinePayActivity activity;

    PayChromeClient(OnlinePayActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        super.onReceivedTitle(view, title);
        if (title != null) {
            activity.setTitleText(title);
        }
    }
}
