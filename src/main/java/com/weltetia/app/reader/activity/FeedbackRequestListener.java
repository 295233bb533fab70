/*
 * Tells the user with a toast how a feedback submission went, and on success also closes the
 * feedback screen.
 */
package com.weltetia.app.reader.activity;

import com.weltetia.app.reader.base.pay.MessageToast;
import com.weltetia.app.reader.util.Request;
import com.weltetia.app.reader.util.RequestListener;

import org.json.JSONObject;

/**
 * The answer to the feedback: thanks and back (code "0"), else the server's message.
 */
class FeedbackRequestListener implements RequestListener {
    /**
     * The screen this listener closes once the submission succeeds.
     */
    private final FeedbackActivity activity;
    private final Request request;

    FeedbackRequestListener(FeedbackActivity activity, Request request) {
        this.activity = activity;
        this.request = request;
    }

    @Override
    public void onEnd(JSONObject json) {
        // optString gives an empty string for a missing code, so a reply without a code takes the
        // failure branch.
        if ("0".equals(json.optString("code"))) {
            MessageToast.show("感谢您的反馈");
            activity.finish();
        } else {
            // A server message is shown when the reply has one, otherwise the fixed retry hint.
            MessageToast.show(json.optString("message", "提交失败，请稍后再试"));
        }
    }

    @Override
    public void onError(String message) {
        // The error text passed in is not shown; every transport failure gives the user the same
        // retry hint.
        MessageToast.show("提交失败，请稍后再试");
    }
}
