/*
 * Handles a tap on a top-level catalog row. A leaf entry opens the book there; an entry with
 * sub-entries is left to the list to expand or fold.
 */
package com.weltetia.app.reader.localreading;

import android.view.View;
import android.widget.ExpandableListView;

import com.elnonex.jebkit.CatalogInfo;

import java.util.List;
import java.util.Map;

/**
 * A top-level catalog entry chosen: one without sub-entries opens the book there, one with
 * sub-entries expands or folds.
 */
public class GroupClickListener implements ExpandableListView.OnGroupClickListener {
    private final BookNavActivity activity;
    /**
     * Sub-entry lists indexed by group position, parallel to the adapter's groups.
     */
    private final List children;

    public GroupClickListener(BookNavActivity activity, List children) {
        this.activity = activity;
        this.children = children;
    }

    @Override
    public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
        // A position past the end of children counts as having no sub-entries.
        List sub = groupPosition < children.size() ? (List) children.get(groupPosition) : null;
        if (sub == null || sub.isEmpty()) {
            Object group = parent.getExpandableListAdapter().getGroup(groupPosition);
            if (group instanceof Map) {
                CatalogNavigator.open(activity, (CatalogInfo) ((Map) group).get("NAME"));
            }
            // True consumes the tap, so a leaf never toggles. It is returned even when the group
            // is not a map and nothing opens.
            return true;
        }
        // False lets ExpandableListView expand or collapse the group.
        return false;
    }
}
