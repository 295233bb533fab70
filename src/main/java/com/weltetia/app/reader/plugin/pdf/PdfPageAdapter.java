/*
 * Pager adapter that makes a page view per position on demand, starts rendering it, and tracks
 * live views by position so getView, reload and release can reach them. destroyItem cancels
 * rendering and forgets the view, and getCount asks the core each time.
 */
package com.weltetia.app.reader.plugin.pdf;

import android.content.Context;
import android.graphics.Point;
import android.support.v4.view.PagerAdapter;
import android.util.DisplayMetrics;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

/**
 * One LePDFPageView per page of the open PDF, rendered when it is created.
 */
public class PdfPageAdapter extends PagerAdapter {
    private final Context context;
    private final PDFCore core;
    /**
     * Holds only the pages the pager currently keeps; other positions return null from getView.
     */
    private final SparseArray<LePDFPageView> views = new SparseArray<LePDFPageView>();

    public PdfPageAdapter(Context context, PDFCore core) {
        this.context = context;
        this.core = core;
    }

    private Point parentSize() {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // Every page is sized against the whole display, not the container.
        return new Point(dm.widthPixels, dm.heightPixels);
    }

    public View getView(int position) {
        return views.get(position);
    }

    @Override
    public int getCount() {
        return core.getPageCount();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The page view itself is the key object returned by instantiateItem.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        LePDFPageView view = new LePDFPageView(context, core, parentSize());
        view.setPageNumber(position);
        view.requestRender();
        container.addView(view);
        views.put(position, view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        LePDFPageView view = (LePDFPageView) object;
        view.cancelRender();
        container.removeView(view);
        views.remove(position);
    }

    /**
     * Renders the shown pages again (after a size change).
     */
    public void reload() {
        for (int i = 0; i < views.size(); i++) {
            LePDFPageView view = views.valueAt(i);
            view.cancelRender();
            view.requestRender();
        }
        // Prompts the pager to re-check its pages after every live view has been re-rendered.
        notifyDataSetChanged();
    }

    /**
     * Frees every rendered page.
     */
    public void release() {
        for (int i = 0; i < views.size(); i++) {
            views.valueAt(i).cancelRender();
        }
        // Views stay in the container; only rendering stops and the map is emptied.
        views.clear();
    }
}
