/*
 * Drives the book detail screen's loads from messages: what selects the step and arg1 carries the
 * book id. Cases 0 and 10 send the detail and promotion requests, case 2 loads recommendations
 * into the gallery, and case 12 hides the progress bar once the included content is visible.
 */
package com.weltetia.app.reader.activity;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.weltetia.app.reader.client.RequestFactory;
import com.weltetia.app.reader.util.Request;
import com.weltetia.app.reader.util.RequestListener;

import org.json.JSONObject;

import java.util.ArrayList;

/**
 * The loads of the book detail screen, by message (arg1 the book id): 0 the book, 10 its
 * promotion, 2 the recommended books; 12 the book is shown.
 */
class BookInfoHandler extends Handler {
    private final BookInforActivity activity;

    BookInfoHandler(BookInforActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        // Messages can still arrive after the screen is torn down; this stops both requests and
        // view changes then.
        if (activity.destroyed) {
            return;
        }
        switch (msg.what) {
            case 0: {
                // The detail request comes from RequestFactory and is the only load here that
                // shows progress.
                Request r = RequestFactory.getBookDetail(String.valueOf(msg.arg1));
                r.setShowProgress(true);
                activity.sendRequest(r, activity.infoCallback);
                break;
            }
            case 10: {
                Request r = new Request("bookPromotion");
                r.putParam("bookId", String.valueOf(msg.arg1));
                activity.sendRequest(r, activity.detailCallback);
                break;
            }
            case 2:
                loadRecommendations(msg.arg1);
                break;
            case 12:
                // Left alone while the included view is missing or not visible, so the bar stays
                // until content shows.
                if (activity.progressBarView != null && activity.includeView != null
                        && activity.includeView.getVisibility() == View.VISIBLE) {
                    activity.progressBarView.setVisibility(View.GONE);
                }
                break;
            default:
                break;
        }
    }

    private void loadRecommendations(int bookId) {
        if (activity.includeView != null) {
            BookInforActivity.showRecommendLoading(activity);
        }
        Request r = new Request("recommendBooks");
        r.putParam("bookId", String.valueOf(bookId));
        r.setListener(new RequestListener() {
            @Override
            public void onEnd(JSONObject json) {
                // The reply may come after the screen is destroyed or without its included view,
                // so both are checked again.
                if (activity.destroyed || activity.includeView == null) {
                    return;
                }
                ArrayList books = BookInfoParser.parseRecommendations(json);
                // An empty result or a missing gallery both show the empty state instead of an
                // empty list.
                if (books.isEmpty() || activity.galleryView == null) {
                    BookInforActivity.showRecommendEmpty(activity);
                } else {
                    activity.galleryView.setAdapter(new ItemViewAdapter(activity, books, activity));
                    BookInforActivity.showRecommendList(activity);
                }
            }

            @Override
            public void onError(String message) {
                // A failed load also falls back to the empty state, under the same guard.
                if (!activity.destroyed && activity.includeView != null) {
                    BookInforActivity.showRecommendEmpty(activity);
                }
            }
        });
        // Sent through the activity's request group with its own listener, not through
        // sendRequest.
        activity.getHttpGroup().add(r);
    }
}
