/*
 * Applies a tapped background theme: it moves the adapter's frame, records the choice in
 * ReadConfig, saves the config and restyles the page.
 */
package com.weltetia.app.reader.localreading;

import android.view.View;
import android.widget.AdapterView;

/**
 * A background theme chosen: the last entry means no theme picture, the others load theirs.
 */
public class ThemeItemClickListener implements AdapterView.OnItemClickListener {
    private final BookReadActivity activity;

    public ThemeItemClickListener(BookReadActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        activity.themeAdapter.setSelectedIndex(position);
        // With five ids, position 4 or beyond sets themeIndex -1 and clears the picture path,
        // position 0 keeps themeIndex 0 with no picture, and positions 1 to 3 load their own
        // picture.
        if (position >= BookReadActivity.smallThemeBgIds.length - 1) {
            ReadConfig.themeIndex = -1;
            ReadConfig.bgImagePath = "";
        } else {
            ReadConfig.themeIndex = position;
            if (position > 0) {
                activity.loadThemeBackground(position);
            } else {
                ReadConfig.bgImagePath = "";
            }
        }
        // Every branch ends here, so the choice is saved and the style reapplied whichever entry
        // was tapped.
        ReadConfig.save(activity);
        activity.readController.applyStyle(ReadConfig.textStyle);
    }
}
