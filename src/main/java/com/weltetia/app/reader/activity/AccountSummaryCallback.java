/*
 * Copies four counts from the summary reply into the activity's accountData; no view is refreshed
 * here.
 */
package com.weltetia.app.reader.activity;

import com.weltetia.app.reader.util.RequestListener;

import org.json.JSONObject;

/**
 * The account counts: orders, cart, collection, bought books.
 */
class AccountSummaryCallback implements RequestListener {
    private final JDMyAccountActivity activity;

    AccountSummaryCallback(JDMyAccountActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onEnd(JSONObject json) {
        // optInt gives 0 when a key is missing or not a number, so an absent count reads as zero.
        activity.accountData.orderCount = json.optInt("orderCount");
        activity.accountData.cartCount = json.optInt("cartCount");
        activity.accountData.collectCount = json.optInt("collectCount");
        activity.accountData.bookCount = json.optInt("bookCount");
    }
}
