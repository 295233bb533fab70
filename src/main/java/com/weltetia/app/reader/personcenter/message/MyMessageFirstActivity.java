/*
 * Holds two pages, one for @-mentions and one for book comments, inside a ViewPager whose position
 * is kept in step with the tabs in the top bar. A tab click moves the pager, and a page change
 * moves the tab indicator. The pager adapter creates each fragment on first request and stores it
 * in an activity field for later reuse.
 */
package com.weltetia.app.reader.personcenter.message;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import com.weltetia.app.reader.R;
import com.weltetia.sdk.jdreader.common.base.base.BaseFragmentActivityWithTopBar;
import com.weltetia.sdk.jdreader.common.base.view.TopBarView;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的消息：“@我的”和“书评”两页。额外参数 user_id 为当前用户。
 */
public class MyMessageFirstActivity extends BaseFragmentActivityWithTopBar implements TopBarView.TopBarViewListener {

    private ViewPager viewPager;
    private TopBarView topBarView;
    private AtMeFragment atMeFragment;
    private BookCommentFragment bookCommentFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must provide a view with the id vPager.
        setContentView(R.layout.activity_order_toask);

        topBarView = getTopBarView();
        // Without a top bar there are no tabs, and the page listener below also checks for null,
        // so swiping still works.
        if (topBarView != null) {
            List<String> titles = new ArrayList<String>();
            titles.add("@我的");
            titles.add("书评");
            topBarView.setTitleItem(titles);
            topBarView.setListener(this);
            // Titles and the listener are set first, so the refresh draws both tabs.
            topBarView.updateTopBarView();
        }

        viewPager = (ViewPager) findViewById(R.id.vPager);
        viewPager.setAdapter(new MessagePagerAdapter(getSupportFragmentManager()));
        viewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                if (topBarView != null) {
                    topBarView.dotMoveToPosition(position);
                }
            }
        });
    }

    @Override
    public void onCenterMenuItemClick(int index) {
        // The index is the tab's position, so the tab order must match the page order in getItem.
        viewPager.setCurrentItem(index);
    }

    private class MessagePagerAdapter extends FragmentPagerAdapter {

        MessagePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Position 1 is the book-comment page; every other position, including 0, returns the
            // @-mention page.
            if (position == 1) {
                if (bookCommentFragment == null) {
                    bookCommentFragment = new BookCommentFragment();
                }
                return bookCommentFragment;
            }
            if (atMeFragment == null) {
                atMeFragment = new AtMeFragment();
            }
            return atMeFragment;
        }

        @Override
        public int getCount() {
            // Must equal the number of tab titles added in onCreate, or tabs and pages fall out of
            // step.
            return 2;
        }
    }
}
