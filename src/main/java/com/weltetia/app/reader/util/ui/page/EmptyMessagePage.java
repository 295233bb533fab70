package com.weltetia.app.reader.util.ui.page;

import android.view.ViewGroup;

import com.weltetia.app.reader.util.MyActivity;
import com.weltetia.app.reader.util.Request;

/**
 * A list page that tells the user, in its own words, that it has no rows.
 */
public class EmptyMessagePage extends ListPage {
    public EmptyMessagePage(MyActivity activity, ViewGroup container, Request request) {
        super(activity, container, request);
    }
}
