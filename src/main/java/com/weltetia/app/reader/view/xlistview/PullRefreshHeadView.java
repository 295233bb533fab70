package com.weltetia.app.reader.view.xlistview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class PullRefreshHeadView extends LinearLayout {

    public PullRefreshHeadView(Context context) {
        super(context);
    }

    public PullRefreshHeadView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PullRefreshHeadView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
