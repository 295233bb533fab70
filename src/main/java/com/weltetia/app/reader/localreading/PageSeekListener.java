package com.weltetia.app.reader.localreading;

import android.widget.SeekBar;

/**
 * The page seek bar (0..10000 of the book): shows the position while dragging and goes there when
 * the finger is lifted; the seek-back button then returns to the page left.
 */
public class PageSeekListener implements SeekBar.OnSeekBarChangeListener {
    private final BookReadActivity activity;

    public PageSeekListener(BookReadActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (fromUser) {
            BookReadActivity.updateProgressText(activity, progress / 10000f);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        activity.lastPageProgress = BookReadActivity.getCurrentProgress(activity);
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        float progress = seekBar.getProgress() / 10000f;
        activity.nextPageProgress = progress;
        activity.seekToProgress(progress, false);
        activity.seekPageEnabled = true;
        BookReadActivity.markSeekToNextPage(activity);
    }
}
