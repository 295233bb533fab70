/*
 * Shows three order and reading tabs in a swipeable ViewPager, with the top bar's center title
 * items acting as tab headers. onCreate sets up the top bar first (titles, font size, listener),
 * then attaches the pager adapter. Swiping moves the top bar dot through onPageSelected. Tapping a
 * title sets the pager page through onCenterMenuItemClick, which keeps both in step. The adapter
 * creates each page fragment on first request and caches it in an activity field.
 */
package com.weltetia.app.reader.personcenter.dongdong;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import com.weltetia.app.reader.R;
import com.weltetia.app.reader.bookshelf.addbook.ChangDuBookFragment;
import com.weltetia.sdk.jdreader.common.base.base.BaseFragmentActivityWithTopBar;
import com.weltetia.sdk.jdreader.common.base.utils.ScreenUtils;
import com.weltetia.sdk.jdreader.common.base.view.TopBarView;

import java.util.ArrayList;
import java.util.List;

public class CustomerServiceOrderActivity extends BaseFragmentActivityWithTopBar
        implements TopBarView.TopBarViewListener {

    /**
     * Cached page fragments, created lazily by OrderPagerAdapter.getItem and then reused for the
     * same position.
     */
    private PublishOrderFragment mOneMonthFragment;
    private OriginalOrderFragment mOnMonthAgoFragment;
    private ChangDuBookFragment changdutFragment;
    private ViewPager mViewPager;
    private TopBarView view = null;
    private OrderPagerAdapter mOrderPagerAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_toask);
        initTopbarView();

        mViewPager = (ViewPager) findViewById(R.id.vPager);
        mOrderPagerAdapter = new OrderPagerAdapter(getSupportFragmentManager());
        mViewPager.setAdapter(mOrderPagerAdapter);
        // With three pages, a limit of 3 keeps every created page attached instead of destroying
        // pages that are off screen.
        mViewPager.setOffscreenPageLimit(3);
        mViewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // The swiped-to position is passed straight to the top bar, so page index and
                // title index must mean the same tab.
                view.dotMoveToPosition(position);
            }
        });
    }

    private void initTopbarView() {

        view = getTopBarView();
        if (view != null) {
            // Title order must match adapter positions 0, 1 and 2, because a tapped title index is
            // used directly as the pager position.
            List<String> list = new ArrayList<String>();
            list.add("出版订单");
            list.add("小说订单");
            list.add("我的畅读");
            view.setTitleItem(list);
            // Title text is 15 on big screens and 12 otherwise.
            if (ScreenUtils.isBigScreen(this)) {
                view.setTitleSize(15);
            } else {
                view.setTitleSize(12);
            }
            view.setListener(this);
            view.setTitleStyle("CustomerServiceOrder");
            view.updateTopBarView();
        }
    }

    @Override
    public void onCenterMenuItemClick(int index) {
        // The listener is registered in initTopbarView before mViewPager is assigned, so a tap
        // arriving before then is ignored.
        if (mViewPager != null) {
            mViewPager.setCurrentItem(index);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    public class OrderPagerAdapter extends FragmentPagerAdapter {

        public OrderPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            switch (position) {
                case 0:
                    if (mOneMonthFragment == null) {
                        mOneMonthFragment = new PublishOrderFragment(1);
                    }
                    return mOneMonthFragment;
                case 1:
                    if (mOnMonthAgoFragment == null) {
                        mOnMonthAgoFragment = new OriginalOrderFragment(1);
                    }
                    return mOnMonthAgoFragment;
                case 2:
                    if(changdutFragment == null){
                        changdutFragment = new ChangDuBookFragment();
                        Bundle bundle = new Bundle();
                        // Arguments are attached once, when the fragment is created, before the
                        // adapter first hands it out.
                        bundle.putString("type", "dongdong");
                        changdutFragment.setArguments(bundle);
                    }
                    return changdutFragment;
            }
            // Any position other than 0 to 2 falls back to the first tab's fragment. getCount
            // returns 3, so the pager itself only asks for 0 to 2.
            if (mOneMonthFragment == null) {
                mOneMonthFragment = new PublishOrderFragment(1);
            }
            return mOneMonthFragment;
        }

        @Override
        public int getCount() {
            // Must stay equal to the number of titles set in initTopbarView.
            return 3;
        }

    }

}
