package com.weltetia.app.reader.activity;

import android.view.View;
import android.widget.AdapterView;

/**
 * A list screen whose rows are only read (news, balance): it says what a long press does.
 */
public interface NewsListListener {
    boolean onListItemLongClick(AdapterView parent, View view, int position, long id);
}
