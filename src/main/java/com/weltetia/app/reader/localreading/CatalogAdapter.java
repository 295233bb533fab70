/*
 * Builds group and child rows from the catalog_item and catalog_child_item layouts through
 * SimpleExpandableListAdapter. It then overwrites the text of each row's dt view with the
 * catalog_name of the CatalogInfo stored under key NAME in that row's data map. The base class
 * binds its from/to mappings first, so this name is applied last and wins for dt.
 */
package com.weltetia.app.reader.localreading;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SimpleExpandableListAdapter;
import android.widget.TextView;

import com.elnonex.jebkit.CatalogInfo;
import com.weltetia.app.reader.R;

import java.util.List;
import java.util.Map;

/**
 * The two-level catalog of the navigation screen; each entry shows its catalog name.
 */
public class CatalogAdapter extends SimpleExpandableListAdapter {

    public CatalogAdapter(Context context, List<? extends Map<String, ?>> groupData, String[] groupFrom, int[] groupTo,
                          List<? extends List<? extends Map<String, ?>>> childData, String[] childFrom, int[] childTo) {
        super(context, groupData, R.layout.catalog_item, groupFrom, groupTo, childData, R.layout.catalog_child_item,
                childFrom, childTo);
    }

    /**
     * Leaves the row as the base class bound it when there is no dt TextView, the row data is not
     * a Map, or NAME holds something other than a CatalogInfo.
     */
    private static void bindName(View view, Object entry) {
        TextView text = (TextView) view.findViewById(R.id.dt);
        if (text != null && entry instanceof Map) {
            Object catalog = ((Map) entry).get("NAME");
            if (catalog instanceof CatalogInfo) {
                text.setText(((CatalogInfo) catalog).catalog_name);
            }
        }
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // The base call handles view reuse and column binding. The name is applied again on every
        // call, so recycled rows show the right text.
        View view = super.getGroupView(groupPosition, isExpanded, convertView, parent);
        bindName(view, getGroup(groupPosition));
        return view;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        View view = super.getChildView(groupPosition, childPosition, isLastChild, convertView, parent);
        bindName(view, getChild(groupPosition, childPosition));
        return view;
    }
}
