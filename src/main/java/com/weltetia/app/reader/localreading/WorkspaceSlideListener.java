package com.weltetia.app.reader.localreading;

import com.bob.android.lib.slide.OnSlideListener;

/**
 * The side panel (catalog, bookmarks) opened or closed: pages do not turn while it is open.
 */
public class WorkspaceSlideListener implements OnSlideListener {
    private final BookReadActivity activity;

    public WorkspaceSlideListener(BookReadActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onScreenChanged(int whichScreen) {
        if (activity.pageView != null) {
            activity.pageView.setSuspended(whichScreen == 0);
        }
    }
}
