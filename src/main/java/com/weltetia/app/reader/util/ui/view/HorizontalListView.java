package com.weltetia.app.reader.util.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Gallery;
import android.widget.SpinnerAdapter;

/**
 * A row of items scrolled sideways (the recommendations of the old book detail screen).
 */
public class HorizontalListView extends Gallery {
    public HorizontalListView(Context context) {
        super(context);
    }

    public HorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Shows the adapter's items in the row. */
    public final void bindAdapter(SpinnerAdapter adapter) {
        setAdapter(adapter);
    }
}
