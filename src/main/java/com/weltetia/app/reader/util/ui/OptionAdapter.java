package com.weltetia.app.reader.util.ui;

import android.content.Context;
import android.widget.ArrayAdapter;

/**
 * The options of a settings spinner: their names, the chosen one and the title of the choice.
 */
public class OptionAdapter extends ArrayAdapter<String> {
    private int selectedIndex;
    private String title;

    public OptionAdapter(Context context, String[] options) {
        super(context, android.R.layout.simple_spinner_item, options);
        setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
    }

    public final void setSelectedIndex(int index) {
        selectedIndex = index;
    }

    public final int getSelectedIndex() {
        return selectedIndex;
    }

    public final void setTitle(String title) {
        this.title = title;
    }

    public final String getTitle() {
        return title;
    }
}
