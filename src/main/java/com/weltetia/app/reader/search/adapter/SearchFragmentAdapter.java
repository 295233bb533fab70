/*
 * Supplies the search screen's view pager with the given fragments in list order. The page count
 * follows the fragment list, not the titles.
 */
package com.weltetia.app.reader.search.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * The pages of the search screen (shelf, store, community) with their tab titles.
 */
public class SearchFragmentAdapter extends FragmentPagerAdapter {

    private final List<Fragment> fragments;
    private final List<String> titles;

    public SearchFragmentAdapter(FragmentManager fm, List<Fragment> fragments, List<String> titles) {
        super(fm);
        this.fragments = fragments;
        this.titles = titles;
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
        // A missing title list, or a position past its end, gives an empty tab title. For example,
        // three fragments with two titles leave the third tab blank.
        return titles != null && position < titles.size() ? titles.get(position) : "";
    }
}
