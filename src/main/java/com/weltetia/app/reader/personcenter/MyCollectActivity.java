/*
 * Shows the user's collections in a ViewPager with a tab strip, for the user id passed in the
 * "user_id" extra. The "from" extra decides the layout: 1 shows the tab strip and divider, the
 * title from R.string.my_collect, and two pages (books and tweets). Any other value, including the
 * default -1, keeps the strip in its layout state and shows a single books page titled "收藏的书".
 * initViews must run before initTabs because initTabs attaches the pager to the strip it finds.
 */
package com.weltetia.app.reader.personcenter;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.weltetia.app.reader.LauncherActivity;
import com.weltetia.app.reader.R;
import com.weltetia.app.reader.application.JDReadApplicationLike;
import com.weltetia.app.reader.entity.bookshelf.TabCategory;
import com.weltetia.app.reader.personcenter.collect.MyCollectBookFragment;
import com.weltetia.app.reader.personcenter.collect.MyCollectTweetFragment;
import com.weltetia.app.reader.view.bookshelf.PagerSlidingTabStrip;
import com.weltetia.sdk.jdreader.common.base.base.BaseActivityWithTopBar;
import com.weltetia.sdk.jdreader.common.base.base.CommonFragment;
import com.weltetia.sdk.jdreader.common.base.utils.ScreenUtils;
import com.weltetia.sdk.jdreader.common.base.utils.SharedPreferences.SharedPreferencesConstant;
import com.weltetia.sdk.jdreader.common.base.utils.SharedPreferences.SharedPreferencesUtils;

import java.util.ArrayList;
import java.util.List;

public class MyCollectActivity extends BaseActivityWithTopBar implements View.OnClickListener {
    private ViewPager viewPager;
    private PagerSlidingTabStrip tabStrip;
    private CategoryPagerAdapter pagerAdapter;
    private List<TabCategory> tabCategories;
    private ArrayList<CommonFragment> fragments;
    private String userId;
    /**
     * "from" extra, -1 when absent. Read in onCreate before initViews and initTabs, which both
     * branch on it.
     */
    private int fromSource;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_collect);
        userId = getIntent().getStringExtra("user_id");
        fromSource = getIntent().getIntExtra("from", -1);

        initViews();
        initTabs();

    }

    private void initViews() {
        tabStrip = (PagerSlidingTabStrip) findViewById(R.id.tab_title);
        styleTabStrip(tabStrip);
        viewPager = (ViewPager) findViewById(R.id.book_vp);
        if (fromSource == 1) {
            tabStrip.setVisibility(View.VISIBLE);
            findViewById(R.id.line).setVisibility(View.VISIBLE);
            getTopBarView().setTitle(getString(R.string.my_collect));
        } else {
            getTopBarView().setTitle("收藏的书");
        }
    }

    /**
     * Tab titles and fragments are added in the same order, so index 0 is books and index 1, when
     * present, is tweets in both lists handed to CategoryPagerAdapter.
     */
    private void initTabs() {
        tabCategories = new ArrayList<>();
        tabCategories.add(new TabCategory("书籍",0));
        if (fromSource == 1)
            tabCategories.add(new TabCategory("动态", 0));

        fragments = new ArrayList<>();
        MyCollectBookFragment bookFragment = new MyCollectBookFragment(0, userId);
        fragments.add(bookFragment);

        if (fromSource == 1) {
            MyCollectTweetFragment tweetFragment = new MyCollectTweetFragment(userId);
            fragments.add(tweetFragment);
        }

        pagerAdapter = new CategoryPagerAdapter(getSupportFragmentManager(), fragments, tabCategories);
        // With at most two pages, a limit of 2 keeps every page alive while swiping.
        viewPager.setOffscreenPageLimit(2);
        viewPager.setAdapter(pagerAdapter);
        tabStrip.setViewPager(viewPager);
    }
    private void styleTabStrip(final PagerSlidingTabStrip tabStrip1) {
        // The edition comes from the APPEDITION preference and defaults to VERSION_CONSUMER when
        // unset. Only the text and indicator color differ between the two branches: red_main for
        // consumer and enterprise_color otherwise.
        if (SharedPreferencesUtils.getInstance().getInt(this, SharedPreferencesConstant.APPEDITION, LauncherActivity.VERSION_CONSUMER) == LauncherActivity.VERSION_CONSUMER) {
            tabStrip1.setTextSize(ScreenUtils.sp2px(this,14));
            tabStrip1.setIndicatorHeight(6);
            tabStrip1.setTabTextColor(JDReadApplicationLike.getInstance().getApplication().getResources().getColor(R.color.red_main), Color.BLACK);
            tabStrip1.setIndicatorColor(JDReadApplicationLike.getInstance().getApplication().getResources().getColor(R.color.red_main));
        } else {
            tabStrip1.setTextSize(ScreenUtils.sp2px(this,14));
            tabStrip1.setIndicatorHeight(6);
            tabStrip1.setTabTextColor(JDReadApplicationLike.getInstance().getApplication().getResources().getColor(R.color.enterprise_color), Color.BLACK);
            tabStrip1.setIndicatorColor(JDReadApplicationLike.getInstance().getApplication().getResources().getColor(R.color.enterprise_color));
        }
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                this.finish();
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
