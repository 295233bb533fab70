package com.weltetia.app.reader.activity;

import android.view.View;

/**
 * Fills the category menu of the side panel once the screen is laid out.
 */
class CategoryMenuInitTask implements Runnable {
    private final JDMyLocalResActivity activity;
    private final View menuContainer;

    CategoryMenuInitTask(JDMyLocalResActivity activity, View menuContainer) {
        this.activity = activity;
        this.menuContainer = menuContainer;
    }

    @Override
    public void run() {
        if (!activity.isFinishing()) {
            JDMyLocalResActivity.clearMenuData(activity);
        }
    }
}
