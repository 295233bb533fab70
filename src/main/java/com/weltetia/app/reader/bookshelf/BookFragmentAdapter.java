/*
 * Supplies pager pages from a fixed fragment list and takes tab titles and bubble counts from a
 * parallel TabCategory list, so the tab strip can draw a number next to each title.
 */
package com.weltetia.app.reader.bookshelf;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.weltetia.app.reader.entity.bookshelf.TabCategory;
import com.weltetia.app.reader.view.bookshelf.PagerSlidingTabStrip;

import java.util.List;

/**
 * 图书列表Fragment通用适配器
 */
public class BookFragmentAdapter extends FragmentPagerAdapter implements PagerSlidingTabStrip.HasTitleBubble{

    private List<Fragment> fragments;
    private List<TabCategory> tabCategories;

    public BookFragmentAdapter(FragmentManager fm, List<Fragment> fragments, List<TabCategory> tabCategories) {
        super(fm);
        // The lists are kept by reference, so the caller's later changes to counts show up here;
        // both lists must have the same length because getCount uses fragments but titles index
        // tabCategories.
        this.fragments = fragments;
        this.tabCategories = tabCategories;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return tabCategories.get(position).getTitle();
    }

    @Override
    public int getBubbleNum(int position) {
        return tabCategories.get(position).getNum();
    }

    @Override
    public void setBubbleNum(int position, int num) {
        // Writes into the shared TabCategory, the same object the owning activity updates.
        tabCategories.get(position).setNum(num);
    }

}
