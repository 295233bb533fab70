/*
 * Only moves made by the user change brightness; the new value goes to ReadConfig and the window
 * at once, and it is saved only when tracking stops.
 */
package com.weltetia.app.reader.localreading;

import android.view.WindowManager;
import android.widget.SeekBar;

/**
 * The brightness bar: maps 0..max onto brightness 10..225 for this window, and stores it when the
 * finger is lifted.
 */
public class BrightnessSeekListener implements SeekBar.OnSeekBarChangeListener {
    private final BookReadActivity activity;

    public BrightnessSeekListener(BookReadActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (!fromUser) {
            return;
        }
        // Integer maths: with max 100 and progress 50, 50*215/100 = 107, which gives 117. Math.max
        // keeps a zero max from dividing by zero.
        ReadConfig.brightness = 10 + progress * 215 / Math.max(1, seekBar.getMax());
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        // Window brightness runs from 0 to 1, so 117 becomes about 0.46.
        lp.screenBrightness = ReadConfig.brightness / 255f;
        activity.getWindow().setAttributes(lp);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        ReadConfig.saveItems(activity, false, false, false, false, true, true);
    }
}
