/*
 * Builds a paged book list for a search: the request is made once from the target's keyword,
 * BookListSource reads and draws the rows, and touchHelper closes the soft keyboard on a scroll
 * gesture, which needs touch events to be fed to it.
 */
package com.weltetia.app.reader.util.ui.adapter;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;

import com.weltetia.app.reader.client.RequestFactory;
import com.weltetia.app.reader.model.SearchInfo;
import com.weltetia.app.reader.util.MyActivity;
import com.weltetia.app.reader.util.Request;
import com.weltetia.app.reader.util.ui.page.ListPage;
import com.weltetia.app.reader.util.ui.widget.BookListSource;

/**
 * The results of a store search (e-books): the words of the target (a text, or a SearchInfo's
 * keyword). touchHelper hides the keyboard when the results are scrolled.
 */
public class SearchListAdapter extends ListPage {
    public final GestureDetector touchHelper;

    public SearchListAdapter(final MyActivity activity, ViewGroup container, Object searchTarget) {
        super(activity, container, buildRequest(searchTarget), new BookListSource(activity));
        touchHelper = new GestureDetector(activity, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null && activity.getCurrentFocus() != null) {
                    imm.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), 0);
                }
                // Returning false leaves the scroll unconsumed, so the gesture still reaches the
                // list.
                return false;
            }
        });
        setEmptyText("没有找到相关的图书");
    }

    private static Request buildRequest(Object target) {
        // Starts from RequestFactory's shared page index and size; ListPage overwrites currentPage
        // on each load.
        Request request = RequestFactory.getSearchRequest(RequestFactory.pageIndex, 1, RequestFactory.pageSize);
        // Any other target is turned into text with String.valueOf, so a null target searches for
        // "null".
        String keyword = target instanceof SearchInfo ? ((SearchInfo) target).keyword : String.valueOf(target);
        request.putParam("keyword", keyword);
        return request;
    }
}
