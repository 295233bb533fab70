package com.weltetia.app.reader.util.ui.widget;

import android.view.ViewGroup;

import com.weltetia.app.reader.data.ListDataSource;
import com.weltetia.app.reader.util.MyActivity;
import com.weltetia.app.reader.util.Request;
import com.weltetia.app.reader.util.ui.page.ListPage;

/**
 * The list page of a list screen: rows of one request, read and shown by the screen; a row opens
 * the screen's item class (when it has one).
 */
public class ActivityListAdapter extends ListPage {
    private final Class itemActivityClass;

    public ActivityListAdapter(MyActivity activity, ViewGroup container, ListDataSource source, Class itemActivityClass,
                               Request request) {
        super(activity, container, request, source);
        this.itemActivityClass = itemActivityClass;
    }

    public final Class getItemActivityClass() {
        return itemActivityClass;
    }
}
