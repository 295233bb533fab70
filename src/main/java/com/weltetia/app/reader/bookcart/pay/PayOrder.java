package com.weltetia.app.reader.bookcart.pay;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.weltetia.sdk.jdreader.common.base.utils.URLText;

/**
 * Opens the order's pay page. The page is the shop's own web page, loaded in OnlinePayActivity;
 * whether an order is paid is decided by the shop, never here.
 */
public class PayOrder {

    /**
     * @param token     the order token from the order server
     * @param isAutoPay true when the page should go straight on to paying
     */
    public static void toOrder(String token, Activity activity, boolean isAutoPay) {
        if (activity == null || TextUtils.isEmpty(token)) {
            return;
        }
        String url = URLText.PAY_PAGE_URL + token + (isAutoPay ? "&autoPay=1" : "");
        open(activity, url, null);
    }

    /**
     * @param tokenOrUrl a pay page address, or an order token
     * @param title      the page title, or null for the default one
     */
    public static void toOrder(Activity activity, String tokenOrUrl, String title) {
        if (activity == null || TextUtils.isEmpty(tokenOrUrl)) {
            return;
        }
        String url = tokenOrUrl.startsWith("http") ? tokenOrUrl : URLText.PAY_PAGE_URL + tokenOrUrl;
        open(activity, url, title);
    }

    private static void open(Activity activity, String url, String title) {
        Intent intent = new Intent(activity, OnlinePayActivity.class);
        intent.putExtra("url", url);
        if (title != null) {
            intent.putExtra("title", title);
        }
        intent.putExtra("key", OnlinePayActivity.MODE_PAY);
        activity.startActivity(intent);
    }
}
