/*
 * Records a book's check state for deletion whenever its row check box changes, then has the
 * navigation screen update its selection.
 */
package com.weltetia.app.reader.localreading;

import android.widget.CompoundButton;

/**
 * A book of the list checked or unchecked for deletion.
 */
public class CheckChangeListener implements CompoundButton.OnCheckedChangeListener {
    private final BookNavActivity activity;

    public CheckChangeListener(BookNavActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // The tag is the row's LocalBookItem, set by the adapter, and it is the key into
        // checkedItems. A box without a tag is ignored.
        Object item = buttonView.getTag();
        if (item != null) {
            activity.checkedItems.put(item, Boolean.valueOf(isChecked));
            activity.refreshSelection();
        }
    }
}
