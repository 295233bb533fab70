package com.weltetia.app.reader.util.ui.widget;

import android.view.ViewGroup;

import com.weltetia.app.reader.util.MyActivity;

/**
 * A page of an old screen under this package's name (see util.ui.adapter.ItemAdapter).
 */
public abstract class ItemAdapter extends com.weltetia.app.reader.util.ui.adapter.ItemAdapter {
    public ItemAdapter(MyActivity activity, ViewGroup container) {
        super(activity, container);
    }
}
