package com.weltetia.app.reader.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

public class TobReadingRoomHorizontalScrollView extends HorizontalScrollView {

    public TobReadingRoomHorizontalScrollView(Context context) {
        super(context);
    }

    public TobReadingRoomHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TobReadingRoomHorizontalScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public interface OnToRightListener {
    }
}
