/*
 * Feeds a grid with hot search words, one text cell per word, and inflates item_hot_word only when
 * no recycled view is offered.
 */
package com.weltetia.app.reader.search.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.weltetia.app.reader.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The hot search words shown in a grid before anything is typed.
 */
public class HotWordAdapter extends BaseAdapter {

    private final Context context;
    private List<String> hotWords;

    public HotWordAdapter(Context context, List<String> hotWords) {
        this.context = context;
        // A null list becomes an empty one, so getCount and getView never see null.
        this.hotWords = hotWords != null ? hotWords : new ArrayList<String>();
    }

    /**
     * Applies the same null rule but does not notify, so the caller must call notifyDataSetChanged
     * for the grid to redraw.
     */
    public void setHotWordList(List<String> hotWords) {
        this.hotWords = hotWords != null ? hotWords : new ArrayList<String>();
    }

    @Override
    public int getCount() {
        return hotWords.size();
    }

    @Override
    public Object getItem(int position) {
        return hotWords.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids don't stay stable when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_hot_word, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.hot_word_text)).setText(hotWords.get(position));
        return convertView;
    }
}
