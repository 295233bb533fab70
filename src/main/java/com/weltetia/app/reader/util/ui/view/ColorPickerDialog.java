/*
 * Builds the reader's colour dialog in code with no title bar: a row of two equal tab labels above
 * a ColorPickerView. The views get the ids epub_setting_bg_color, epub_setting_txt_color and
 * colorPicker so callers can find them after construction. Tab switching and the picker's listener
 * are not wired here.
 */
package com.weltetia.app.reader.util.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.weltetia.app.reader.R;

/**
 * The colour dialog of the local reader: two tabs (background colour, text colour) over the
 * colour picker.
 */
public class ColorPickerDialog extends Dialog {
    public ColorPickerDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Ten density-independent pixels; at density 2.0 this is 20 px, making the picker 24 × 20
        // = 480 px tall.
        int pad = (int) (10 * context.getResources().getDisplayMetrics().density);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        LinearLayout tabs = new LinearLayout(context);
        tabs.setOrientation(LinearLayout.HORIZONTAL);
        TextView bg = new TextView(context);
        bg.setId(R.id.epub_setting_bg_color);
        bg.setText("背景颜色");
        bg.setGravity(Gravity.CENTER);
        bg.setPadding(pad, pad, pad, pad);
        // The background tab starts selected, which matches the picker's default of editing the
        // background.
        bg.setSelected(true);
        TextView text = new TextView(context);
        text.setId(R.id.epub_setting_txt_color);
        text.setText("文字颜色");
        text.setGravity(Gravity.CENTER);
        text.setPadding(pad, pad, pad, pad);
        // Width 0 with weight 1 on both labels splits the row in half.
        tabs.addView(bg, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        tabs.addView(text, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        root.addView(tabs);
        ColorPickerView picker = new ColorPickerView(context);
        picker.setId(R.id.colorPicker);
        root.addView(picker, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, pad * 24));
        setContentView(root);
    }
}
