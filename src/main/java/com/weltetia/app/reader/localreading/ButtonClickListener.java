package com.weltetia.app.reader.localreading;

import android.view.View;

/**
 * The bottom bar of the book list: delete the checked books, or go back to the catalog.
 */
public class ButtonClickListener implements View.OnClickListener {
    private final BookNavActivity activity;

    public ButtonClickListener(BookNavActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (v == activity.deleteButton) {
            BookNavActivity.deleteCheckedItems(activity);
        } else if (v == activity.navButton) {
            activity.checkedItems.clear();
            activity.setBottomBarVisible(false);
            if (activity.adapter != null) {
                activity.adapter.notifyDataSetChanged();
            }
        }
    }
}
