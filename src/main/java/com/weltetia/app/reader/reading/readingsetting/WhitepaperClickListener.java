/*
 * Passes a tap on the "白纸" reading colour tile to the fragment given at construction, through
 * selectWhitepaperTheme. The tapped view is ignored.
 */
package com.weltetia.app.reader.reading.readingsetting;

import android.view.View;

/**
 * The "白纸" reading colour tile was tapped.
 */
class WhitepaperClickListener implements View.OnClickListener {
    private final ReadingBgFirstFragment fragment;

    WhitepaperClickListener(ReadingBgFirstFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.selectWhitepaperTheme();
    }
}
