/*
 * Passes a tap on the "棕褐" reading colour tile to the fragment given at construction, through
 * selectSepiaTheme. The tapped view is ignored.
 */
package com.weltetia.app.reader.reading.readingsetting;

import android.view.View;

/**
 * The "棕褐" reading colour tile was tapped.
 */
class SepiaClickListener implements View.OnClickListener {
    private final ReadingBgFirstFragment fragment;

    SepiaClickListener(ReadingBgFirstFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.selectSepiaTheme();
    }
}
