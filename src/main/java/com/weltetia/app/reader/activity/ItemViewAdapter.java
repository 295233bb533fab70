/*
 * Adapts a plain list for a list view and lets a BookCallback supply each row. getView first asks
 * the callback for a finished view. Only when that returns null does the adapter reuse the
 * recycled view, or have the callback make a new one, and then has it bind the item.
 */
package com.weltetia.app.reader.activity;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;

/**
 * Shows items with the views a BookCallback makes.
 */
class ItemViewAdapter extends BaseAdapter {
    private final Context context;
    /**
     * Read on every call, so changes to this list appear after notifyDataSetChanged.
     */
    private final ArrayList items;
    private final BookCallback callback;

    ItemViewAdapter(Context context, ArrayList items, BookCallback callback) {
        this.context = context;
        this.items = items;
        this.callback = callback;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = callback.getView(position, convertView, parent, context, items);
        if (view == null) {
            // A recycled view is preferred over a new one; either way, bindView fills it on the
            // next line.
            view = convertView != null ? convertView : callback.newView(position, context, items);
            callback.bindView(position, view, parent, items.get(position));
        }
        return view;
    }
}
