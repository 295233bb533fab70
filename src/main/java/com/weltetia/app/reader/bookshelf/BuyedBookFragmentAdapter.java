/*
 * Pager adapter that serves pages from a fixed fragment list, in list order.
 */
package com.weltetia.app.reader.bookshelf;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

public class BuyedBookFragmentAdapter extends FragmentPagerAdapter {

    private List<Fragment> fragments;

    public BuyedBookFragmentAdapter(FragmentManager fm, List<Fragment> fragments) {
        super(fm);
        // The list is kept by reference, so getCount follows any later changes the caller makes to
        // it.
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }
}
