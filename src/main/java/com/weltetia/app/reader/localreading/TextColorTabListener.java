/*
 * Marks the text tab as selected and the background tab as not selected. It then loads the stored
 * picker colours into the picker and switches it away from background editing.
 */
package com.weltetia.app.reader.localreading;

import android.view.View;
import android.widget.TextView;

import com.weltetia.app.reader.util.ui.view.ColorPickerView;

/**
 * The "text" tab of the colour picker dialog: the picker now edits the text colour.
 */
public class TextColorTabListener implements View.OnClickListener {
    private final BookReadActivity activity;
    private final ColorPickerView picker;
    private final TextView bgTab;
    private final TextView textColorTab;

    public TextColorTabListener(BookReadActivity activity, ColorPickerView picker, TextView bgTab, TextView textColorTab) {
        this.activity = activity;
        this.picker = picker;
        this.bgTab = bgTab;
        this.textColorTab = textColorTab;
    }

    @Override
    public void onClick(View v) {
        textColorTab.setSelected(true);
        bgTab.setSelected(false);
        // Both stored picker colours are passed, background first, so the picker shows the text
        // colour against the chosen background.
        picker.setColors(ReadConfig.pickerBgColor, ReadConfig.pickerFontColor);
        picker.setEditBackground(false);
    }
}
