package com.weltetia.app.reader.view.customviewpager;

import android.support.v4.view.PagerAdapter;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * A pager adapter that works like a list adapter: pages are made by getView, and a page that
 * leaves the pager is kept (per view type) and handed back to getView as convertView.
 */
public abstract class RecyclingPagerAdapter extends PagerAdapter {
    private final SparseArray<List<View>> scrap = new SparseArray<List<View>>();

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        int type = getItemViewType(position);
        View convertView = null;
        List<View> views = scrap.get(type);
        if (views != null && !views.isEmpty()) {
            convertView = views.remove(views.size() - 1);
        }
        View view = getView(position, convertView, container);
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        View view = (View) object;
        container.removeView(view);
        int type = getItemViewType(position);
        List<View> views = scrap.get(type);
        if (views == null) {
            views = new ArrayList<View>();
            scrap.put(type, views);
        }
        views.add(view);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    public int getViewTypeCount() {
        return 1;
    }

    public int getItemViewType(int position) {
        return 0;
    }

    public abstract View getView(int position, View convertView, ViewGroup container);
}
