/*
 * Hosts a tabbed ranking list for the module type given in the intent, with one RankBookFragment
 * per ranking period. Each fragment gets the module type and a type value of 1, 2 or 3 in its
 * arguments, which it passes on with its ranking request. Module type 6 gets a single page with no
 * visible tab strip. Opening the screen and switching tabs are both reported to StatisticsUtils.
 */
package com.weltetia.app.reader.bookstore;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;

import com.weltetia.app.reader.R;
import com.weltetia.app.reader.application.JDReadApplicationLike;
import com.weltetia.app.reader.view.bookshelf.PagerSlidingTabStrip;
import com.weltetia.sdk.jdreader.common.base.base.BaseActivityWithTopBar;
import com.weltetia.sdk.jdreader.common.base.utils.ScreenUtils;
import com.weltetia.sdk.jdreader.common.base.utils.statistics.StatisticsUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 分期书籍榜单
 */

public class RankBookActivity extends BaseActivityWithTopBar {

    /**
     * Keys for the launching intent's extras, also used for the arguments handed to each
     * RankBookFragment.
     */
    public static final String MODULE_TYPE = "module_type";
    public static final String MODULE_TYPE_NAME = "module_type_name";
    public static final String TYPE = "type";

    private int moduleType;
    private ViewPager viewPager;
    private PagerSlidingTabStrip tabStrip;
    private List<String> titles = new ArrayList<>();
    private List<Fragment> fragments = new ArrayList<>();
    private RankPagerAdapter pagerAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rank_book_layout);
        if (getIntent() != null) {
            // With no intent or no module type, the activity closes at once and builds no pages.
            moduleType = getIntent().getIntExtra(MODULE_TYPE, -1);
            if (moduleType != -1) {
                String name = getIntent().getStringExtra(MODULE_TYPE_NAME);
                if (!TextUtils.isEmpty(name)) {
                    getTopBarView().setTitle(name);
                }

                StatisticsUtils.getInstance().onCreat(RankBookActivity.this, name + "P");

                initViewPager();
            } else {
                finish();
            }
        } else {
            finish();
        }

    }

    private void initViewPager() {
        viewPager = (ViewPager) findViewById(R.id.rank_vp);
        tabStrip = (PagerSlidingTabStrip) findViewById(R.id.tab_title);
        tabStrip.setTextSize(ScreenUtils.sp2px(JDReadApplicationLike.getInstance().getApplication(), 14));
        // Other modules get three tabs whose type arguments 1, 2 and 3 follow the title order
        // weekly, monthly, overall; module type 6 gets only the weekly tab with type 1.
        if (moduleType != 6){
            tabStrip.setVisibility(View.VISIBLE);
            titles.add("周榜");
            titles.add("月榜");
            titles.add("总榜");
            for (int i = 0; i < titles.size(); i++) {
                Bundle bundle = new Bundle();
                bundle.putInt(MODULE_TYPE, moduleType);
                bundle.putInt(TYPE, i + 1);
                RankBookFragment rankBookFragment = new RankBookFragment();
                rankBookFragment.setArguments(bundle);
                fragments.add(rankBookFragment);
            }

            // The first tab is recorded as the default statistics action, matching the page the
            // pager opens on.
            StatisticsUtils.getInstance().setDefaultAction(RankBookActivity.this, 0, "周榜");
        }
        else {
            tabStrip.setVisibility(View.GONE);
            titles.add("周榜");
            Bundle bundle = new Bundle();
            bundle.putInt(MODULE_TYPE, moduleType);
            bundle.putInt(TYPE, 1);
            RankBookFragment rankBookFragment = new RankBookFragment();
            rankBookFragment.setArguments(bundle);
            fragments.add(rankBookFragment);

            StatisticsUtils.getInstance().setDefaultAction(RankBookActivity.this, 0, "周榜");
        }
        // Fragments are all built before the adapter is set; the adapter only hands them out by
        // position.
        pagerAdapter = new RankPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        tabStrip.setViewPager(viewPager);
        if (moduleType != 6) {
            // A limit of 3 covers all three pages, so none of the fragments is destroyed while the
            // user swipes between them.
            viewPager.setOffscreenPageLimit(3);
            viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int i, float v, int i1) {

                }

                @Override
                public void onPageSelected(int i) {
                    if (i == 0) {
                        StatisticsUtils.getInstance().onActionClick(RankBookActivity.this, "周榜");
                    } else if (i == 1) {
                        StatisticsUtils.getInstance().onActionClick(RankBookActivity.this, "月榜");
                    } else if (i == 2) {
                        StatisticsUtils.getInstance().onActionClick(RankBookActivity.this, "总榜");
                    }
                }

                @Override
                public void onPageScrollStateChanged(int i) {

                }
            });
        }

    }

    /**
     * Serves the prebuilt fragments and titles; positions out of range return null.
     */
    class RankPagerAdapter extends FragmentPagerAdapter {
        public RankPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return fragments == null || position < 0 || position >= fragments.size() ? null : fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments == null ? 0 : fragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles == null || position < 0 || position >= titles.size() ? null : titles.get(position);
        }
    }
}
