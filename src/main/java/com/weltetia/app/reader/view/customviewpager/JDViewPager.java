package com.weltetia.app.reader.view.customviewpager;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

public class JDViewPager extends ViewPager {

    public JDViewPager(Context context) {
        super(context);
    }

    public JDViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
