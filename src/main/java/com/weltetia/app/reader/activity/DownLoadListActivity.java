/*
 * Base for list screens that fetch their rows over the network: each subclass supplies its
 * request, and every adapter the list asks for is built around that request.
 */
package com.weltetia.app.reader.activity;

import android.view.ViewGroup;

import com.weltetia.app.reader.data.ListDataSource;
import com.weltetia.app.reader.util.Request;
import com.weltetia.app.reader.util.ui.widget.ActivityListAdapter;
import com.weltetia.app.reader.util.ui.widget.ItemAdapter;

public abstract class DownLoadListActivity extends ListActivity
        implements ListDataSource {
    private ActivityListAdapter listAdapter;

    public abstract Request createRequest();

    @Override
    public final ItemAdapter createAdapter(ViewGroup viewGroup) {
        return createListAdapter(viewGroup);
    }

    public ActivityListAdapter createListAdapter(ViewGroup viewGroup) {
        // Calls createRequest each time an adapter is built and keeps only the latest adapter in
        // listAdapter, replacing any earlier one.
        listAdapter = new ActivityListAdapter(this, viewGroup, this,
                CT3LevelActivity.class, createRequest());
        return listAdapter;
    }
}
