/*
 * Loads the pay screen's url into its web view; a null or empty url closes the screen instead.
 */
package com.weltetia.app.reader.activity;

import android.text.TextUtils;
import android.view.View;

/**
 * Loads the old pay screen's page (its "url" extra).
 */
class PayLoadCallback implements Runnable {
    private final OnlinePayActivity activity;

    PayLoadCallback(OnlinePayActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (TextUtils.isEmpty(activity.url)) {
            activity.finish();
            return;
        }
        // Undoes the error state that PayWebViewClient sets when a load fails.
        activity.errorView.setVisibility(View.GONE);
        activity.webView.setVisibility(View.VISIBLE);
        activity.webView.loadUrl(activity.url);
    }
}
