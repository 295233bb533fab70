package com.weltetia.app.reader.view.find;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class TextArea extends View {

    public TextArea(Context context) {
        super(context);
    }

    public TextArea(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TextArea(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
