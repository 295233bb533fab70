package com.weltetia.app.reader.plugin.pdf;

import android.content.Context;
import android.graphics.PointF;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * Pages of a PDF side by side: swipe or moveToNext/moveToPrevious to turn, getDisplayedView for the
 * page shown, a zoom level applied to it.
 */
public class ReaderView extends ViewPager {
    private float scale = 1f;
    private boolean menuShown = false;

    public ReaderView(Context context) {
        super(context);
    }

    public int getCurrentPage() {
        return getCurrentItem();
    }

    public void setCurrentPage(int page) {
        setCurrentItem(page, false);
    }

    public void moveToNext() {
        PagerAdapter adapter = getAdapter();
        if (adapter != null && getCurrentItem() + 1 < adapter.getCount()) {
            setCurrentItem(getCurrentItem() + 1, true);
        }
    }

    public void moveToPrevious() {
        if (getCurrentItem() > 0) {
            setCurrentItem(getCurrentItem() - 1, true);
        }
    }

    /**
     * The page view shown now, or null.
     */
    public View getDisplayedView() {
        PagerAdapter adapter = getAdapter();
        if (adapter instanceof PdfPageAdapter) {
            return ((PdfPageAdapter) adapter).getView(getCurrentItem());
        }
        return null;
    }

    public float getScale() {
        return scale;
    }

    public void setScale(float scale) {
        this.scale = scale;
        View view = getDisplayedView();
        if (view != null) {
            view.setScaleX(scale);
            view.setScaleY(scale);
        }
    }

    /**
     * Zooms the shown page to level (around focus, or its centre when null).
     */
    public void zoomTo(float level, PointF focus) {
        View view = getDisplayedView();
        if (view != null && focus != null) {
            view.setPivotX(focus.x);
            view.setPivotY(focus.y);
        } else if (view != null) {
            view.setPivotX(view.getWidth() / 2f);
            view.setPivotY(view.getHeight() / 2f);
        }
        setScale(level);
    }

    public boolean isMenuShown() {
        return menuShown;
    }

    public void setMenuShown(boolean shown) {
        menuShown = shown;
    }
}
