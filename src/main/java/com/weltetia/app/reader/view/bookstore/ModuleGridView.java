package com.weltetia.app.reader.view.bookstore;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

public class ModuleGridView extends GridView {

    public ModuleGridView(Context context) {
        super(context);
    }

    public ModuleGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ModuleGridView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
