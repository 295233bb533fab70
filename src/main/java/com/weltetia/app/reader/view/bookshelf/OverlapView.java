package com.weltetia.app.reader.view.bookshelf;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class OverlapView extends View {

    public OverlapView(Context context) {
        super(context);
    }

    public OverlapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public OverlapView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
