/*
 * Passes a tap on the "纸黄" reading colour tile to the fragment given at construction, through
 * selectPaperYellowTheme. The tapped view itself is ignored.
 */
package com.weltetia.app.reader.reading.readingsetting;

import android.view.View;

/**
 * The "纸黄" reading colour tile was tapped.
 */
class PaperYellowClickListener implements View.OnClickListener {
    private final ReadingBgFirstFragment fragment;

    PaperYellowClickListener(ReadingBgFirstFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.selectPaperYellowTheme();
    }
}
