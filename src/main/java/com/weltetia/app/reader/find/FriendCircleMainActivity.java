/*
 * Hosts two swipeable tabs, a square page at position 0 and a friend-circle page at position 1,
 * under a top bar whose titles, indicator dot and pager are kept in step by the page-change
 * listener and onCenterMenuItemClick. The starting tab comes from the "tabIndex" intent extra. The
 * top bar's two right buttons open search and, after network and login checks, a popup menu. A
 * RESULT_OK for request 101 is remembered and handed back to the caller when the screen finishes,
 * and an UpdateUserInfoEvent is posted on the event bus every time the screen stops.
 */
package com.weltetia.app.reader.find;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.Display;
import android.widget.FrameLayout;

import com.weltetia.app.reader.LauncherActivity;
import com.weltetia.app.reader.R;
import com.weltetia.app.reader.application.JDReadApplicationLike;
import com.weltetia.app.reader.find.friend_circle.FriendCircleFragment;
import com.weltetia.app.reader.find.square.SquareFragment;
import com.weltetia.app.reader.find.util.MoreMenuPopup;
import com.weltetia.app.reader.personcenter.LoginGuard;
import com.weltetia.app.reader.personcenter.webview.ActivityUtils;
import com.weltetia.app.reader.search.SearchActivity;
import com.weltetia.app.reader.utils.CheckClickWithTimeImpl;
import com.weltetia.app.reader.utils.ICheckClickWithTime;
import com.weltetia.sdk.jdreader.common.base.base.BaseFragmentActivityWithTopBar;
import com.weltetia.sdk.jdreader.common.base.base.CommonFragment;
import com.weltetia.sdk.jdreader.common.base.utils.AppStatisticsManager;
import com.weltetia.sdk.jdreader.common.base.view.TopBarView;
import com.weltetia.sdk.jdreader.common.entity.event_bus_event.UpdateUserInfoEvent;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class FriendCircleMainActivity extends BaseFragmentActivityWithTopBar implements TopBarView.TopBarViewListener
{
    private TopBarView topBarView;
    private ViewPager viewPager;
    private FriendCirclePagerAdapter pagerAdapter;

    /* fragments. */
    private CommonFragment friendCircleFragment;
    private CommonFragment squareFragment;

    /* 为 1 时结束界面返回 RESULT_OK */
    private int resultChanged = 0;
    /**
     * Gates the search button: onRightMenuOneClick does nothing unless checkPassedClickInterval
     * returns true.
     */
    private ICheckClickWithTime clickChecker = new CheckClickWithTimeImpl();

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // Applied before setContentView, so the views inflated from the layout pick up the white
        // theme.
        setTheme(R.style.WhiteTheme);

        setContentView(R.layout.activity_find_tab);

        topBarView = getTopBarView();
        Display display = getWindowManager().getDefaultDisplay();  //为获取屏幕宽、高
        Point point=new Point();
        display.getSize(point);
        // Landscape only (width greater than height): the root view is narrowed to two thirds of
        // the width at full height, e.g. 1920x1080 gives 1280x1080; portrait and square screens
        // keep the layout as is.
        if(point.x>point.y){
            FrameLayout.LayoutParams linearParams = new FrameLayout.LayoutParams(point.x*2/3, point.y); //横屏时根视图宽度取屏幕宽度的三分之二

            getRootView().setLayoutParams(linearParams);
        }

        setupTopBar();

        // Defaults to 0, the square tab, while 1 selects the friend-circle tab; the same index
        // positions both the pager and the dot so they start in step.
        int tabIndex = getIntent().getIntExtra("tabIndex", 0);

        squareFragment = new SquareFragment();
        // Both fragments are built once here and the adapter hands out these same instances.
        friendCircleFragment = new FriendCircleFragment(this);

        pagerAdapter = new FriendCirclePagerAdapter(getSupportFragmentManager());

        viewPager = (ViewPager)findViewById(R.id.tabPager);
        viewPager.setAdapter(pagerAdapter);
        // With only two pages, a limit of 2 keeps both fragments alive, so switching tabs does not
        // rebuild the other page.
        viewPager.setOffscreenPageLimit(2);
        viewPager.setCurrentItem(tabIndex);

        topBarView.dotMoveToPosition(tabIndex);

        // Covers swipes; title taps move the pager the other way, through onCenterMenuItemClick.
        viewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                topBarView.dotMoveToPosition(position);
            }
        });

        // Runs after the pager is set up: a logged-out user is sent to the login screen and this
        // screen closes at once through the overridden finish.
        if(!JDReadApplicationLike.getInstance().isLogin()) {
            ActivityUtils.startLoginActivity((Context) this);
            finish();
        }
    }

    /**
     * Serves the two prebuilt fragments by position; any position other than 0 or 1 yields null,
     * and getCount keeps the pager to those two.
     */
    class FriendCirclePagerAdapter extends FragmentStatePagerAdapter {
        public FriendCirclePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int pos) {
            Fragment fragment = null;

            switch (pos) {
                case 0:
                    fragment = squareFragment;
                    break;

                case 1:
                    // The friend-circle fragment gets a "from" argument of "TimelineTweet" each
                    // time it is requested, replacing the arguments it had.
                    final Bundle args = new Bundle();
                    args.putString("from", "TimelineTweet");

                    friendCircleFragment.setArguments(args);
                    fragment = friendCircleFragment;
                    break;
            }

            return fragment;
        }

        @Override
        public int getCount() {
            return 2;
        }
    }

    private void setupTopBar() {
        if (topBarView == null) {
            return;
        }

        // Title order must match the pager positions, since a title tap passes its index straight
        // to setCurrentItem.
        List<String> titleList = new ArrayList<String>();
        titleList.add("广场");
        titleList.add("朋友圈");

        topBarView.setRightMenuOneVisiable(true, R.mipmap.nav_btn_search, true);
        topBarView.setRightMenuTwoVisiable(true, R.mipmap.nav_btn_new);
        topBarView.setTitleItem(titleList);
        topBarView.setListener(this);
        topBarView.updateTopBarView();
    }

    @Override
    public void onLeftMenuClick() {
        finish();
    }

    @Override
    public void onCenterMenuItemClick(int index) {
        viewPager.setCurrentItem(index);
    }

    @Override
    public void onRightMenuOneClick() {
        if (clickChecker.checkPassedClickInterval()) {
            // The statistics event differs between the enterprise version status and every other
            // status; the search screen then opens with a "tab" extra of 2.
            if (JDReadApplicationLike.getInstance().getVersionStatus() == LauncherActivity.VERSION_ENTERPRISE) {
                AppStatisticsManager.onEvent(this, R.string.sta_tob_event_find_search);
            } else {
                AppStatisticsManager.onEvent(this, R.string.sta_toc_event_find_search);
            }
            Intent intent = new Intent(this, SearchActivity.class);
            intent.putExtra("tab", 2);
            startActivity(intent);
        }
    }

    @Override
    public void onRightMenuTwoClick() {
        showMoreMenu();
    }

    private void showMoreMenu() {
        // The network check runs first, then the login check; either one returning true stops here
        // before the popup is built.
        if (LoginGuard.checkNetwork(this)) {
            return;
        }

        /* 登录检查 */
        if (LoginGuard.checkLogin(this)) {
            return;
        }

        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // Offsets the popup from the bar's left edge by the screen width less 115 dp (25 + 30 +
        // 60) scaled by density, e.g. 1080 px wide at density 3 gives 1080 - 345 = 735 px.
        int x = (int) (metrics.widthPixels - (25 + 30 + 60) * metrics.density);
        MoreMenuPopup morePopup = new MoreMenuPopup(this);
        morePopup.showAsDropDown(topBarView, x, 0);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            // Only a RESULT_OK for request 101 is kept; other results for 101 are dropped without
            // calling super, and every other request code goes to the base class.
            case 101:
                if (resultCode == Activity.RESULT_OK) {
                    resultChanged = 1;
                }
                break;

            default:
                super.onActivityResult(requestCode, resultCode, data);
                break;
        }
    }

    @Override
    public void finish() {
        // Sends RESULT_OK with an empty intent once a 101 result was seen; otherwise no result is
        // set here.
        if (resultChanged == 1) {
            setResult(Activity.RESULT_OK, new Intent());
        }
        super.finish();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Posted on every stop, including when another screen covers this one, not only on exit.
        EventBus.getDefault().post(new UpdateUserInfoEvent());
    }
}
