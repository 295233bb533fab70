package com.weltetia.app.reader.util.ui.shelf;

import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.weltetia.app.reader.util.MyActivity;
import com.weltetia.app.reader.util.ui.adapter.ItemAdapter;

/**
 * A tab of the shelf: its rows come from getAdapter().
 */
public abstract class BaseBookTab extends ItemAdapter {
    public BaseBookTab(MyActivity activity, ViewGroup container) {
        super(activity, container);
    }

    public abstract BaseAdapter getAdapter();
}
