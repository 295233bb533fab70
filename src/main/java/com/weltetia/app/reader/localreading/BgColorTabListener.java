/*
 * Switches the colour picker dialog to its background tab. It marks that tab as selected and the
 * text tab as not selected, loads both stored picker colours into the picker and puts it in
 * background editing mode.
 */
package com.weltetia.app.reader.localreading;

import android.view.View;
import android.widget.TextView;

import com.weltetia.app.reader.util.ui.view.ColorPickerView;

/**
 * The "background" tab of the colour picker dialog: the picker now edits the background colour.
 */
public class BgColorTabListener implements View.OnClickListener {
    private final BookReadActivity activity;
    private final TextView textColorTab;
    private final TextView bgTab;
    private final ColorPickerView picker;

    public BgColorTabListener(BookReadActivity activity, TextView textColorTab, TextView bgTab, ColorPickerView picker) {
        this.activity = activity;
        this.textColorTab = textColorTab;
        this.bgTab = bgTab;
        this.picker = picker;
    }

    @Override
    public void onClick(View v) {
        bgTab.setSelected(true);
        textColorTab.setSelected(false);
        // Both stored colours are reloaded on every tap, so the picker starts from the saved
        // values each time the tab is chosen.
        picker.setColors(ReadConfig.pickerBgColor, ReadConfig.pickerFontColor);
        picker.setEditBackground(true);
    }
}
