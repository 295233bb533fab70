/*
 * Shows two order lists in a ViewPager and keeps them in step with a two-title top bar. Tapping
 * title i pages to i, and a swipe moves the bar's dot to the new page. The title list, the
 * adapter's getItem and its getCount must agree on the same two positions: 0 for publish orders
 * and 1 for the other list. Changing one of them without the others breaks that match.
 */
package com.weltetia.app.reader.personcenter.dongdong;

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
 * 我的订单：出版书订单、小说订单两页。标题栏的两个标题与页的位置一一对应。
 */
public class OrderActivity extends BaseFragmentActivityWithTopBar implements TopBarView.TopBarViewListener {

    private ViewPager viewPager;
    private TopBarView topBarView;
    /**
     * Both fragments are cached in fields so the adapter returns the same instance each time
     * getItem asks for a position.
     */
    private PublishOrderFragment publishOrderFragment;
    private OriginalOrderFragment originalOrderFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_toask);

        topBarView = getTopBarView();
        // getTopBarView may return null. The pager still works without it; only the title and dot
        // sync is skipped.
        if (topBarView != null) {
            List<String> titles = new ArrayList<String>();
            titles.add("出版订单");
            titles.add("小说订单");
            topBarView.setTitleItem(titles);
            topBarView.setListener(this);
            topBarView.updateTopBarView();
        }

        viewPager = (ViewPager) findViewById(R.id.vPager);
        viewPager.setAdapter(new OrderPagerAdapter(getSupportFragmentManager()));
        // With only two pages, a limit of 2 keeps both alive off screen, so switching pages does
        // not rebuild either fragment.
        viewPager.setOffscreenPageLimit(2);
        viewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                if (topBarView != null) {
                    // Guarded again because topBarView can stay null when onCreate found no bar.
                    topBarView.dotMoveToPosition(position);
                }
            }
        });
    }

    @Override
    public void onCenterMenuItemClick(int index) {
        // index is the title's position in the list built in onCreate, and that list is ordered to
        // match the page positions.
        viewPager.setCurrentItem(index);
    }

    private class OrderPagerAdapter extends FragmentPagerAdapter {

        OrderPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Only position 1 gets the original-order fragment. Every other value, including 0 and
            // anything out of range, gets the publish-order fragment.
            if (position == 1) {
                if (originalOrderFragment == null) {
                    originalOrderFragment = new OriginalOrderFragment();
                }
                return originalOrderFragment;
            }
            if (publishOrderFragment == null) {
                publishOrderFragment = new PublishOrderFragment();
            }
            return publishOrderFragment;
        }

        @Override
        public int getCount() {
            // Must match the number of titles given to the top bar.
            return 2;
        }
    }
}
