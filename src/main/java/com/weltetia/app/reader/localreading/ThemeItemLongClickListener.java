/*
 * Opens the colour picker on a long press of the last theme entry only.
 */
package com.weltetia.app.reader.localreading;

import android.view.View;
import android.widget.AdapterView;

/**
 * A long press on the last theme (own colours) opens the colour picker.
 */
public class ThemeItemLongClickListener implements AdapterView.OnItemLongClickListener {
    private final BookReadActivity activity;

    public ThemeItemLongClickListener(BookReadActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        if (position == BookReadActivity.smallThemeBgIds.length - 1) {
            BookReadActivity.showColorPickerDialog(activity);
            // Returning true consumes the long press; for the other entries false leaves it
            // unhandled.
            return true;
        }
        return false;
    }
}
