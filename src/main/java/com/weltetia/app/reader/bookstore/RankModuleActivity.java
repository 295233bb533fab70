/*
 * Shows a two-tab ranking screen. initViews builds a ViewPager whose adapter hands out two
 * RankModuleFragment instances, one per tab, which differ only in their "rank_mode" argument (1
 * and 2), and binds the tab strip to that pager. The caller picks the starting tab through the
 * rank_type extra, and the back button finishes the activity.
 */
package com.weltetia.app.reader.bookstore;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import com.weltetia.app.reader.R;
import com.weltetia.app.reader.bookstore.view.RankModuleFragment;
import com.weltetia.app.reader.entity.bookshelf.TabCategory;
import com.weltetia.app.reader.view.bookshelf.PagerSlidingTabStrip;
import com.weltetia.sdk.jdreader.common.base.base.BaseActivity;
import com.weltetia.sdk.jdreader.common.base.utils.JDThemeStyleUtils;
import com.weltetia.sdk.jdreader.common.base.utils.statistics.StatisticsUtils;

import java.util.ArrayList;
import java.util.List;

public class RankModuleActivity extends BaseActivity{
    /**
     * Intent extra read in initViews: 0 opens the first tab, 1 the second, and any other value
     * leaves the pager on the first.
     */
    public static final String RANK_TYPE_EXTRA = "rank_type";
    public static final int DEFAULT_RANK_TYPE = 1;

    private ViewPager viewPager;
    private RankPagerAdapter pagerAdapter;

    /**
     * Held by the activity so getItem builds each fragment once and returns the same instance on
     * later calls.
     */
    private RankModuleFragment fragmentMode1;
    private RankModuleFragment fragmentMode2;

    private PagerSlidingTabStrip tabStrip;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rank_list);
        Intent intent = this.getIntent();
        initViews();
        // initViews has already run and read the intent by this point; only the statistics call
        // depends on this null check.
        if (intent != null) {
            StatisticsUtils.getInstance().onCreat(this,"排行榜P");
        }else finish();
    }

    private void initViews() {
        ImageView backImageView = (ImageView) findViewById(R.id.back);
        JDThemeStyleUtils.checkImageViewStyle(backImageView);
        tabStrip = (PagerSlidingTabStrip) findViewById(R.id.tab_title);
        viewPager = (ViewPager) findViewById(R.id.vPager);
        // The two titles are in adapter-position order, so getPageTitle(0) and getPageTitle(1)
        // label the fragments with rank_mode 1 and 2.
        final List<TabCategory> tabCategories = new ArrayList<>();
        tabCategories.add(new TabCategory(getString(R.string.bookstore), 0));
        tabCategories.add(new TabCategory(getString(R.string.original), 0));
        pagerAdapter = new RankPagerAdapter(getSupportFragmentManager(), tabCategories);
        viewPager.setAdapter(pagerAdapter);
        tabStrip.setViewPager(viewPager);
        backImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        if(getIntent() == null)
            return;

        int rankType = getIntent().getIntExtra(RANK_TYPE_EXTRA, 0);
        // The rank type is used directly as the pager index: an extra of 1 selects position 1,
        // whose fragment carries rank_mode 2.
        if(rankType == 0 || rankType == 1)
            viewPager.setCurrentItem(rankType);
    }

    public class RankPagerAdapter extends FragmentPagerAdapter{
        private List<TabCategory> tabCategories;

        /**
         * The list is kept by reference and is only read by getPageTitle.
         */
        public RankPagerAdapter(FragmentManager fm, List<TabCategory> list){
            super(fm);
            this.tabCategories = list;
        }

        @Override
        public Fragment getItem(int position) {
            switch (position) {
                case 0:
                    if(fragmentMode1 == null) {
                        Bundle bundle1 = new Bundle();
                        bundle1.putInt("rank_mode", 1);
                        fragmentMode1 = new RankModuleFragment();
                        fragmentMode1.setArguments(bundle1);
                    }

                    return fragmentMode1;

                case 1:
                    if(fragmentMode2 == null) {
                        Bundle bundle1 = new Bundle();
                        bundle1.putInt("rank_mode", 2);
                        fragmentMode2 = new RankModuleFragment();
                        fragmentMode2.setArguments(bundle1);
                    }
                    return fragmentMode2;
                // Positions other than 0 and 1 fall back to the first fragment; with getCount
                // returning 2, the pager asks for positions 0 and 1.
                default:
                    if(fragmentMode1 == null) {
                        Bundle bundle1 = new Bundle();
                        bundle1.putInt("rank_mode", 1);
                        fragmentMode1 = new RankModuleFragment();
                        fragmentMode1.setArguments(bundle1);
                    }
                    return fragmentMode1;
            }
        }

        @Override
        public int getCount() {
            // Fixed at two to match the two cached fragments and the two entries in tabCategories;
            // raising it without adding titles makes getPageTitle index past the list.
            return 2;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return tabCategories.get(position).getTitle();
        }
    }
}
