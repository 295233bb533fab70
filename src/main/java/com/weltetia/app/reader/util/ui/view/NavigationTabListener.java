package com.weltetia.app.reader.util.ui.view;

import com.weltetia.app.reader.util.ui.TabChangeListener;

/**
 * A tab switch: the slider moves from the old tab to the new one.
 */
class NavigationTabListener implements TabChangeListener {
    private final Navigation navigation;

    NavigationTabListener(Navigation navigation) {
        this.navigation = navigation;
    }

    @Override
    public void onTabChanged(int oldIndex, int newIndex) {
        navigation.currentIndex = newIndex;
        Navigation.playAnimation(navigation, Navigation.createAnimation(navigation, oldIndex, newIndex));
    }
}
