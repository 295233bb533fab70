package com.weltetia.app.reader.view;

/**
 * Told when a banner pager starts or stops being dragged or settling (ViewPager scroll states).
 */
public interface ViewpagerScrollStateChangeListener {
    void onScrollStateChange(int state);
}
