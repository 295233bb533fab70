package com.weltetia.app.reader.activity;

import android.view.View;
import android.widget.AdapterView;

/**
 * Hears a tap on a row of a list page (ListPage.setItemListener); true when it was handled.
 */
public interface SubItemListener {
    boolean onSubItemClick(AdapterView parent, View view, int index, long id);
}
