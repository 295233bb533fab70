package com.weltetia.app.reader.util.ui.view;

import com.weltetia.app.reader.util.ui.TabChangeListener;

/**
 * A tab switch of the wrapped tab group: the slider moves to the new tab and the pages slide.
 */
class SlidTabListener implements TabChangeListener {
    private final SlidTabGroupView view;

    SlidTabListener(SlidTabGroupView view) {
        this.view = view;
    }

    @Override
    public void onTabChanged(int oldIndex, int newIndex) {
        view.selectedIndex = newIndex;
        view.slideTo(oldIndex, newIndex, 300L);
        SlidTabGroupView.animateTabs(view, oldIndex, newIndex);
    }
}
