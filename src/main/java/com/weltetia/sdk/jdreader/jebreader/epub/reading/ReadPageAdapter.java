/*
 * Feeds reader pages to a ViewPager that has a very large count, and starts the reader in the
 * middle of it. Positions map to pages in a cache, and pageAt fills that cache one step at a time
 * by asking the PageSource for the page after a known left neighbour or before a known right
 * neighbour. setCurrentPage resets the cache around a new page. onPageSelected moves the current
 * index, or snaps back when no page exists there. refreshPage swaps in a page laid out later and
 * updates any view already showing that position.
 */
package com.weltetia.sdk.jdreader.jebreader.epub.reading;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.weltetia.sdk.jdreader.jebreader.epub.epub.paging.IReadFunction;
import com.weltetia.sdk.jdreader.jebreader.epub.epub.paging.Kit42View;
import com.weltetia.sdk.jdreader.jebreader.epub.epub.paging.Page;

import java.util.HashMap;
import java.util.Map;

/**
 * Pages of the reader in a ViewPager. Positions are relative: the page being read sits at a
 * position around START_INDEX and its neighbours are worked out from it through the PageSource,
 * so the chapters are laid out only as far as they are read.
 */
public class ReadPageAdapter extends PagerAdapter implements ViewPager.OnPageChangeListener {
    /**
     * The count is twice this value, so the reader can move this many pages either way from the
     * start position.
     */
    public static final int START_INDEX = 10000;

    /**
     * Gives the pages around a page.
     */
    public interface PageSource {
        Page getNextPage(Page page);

        Page getPrevPage(Page page);

        /**
         * Called when the page being read changed.
         */
        void onCurrentPageChanged(Page page);
    }

    public Page currentPage;
    public int currentIndex = START_INDEX;

    private final ReadViewPager viewPager;
    private final IReadFunction readFunction;
    private final PageSource pageSource;
    /**
     * Position to page cache; it is only valid relative to the page set by setCurrentPage, which
     * clears it.
     */
    private final Map<Integer, Page> pages = new HashMap<Integer, Page>();
    private Kit42View primaryItem;
    private boolean errorPage = false;

    public ReadPageAdapter(ReadViewPager viewPager, IReadFunction readFunction, PageSource pageSource) {
        this.viewPager = viewPager;
        this.readFunction = readFunction;
        this.pageSource = pageSource;
        viewPager.addOnPageChangeListener(this);
    }

    /**
     * Shows the given page as the page being read.
     */
    public void setCurrentPage(Page page) {
        // Cached neighbours belong to the old page, so the cache is emptied before the new page is
        // placed at START_INDEX.
        pages.clear();
        errorPage = false;
        currentIndex = START_INDEX;
        currentPage = page;
        pages.put(currentIndex, page);
        // getItemPosition returns POSITION_NONE, so this rebuilds every visible view from the new
        // cache.
        notifyDataSetChanged();
        viewPager.setCurrentItem(currentIndex, false);
        pageSource.onCurrentPageChanged(page);
    }

    private Page pageAt(int position) {
        // A cached entry is returned even if it is null, which refreshPage can store.
        if (pages.containsKey(position)) {
            return pages.get(position);
        }
        Page page = null;
        // Only a direct neighbour is consulted, e.g. 10001 asks getNextPage with the page at
        // 10000; a position two steps from any known page gives null.
        if (pages.get(position - 1) != null) {
            page = pageSource.getNextPage(pages.get(position - 1));
        } else if (pages.get(position + 1) != null) {
            page = pageSource.getPrevPage(pages.get(position + 1));
        }
        // A null result is not cached, so the source is asked again next time.
        if (page != null) {
            pages.put(position, page);
        }
        return page;
    }

    public Page getNextPage() {
        return pageAt(currentIndex + 1);
    }

    public Page getPrevPage() {
        return pageAt(currentIndex - 1);
    }

    public Kit42View getPrimaryItem() {
        return primaryItem;
    }

    public void goToNext(boolean smooth) {
        // Looking the page up first also caches it, and at the end of the book the pager does not
        // move.
        if (getNextPage() != null) {
            viewPager.setCurrentItem(currentIndex + 1, smooth);
        }
    }

    public void goToPrev(boolean smooth) {
        if (getPrevPage() != null) {
            viewPager.setCurrentItem(currentIndex - 1, smooth);
        }
    }

    /**
     * A page asked for at a position (given as its string) has been laid out.
     */
    public void refreshPage(String pageId, Page page) {
        int position;
        try {
            // The page id is the position number as text; anything else is ignored.
            position = Integer.parseInt(pageId);
        } catch (NumberFormatException e) {
            return;
        }
        pages.put(position, page);
        if (position == currentIndex) {
            currentPage = page;
            pageSource.onCurrentPageChanged(page);
        }
        for (int i = 0; i < viewPager.getChildCount(); i++) {
            View child = viewPager.getChildAt(i);
            // instantiateItem tags each view with its position as an Integer, so equals matches
            // the view at this position.
            if (child instanceof Kit42View && Integer.valueOf(position).equals(child.getTag())) {
                ((Kit42View) child).setPage(page);
            }
        }
    }

    /**
     * The book could not be opened: the pager shows an empty page.
     */
    public void loadErrorPage() {
        errorPage = true;
        pages.clear();
        currentPage = null;
        notifyDataSetChanged();
    }

    public void invalidatePage() {
        for (int i = 0; i < viewPager.getChildCount(); i++) {
            viewPager.getChildAt(i).invalidate();
        }
    }

    @Override
    public int getCount() {
        // In error mode the pager holds one item, which instantiateItem fills with a null page.
        return errorPage ? 1 : START_INDEX * 2;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Kit42View view = new Kit42View(container.getContext(), readFunction);
        view.setTag(position);
        view.setPage(errorPage ? null : pageAt(position));
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getItemPosition(Object object) {
        // Every view is treated as stale, so notifyDataSetChanged re-creates them all through
        // instantiateItem.
        return POSITION_NONE;
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        super.setPrimaryItem(container, position, object);
        // Every item this adapter creates is a Kit42View, so the cast holds.
        primaryItem = (Kit42View) object;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        if (errorPage) {
            return;
        }
        Page page = pageAt(position);
        if (page == null) {
            // Nothing before the first or after the last page: go back.
            viewPager.setCurrentItem(currentIndex, true);
            return;
        }
        currentIndex = position;
        currentPage = page;
        pageSource.onCurrentPageChanged(page);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
