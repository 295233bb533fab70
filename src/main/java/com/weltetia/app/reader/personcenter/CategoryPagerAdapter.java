/*
 * Supplies a view pager with one fragment per tab and reads each tab's title and bubble count from
 * a second list, so the fragment list and tabCategories must line up by index.
 */
package com.weltetia.app.reader.personcenter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.weltetia.app.reader.entity.bookshelf.TabCategory;
import com.weltetia.app.reader.view.bookshelf.PagerSlidingTabStrip;
import com.weltetia.sdk.jdreader.common.base.base.CommonFragment;

import java.util.List;

class CategoryPagerAdapter extends FragmentPagerAdapter implements
        PagerSlidingTabStrip.HasTitleBubble {

    private List<CommonFragment> fragments;
    private List<TabCategory> tabCategories;

    public CategoryPagerAdapter(FragmentManager fm, List<CommonFragment> fragments,
            List<TabCategory> tabCategories) {
        super(fm);
        this.fragments = fragments;
        this.tabCategories = tabCategories;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        // The page count comes only from the fragment list, so a shorter tabCategories makes
        // getPageTitle and the bubble methods throw for the extra positions.
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return tabCategories.get(position).getTitle();
    }

    @Override
    public int getBubbleNum(int tabPosition) {
        return tabCategories.get(tabPosition).getNum();
    }

    @Override
    public void setBubbleNum(int tabPosition, int num) {
        // The TabCategory is the same object held in the list passed to the constructor, which is
        // stored as given.
        tabCategories.get(tabPosition).setNum(num);
    }

}
