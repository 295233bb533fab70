/*
 * Applies the brightness bar's value to the PDF window while dragging, and saves the setting when
 * the finger lifts.
 */
package com.weltetia.app.reader.plugin.pdf;

import android.view.WindowManager;
import android.widget.SeekBar;

import com.weltetia.app.reader.localreading.ReadingConfig;

/**
 * The PDF reader's brightness bar: 0..max onto brightness 10..225 for this window.
 */
public class BrightnessSeekBarListener implements SeekBar.OnSeekBarChangeListener {
    private final LePDFActivity activity;

    public BrightnessSeekBarListener(LePDFActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Programmatic changes are skipped, so setting the bar's position does not overwrite the
        // brightness.
        if (!fromUser) {
            return;
        }
        // With max 100, progress 50 gives 10 + 10750/100 = 117, so screenBrightness is 117/255,
        // about 0.46; the max of 1 keeps a zero max from dividing by zero.
        ReadingConfig.brightness = 10 + progress * 215 / Math.max(1, seekBar.getMax());
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.screenBrightness = ReadingConfig.brightness / 255f;
        activity.getWindow().setAttributes(lp);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        ReadingConfig.saveSettings(activity);
    }
}
