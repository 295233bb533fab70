/*
 * Opens the book at a second-level catalog entry when its row in the catalog's expandable list is
 * tapped.
 */
package com.weltetia.app.reader.localreading;

import android.view.View;
import android.widget.ExpandableListView;

import com.elnonex.jebkit.CatalogInfo;

import java.util.Map;

/**
 * A second-level catalog entry chosen: the book opens there.
 */
public class ChildClickListener implements ExpandableListView.OnChildClickListener {
    private final BookNavActivity activity;

    public ChildClickListener(BookNavActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
        Object child = parent.getExpandableListAdapter().getChild(groupPosition, childPosition);
        // Child rows are maps whose NAME entry holds the CatalogInfo, and true marks the click as
        // handled. A row of another type returns false and gets the list's default handling. A
        // null NAME value makes the open call return without closing the screen.
        if (child instanceof Map) {
            CatalogNavigator.open(activity, (CatalogInfo) ((Map) child).get("NAME"));
            return true;
        }
        return false;
    }
}
