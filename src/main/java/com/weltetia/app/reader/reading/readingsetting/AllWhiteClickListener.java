/*
 * Passes a tap on the "全白" reading colour tile to the fragment given at construction, through
 * selectAllWhiteTheme. The tapped view is ignored.
 */
package com.weltetia.app.reader.reading.readingsetting;

import android.view.View;

/**
 * The "全白" reading colour tile was tapped.
 */
class AllWhiteClickListener implements View.OnClickListener {
    private final ReadingBgFirstFragment fragment;

    AllWhiteClickListener(ReadingBgFirstFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.selectAllWhiteTheme();
    }
}
