package com.weltetia.app.reader.view.bookstore;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * A list inside a scrolling page: it takes the height of all its rows instead of scrolling itself.
 */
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

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
