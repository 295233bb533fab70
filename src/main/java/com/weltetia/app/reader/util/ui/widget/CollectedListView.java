package com.weltetia.app.reader.util.ui.widget;

import android.view.ViewGroup;

import com.weltetia.app.reader.util.MyActivity;
import com.weltetia.app.reader.util.Request;
import com.weltetia.app.reader.util.ui.page.ListPage;

/**
 * A tab of the collection screen: the collected books of one type (1 e-books, 2 media).
 */
public class CollectedListView extends ListPage {
    public final int type;

    public CollectedListView(MyActivity activity, ViewGroup container, Request request, int type) {
        super(activity, container, request, new BookListSource(activity));
        this.type = type;
    }
}
