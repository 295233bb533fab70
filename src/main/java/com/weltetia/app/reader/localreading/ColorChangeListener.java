/*
 * Applies a colour pair picked in the colour dialog to the reader: it stores the pair in
 * ReadConfig, saves it and restyles the pages.
 */
package com.weltetia.app.reader.localreading;

import com.weltetia.app.reader.util.ui.view.ColorPickerView;

/**
 * A colour picked in the colour dialog: page background and text take it at once.
 */
public class ColorChangeListener implements ColorPickerView.OnColorChangedListener {
    private final BookReadActivity activity;

    public ColorChangeListener(BookReadActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onColorChanged(int bgColor, int fontColor) {
        ReadConfig.pickerBgColor = bgColor;
        ReadConfig.pickerFontColor = fontColor;
        ReadConfig.bgColor = bgColor;
        ReadConfig.fontColor = fontColor;
        ReadConfig.textColor = fontColor;
        ReadConfig.bgImagePath = "";
        // Saving comes before applyStyle, so the stored settings already hold the new colours when
        // the text style is applied again.
        ReadConfig.save(activity);
        activity.readController.applyStyle(ReadConfig.textStyle);
    }
}
