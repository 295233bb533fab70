/*
 * Passes a tap on the "米色" reading colour tile to the fragment given at construction, through
 * selectBeigeTheme. The tapped view is ignored.
 */
package com.weltetia.app.reader.reading.readingsetting;

import android.view.View;

/**
 * The "米色" reading colour tile was tapped.
 */
class BeigeClickListener implements View.OnClickListener {
    private final ReadingBgFirstFragment fragment;

    BeigeClickListener(ReadingBgFirstFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.selectBeigeTheme();
    }
}
