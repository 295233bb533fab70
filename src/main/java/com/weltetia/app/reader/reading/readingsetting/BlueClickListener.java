/*
 * Passes a tap on the "蓝色" reading colour tile to the fragment given at construction, through
 * selectBlueTheme. The tapped view is ignored.
 */
package com.weltetia.app.reader.reading.readingsetting;

import android.view.View;

/**
 * The "蓝色" reading colour tile was tapped.
 */
class BlueClickListener implements View.OnClickListener {
    private final ReadingBgFirstFragment fragment;

    BlueClickListener(ReadingBgFirstFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.selectBlueTheme();
    }
}
