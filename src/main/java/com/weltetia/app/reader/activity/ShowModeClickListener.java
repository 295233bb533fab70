/*
 * Each tap of the mode button flips the shelf between list and grid, saves the new mode to shared
 * preferences, selects the matching tab and swaps the button icon.
 */
package com.weltetia.app.reader.activity;

import android.view.View;
import android.widget.ImageView;

import com.weltetia.app.reader.R;

/**
 * Switches the shelf between list (tab 0) and grid (tab 1) and keeps the choice.
 */
class ShowModeClickListener implements View.OnClickListener {
    private final JDMyLocalResActivity activity;
    private final ImageView button;

    ShowModeClickListener(JDMyLocalResActivity activity, ImageView button) {
        this.activity = activity;
        this.button = button;
    }

    @Override
    public void onClick(View v) {
        activity.isListMode = !activity.isListMode;
        // commit() writes synchronously, so the saved mode already matches the flag when the tab
        // changes.
        activity.sharedPrefs.edit().putBoolean("local_isList_show_mode", activity.isListMode).commit();
        if (activity.isListMode) {
            activity.getTabGroup().selectTab(0);
            // The icon shows the mode a next tap switches to: the grid icon while listing, the
            // list icon while in grid.
            button.setImageResource(R.drawable.icon_local_grid_mode_default);
        } else {
            activity.getTabGroup().selectTab(1);
            button.setImageResource(R.drawable.icon_local_list_mode_default);
        }
    }
}
