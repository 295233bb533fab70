/*
 * Renders the caller's keyword history, one row per keyword with a delete button. Delete taps go
 * back through DeleteClickListener with the row position, and removing the entry is left to the
 * listener.
 */
package com.weltetia.app.reader.search.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.weltetia.app.reader.R;

import java.util.List;

/**
 * The search history under the search box: one keyword a row with a delete button. It shows
 * the caller's list itself, so refilling that list and notifying is enough.
 */
public class SearchHistoryAdapter extends BaseAdapter {

    public interface DeleteClickListener {
        void deleteClick(int position);
    }

    private final Context context;
    /**
     * Holds the caller's list by reference, so changes the caller makes show after
     * notifyDataSetChanged.
     */
    private final List<String> history;
    private final DeleteClickListener deleteClickListener;

    public SearchHistoryAdapter(Context context, List<String> history, DeleteClickListener listener) {
        this.context = context;
        this.history = history;
        this.deleteClickListener = listener;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, but getItem and getView still expect a real list whenever
        // getCount is above zero.
        return history == null ? 0 : history.size();
    }

    @Override
    public Object getItem(int position) {
        return history.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_search_history, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.search_history_text)).setText(history.get(position));
        // The listener is set again on every bind, so a recycled row reports its current position
        // rather than the one it was first made for.
        convertView.findViewById(R.id.search_history_delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (deleteClickListener != null) {
                    deleteClickListener.deleteClick(position);
                }
            }
        });
        return convertView;
    }
}
