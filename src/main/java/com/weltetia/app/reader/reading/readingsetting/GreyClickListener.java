/*
 * Passes a tap on the "灰色" reading colour tile to the fragment given at construction, through
 * selectGreyTheme. The tapped view is ignored.
 */
package com.weltetia.app.reader.reading.readingsetting;

import android.view.View;

/**
 * The "灰色" reading colour tile was tapped.
 */
class GreyClickListener implements View.OnClickListener {
    private final ReadingBgFirstFragment fragment;

    GreyClickListener(ReadingBgFirstFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.selectGreyTheme();
    }
}
