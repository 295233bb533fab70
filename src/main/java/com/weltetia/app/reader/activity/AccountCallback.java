package com.weltetia.app.reader.activity;

import com.weltetia.app.reader.util.RequestListener;

import org.json.JSONObject;

/**
 * The account info: user name and balance; then the counts are asked for.
 */
class AccountCallback implements RequestListener {
    private final JDMyAccountActivity activity;

    AccountCallback(JDMyAccountActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onEnd(JSONObject json) {
        activity.accountData.userName = json.optString("userName", null);
        activity.accountData.balance = json.optString("balance", null);
        JDMyAccountActivity.loadAccountSummary(activity);
    }
}
