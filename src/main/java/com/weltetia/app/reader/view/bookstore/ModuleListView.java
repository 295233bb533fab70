package com.weltetia.app.reader.view.bookstore;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class ModuleListView extends ListView {

    public ModuleListView(Context context) {
        super(context);
    }

    public ModuleListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ModuleListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
