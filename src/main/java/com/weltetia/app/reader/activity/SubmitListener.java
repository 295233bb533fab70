/*
 * Forwards a tap on the feedback form's submit button to FeedbackActivity's static submitFeedback,
 * passing the activity this listener was made with.
 */
package com.weltetia.app.reader.activity;

import android.view.View;

/**
 * The submit button of the feedback form.
 */
class SubmitListener implements View.OnClickListener {
    private final FeedbackActivity activity;

    SubmitListener(FeedbackActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        FeedbackActivity.submitFeedback(activity);
    }
}
