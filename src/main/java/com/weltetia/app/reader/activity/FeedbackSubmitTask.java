/*
 * Queues the feedback request, already built, on the given HTTP group each time it runs; it holds
 * no other logic, and the reply goes to whatever listener the request carries.
 */
package com.weltetia.app.reader.activity;

import com.weltetia.app.reader.util.HttpGroup;
import com.weltetia.app.reader.util.Request;

/**
 * Sends the feedback once the user is signed in.
 */
class FeedbackSubmitTask implements Runnable {
    private final FeedbackActivity activity;
    private final Request request;
    private final HttpGroup httpGroup;

    FeedbackSubmitTask(FeedbackActivity activity, Request request, HttpGroup httpGroup) {
        this.activity = activity;
        this.request = request;
        this.httpGroup = httpGroup;
    }

    @Override
    public void run() {
        httpGroup.add(request);
    }
}
