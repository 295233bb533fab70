package com.weltetia.app.reader.util.ui.view;

import android.view.View;

import com.weltetia.app.reader.common.pay.ObjectCache;

/**
 * Keeps the chosen tab (ObjectCache "tab_currentIndex"), so a new navigation starts on it.
 */
class NavigationClickListener implements View.OnClickListener {
    private final Navigation navigation;

    NavigationClickListener(Navigation navigation) {
        this.navigation = navigation;
    }

    @Override
    public void onClick(View v) {
        ObjectCache.put("tab_currentIndex", Integer.valueOf(navigation.currentIndex));
    }
}
