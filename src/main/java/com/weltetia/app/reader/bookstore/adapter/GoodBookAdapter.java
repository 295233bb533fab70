/*
 * Pages endlessly through a fixed list of views. The count is Integer.MAX_VALUE and each position
 * shows the view at position modulo the list size, so one View backs many positions. shownAt
 * records the last position each view was placed at, so destroyItem can ignore stale positions.
 */
package com.weltetia.app.reader.bookstore.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GoodBookAdapter extends PagerAdapter {
    private Context context;
    private List<View> views;
    private final Map<View, Integer> shownAt = new HashMap<View, Integer>();

    public GoodBookAdapter(Context context, List<View> views) {
        this.context = context;
        this.views = views;
    }

    @Override
    public int getCount() {
        return Integer.MAX_VALUE;
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        return view == o;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = views.get(position % views.size());
        // A view still attached from an earlier position is detached first, since a View can have
        // only one parent.
        if (view.getParent() != null) {
            view.getParent();
            container.removeView(view);
        }
        container.addView(views.get(position % views.size()));
        shownAt.put(view, position);
        return views.get(position % views.size());
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        View view = (View) object;
        Integer at = shownAt.get(view);
        // Removes the view only when it was last shown at this position. For example, with 3
        // views, position 5 reuses the view from position 2, so a later destroyItem for 2 finds 5
        // recorded and leaves the view in place.
        if (at == null || at.intValue() == position) {
            shownAt.remove(view);
            container.removeView(view);
        }
    }

}
