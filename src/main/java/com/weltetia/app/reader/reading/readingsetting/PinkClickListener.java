/*
 * Passes a tap on the "粉色" reading colour tile to the fragment given at construction, through
 * selectPinkTheme. The tapped view is ignored.
 */
package com.weltetia.app.reader.reading.readingsetting;

import android.view.View;

/**
 * The "粉色" reading colour tile was tapped.
 */
class PinkClickListener implements View.OnClickListener {
    private final ReadingBgFirstFragment fragment;

    PinkClickListener(ReadingBgFirstFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.selectPinkTheme();
    }
}
