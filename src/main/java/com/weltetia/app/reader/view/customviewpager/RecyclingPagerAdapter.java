package com.weltetia.app.reader.view.customviewpager;

import android.support.v4.view.PagerAdapter;

public abstract class RecyclingPagerAdapter extends PagerAdapter {
}
