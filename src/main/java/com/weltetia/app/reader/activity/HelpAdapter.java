/*
 * Fills a two-line list from the screen's currentItems array. The array is read again on every
 * call, so once the screen swaps in another category, notifyDataSetChanged is enough to show it.
 */
package com.weltetia.app.reader.activity;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

/**
 * The questions of the chosen help category (the screen's currentItems), each with its answer.
 */
class HelpAdapter extends BaseAdapter {
    private final HelpActivity activity;

    HelpAdapter(HelpActivity activity) {
        this.activity = activity;
    }

    @Override
    public int getCount() {
        // A null array counts as an empty list.
        return activity.currentItems == null ? 0 : activity.currentItems.length;
    }

    @Override
    public Object getItem(int position) {
        return activity.currentItems[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Only new rows are inflated; recycled rows keep their layout and get new text.
            convertView = LayoutInflater.from(activity).inflate(android.R.layout.simple_list_item_2, parent, false);
        }
        // A null entry gets empty text. Otherwise the question is numbered from 1, so position 0
        // shows "1. " before it.
        QaItem item = activity.currentItems[position];
        ((TextView) convertView.findViewById(android.R.id.text1)).setText(item == null ? "" : (position + 1) + ". " + item.question);
        ((TextView) convertView.findViewById(android.R.id.text2)).setText(item == null ? "" : item.answer);
        return convertView;
    }
}
