/*
 * Feeds a list or grid with one ImageView per theme drawable id, and paints a highlight colour
 * behind the entry at selectedIndex so it shows around the picture as a frame. setSelectedIndex
 * makes the visible views redraw, which moves the frame.
 */
package com.weltetia.app.reader.localreading;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

/**
 * The reading background themes as small pictures; the chosen one is framed.
 */
public class ThemeAdapter extends BaseAdapter {
    private final Context context;
    private final int[] themeIds;
    /**
     * -1 matches no position, so nothing is framed until an entry is chosen.
     */
    private int selectedIndex = -1;

    public ThemeAdapter(Context context, int[] themeIds) {
        this.context = context;
        this.themeIds = themeIds;
    }

    public void setSelectedIndex(int index) {
        selectedIndex = index;
        notifyDataSetChanged();
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    @Override
    public int getCount() {
        return themeIds.length;
    }

    @Override
    public Object getItem(int position) {
        return themeIds[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled view is reused only when it is an ImageView. The padding leaves the
        // background visible as a border, and every other entry is given a transparent background
        // so a recycled view loses its old frame.
        ImageView image = convertView instanceof ImageView ? (ImageView) convertView : new ImageView(context);
        image.setImageResource(themeIds[position]);
        image.setPadding(6, 6, 6, 6);
        image.setBackgroundColor(position == selectedIndex ? Color.parseColor("#ff8c00") : Color.TRANSPARENT);
        return image;
    }
}
