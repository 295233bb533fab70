package com.weltetia.app.reader.plugin.pdf;

import android.widget.SeekBar;

/**
 * The PDF reader's page bar: shows the page while dragging, goes there when the finger is lifted
 * (the page left is kept for the seek-back button).
 */
public class PageSeekBarListener implements SeekBar.OnSeekBarChangeListener {
    private final LePDFActivity activity;

    public PageSeekBarListener(LePDFActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (fromUser && activity.pageNumberView != null) {
            activity.pageNumberView.setText((progress + 1) + "/" + activity.pageCount);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        activity.lastVisitedPage = LePDFActivity.getCurrentPage();
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        activity.savedPage = seekBar.getProgress();
        LePDFActivity.setCurrentPage(seekBar.getProgress());
    }
}
