/*
 * Feeds the navigation screen's list of local books. Each row is built in code as a check box plus
 * the book name, and its check state is restored from the screen's checkedItems map.
 */
package com.weltetia.app.reader.localreading;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * The local book list of the navigation screen: each row has a check box (for deletion) and the
 * book's name.
 */
public class LocalBookAdapter extends BaseAdapter {
    private final Context context;
    private final BookNavActivity activity;
    /**
     * Held by reference and not copied; getItems returns this same list.
     */
    private final ArrayList items;

    public LocalBookAdapter(Context context, BookNavActivity activity, ArrayList items) {
        this.context = context;
        this.activity = activity;
        this.items = items;
    }

    public ArrayList getItems() {
        return items;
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
        // Ids are positions, so they shift when items are removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LinearLayout row;
        CheckBox box;
        TextView name;
        // New rows are built here. Recycled rows are read by child order, box at 0 and name at 1,
        // which matches the addView order below.
        if (convertView == null) {
            row = new LinearLayout(context);
            row.setOrientation(LinearLayout.HORIZONTAL);
            box = new CheckBox(context);
            // A box that cannot take focus lets the row itself still receive list item clicks.
            box.setFocusable(false);
            name = new TextView(context);
            name.setPadding(16, 16, 16, 16);
            row.addView(box);
            row.addView(name);
        } else {
            row = (LinearLayout) convertView;
            box = (CheckBox) row.getChildAt(0);
            name = (TextView) row.getChildAt(1);
        }
        LocalBookItem item = (LocalBookItem) items.get(position);
        // The old listener is removed before the tag and check state change. Setting the state
        // while binding then does not pass through the listener left from the row's previous item.
        box.setOnCheckedChangeListener(null);
        box.setTag(item);
        // An item missing from the map shows as unchecked.
        Boolean checked = (Boolean) activity.checkedItems.get(item);
        BookNavActivity.bindCheckBox(activity, box, checked != null && checked);
        name.setText(item.name);
        return row;
    }
}
