/*
 * Passes a tap on the "焦糖" reading colour tile to the fragment given at construction, through
 * selectCaramelTheme. The tapped view is ignored.
 */
package com.weltetia.app.reader.reading.readingsetting;

import android.view.View;

/**
 * The "焦糖" reading colour tile was tapped.
 */
class CaramelClickListener implements View.OnClickListener {
    private final ReadingBgFirstFragment fragment;

    CaramelClickListener(ReadingBgFirstFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.selectCaramelTheme();
    }
}
