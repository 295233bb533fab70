/*
 * Turns a tap on a book row into a toggle of that row's check box.
 */
package com.weltetia.app.reader.localreading;

import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;

/**
 * A book of the list tapped: toggles its check box.
 */
public class ItemClickListener implements AdapterView.OnItemClickListener {
    private final BookNavActivity activity;

    public ItemClickListener(BookNavActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The adapter tags each box with its item, so the box is found through the item at this
        // position. setChecked then fires whatever change listener the box has.
        CheckBox box = (CheckBox) view.findViewWithTag(parent.getItemAtPosition(position));
        if (box != null) {
            box.setChecked(!box.isChecked());
        }
    }
}
