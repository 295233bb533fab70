/*
 * Shows each string of the given array as one row of the platform's single-line list layout,
 * through ArrayAdapter.
 */
package com.weltetia.app.reader.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;

/**
 * A list of plain text rows.
 */
public class StringArrayAdapter extends ArrayAdapter<String> {
    public StringArrayAdapter(Context context, String[] items) {
        super(context, android.R.layout.simple_list_item_1, items);
    }
}
