/*
 * Shows a paged bookstore with one list page per category and tabs across the top. onCreate wires
 * the views, reads an optional catId extra and takes the category set cached on the application
 * object; if none is cached it fetches one over the network, caches it and only then calls
 * initLayout, which builds the pages and selects the one matching catId. The sort button opens a
 * picker activity whose returned index moves the pager. In the enterprise build with the store
 * switch on, the title becomes a dropdown that swaps the category pages for a full-screen store
 * fragment and back.
 */
package com.weltetia.app.reader.tob;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.weltetia.app.reader.LauncherActivity;
import com.weltetia.app.reader.R;
import com.weltetia.app.reader.application.JDReadApplicationLike;
import com.weltetia.app.reader.bookstore.BookStoreFragment;
import com.weltetia.app.reader.search.SearchActivity;
import com.weltetia.app.reader.view.TopBarPopupWindow;
import com.weltetia.sdk.jdreader.common.base.base.BaseActivity;
import com.weltetia.sdk.jdreader.common.base.network_framework.ResponseCallback;
import com.weltetia.sdk.jdreader.common.base.network_framework.WebRequestHelper;
import com.weltetia.sdk.jdreader.common.base.utils.GsonUtils;
import com.weltetia.sdk.jdreader.common.base.utils.RequestParamsPool;
import com.weltetia.sdk.jdreader.common.base.utils.URLText;
import com.weltetia.sdk.jdreader.common.base.view.TopBarView;
import com.weltetia.sdk.jdreader.common.entity.login.TobBookStoreSortEntity;

import java.util.ArrayList;
import java.util.List;

public class TobBookStoreActivity extends BaseActivity implements TopBarPopupWindow.onPopupWindowItemClickListener, TopBarView.TopBarViewListener, TopBarView.TopBarViewOnPopListener {
    private ViewPager mViewPager = null;
    private RelativeLayout mSortBtn = null;
    private TopBarView mTopBarView = null;
    private TobBookStoreSortEntity mTobBookStoreSortEntity = null;
    private TopBarPopupWindow mMiddlePopupWindow = null;
    private LinearLayout mTobContentLinearLayout;
    private TabLayout mTabLayout;
    /**
     * Category to open first; -1 means no preselection, which leaves the pager on its first page.
     */
    private long catId = -1;
    private BookStoreFragment mBookStoreFragment;
    /**
     * Begun anew on each popup item click and committed at most once there, since a transaction
     * cannot be committed twice.
     */
    FragmentTransaction fragmentTransaction;
    private RelativeLayout mIndicatorLayout;
    /**
     * Dropdown entries: index 0 is the category view and index 1 the full-screen store. The list
     * is filled once on the first title tap, and onPopupWindowItemClick reads it to set the title.
     */
    List<String> titleList = new ArrayList<>();
    /**
     * Tag given to the popup and checked in onPopupWindowItemClick, so only clicks from this menu
     * swap the content.
     */
    public static final String TYPE_MIDDLE_MENU = "middle_menu2";
    /**
     * 这个属性判断Pop是否弹出
     */
    private boolean isManualOpenTitleWindow;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tob_bookstore_activity);
        initView();
        // Read here, before any data is loaded, so that initLayout can use it to pick the starting
        // page whether it runs below or later from the network callback.
        catId = getIntent().getLongExtra("catId", -1);
        mTobBookStoreSortEntity = JDReadApplicationLike.getInstance().getTobBookStoreSortEntity();
        //去除免费专区
        removeFreeBook(mTobBookStoreSortEntity);
        // A cached entity is reused directly. Only when nothing is cached is a request made, and
        // the layout is then built from its callback.
        if (mTobBookStoreSortEntity == null) {
            requestSortData();
        } else {
            initLayout();
        }

    }

    /**
     * 去除免费书
     */
    private void removeFreeBook(TobBookStoreSortEntity entity) {
        // Only the consumer build strips the category; other builds keep the list as received.
        if (JDReadApplicationLike.getInstance().getVersionStatus() != LauncherActivity.VERSION_CONSUMER) {
            return;
        }
        if (entity != null && entity.getCategoryList() != null) {
            for (int i = 0; i < entity.getCategoryList().size(); i++) {
                // Removes the first category whose catId is 5276 and returns at once, so the index
                // shift caused by remove never affects the loop. The list is changed in place.
                if (entity.getCategoryList().get(i).catId == 5276) {
                    entity.getCategoryList().remove(i);
                    return;
                }
            }
        }

    }

    private void requestSortData() {
        WebRequestHelper.post(URLText.JD_BASE_URL, RequestParamsPool.getCategoryListParams(), new ResponseCallback() {
            @Override
            public void onSuccess(String json) {
                // An empty body, a failure or a login prompt never reaches initLayout, so the page
                // stays without category tabs.
                if (TextUtils.isEmpty(json)) {
                    return;
                }
                mTobBookStoreSortEntity = GsonUtils.fromJson(json, TobBookStoreSortEntity.class);
                // Only a response whose code is "0" is filtered, cached on the application object
                // and laid out.
                if (null != mTobBookStoreSortEntity && mTobBookStoreSortEntity.code.equals("0")) {
                    removeFreeBook(mTobBookStoreSortEntity);
                    JDReadApplicationLike.getInstance().setTobBookStoreSortEntity(mTobBookStoreSortEntity);
                    initLayout();
                }
            }

            @Override
            public void onFailed() {

            }

            @Override
            public void onNeedLogin() {

            }
        });
    }

    /**
     * Must run after setContentView. It also sets up the top bar and the sort button before any
     * category data exists.
     */
    private void initView() {
        mTopBarView = (TopBarView) findViewById(R.id.mTopBarView);
        mTobContentLinearLayout = (LinearLayout) findViewById(R.id.tob_content_main);
        mViewPager = (ViewPager) findViewById(R.id.mViewPager);
        mSortBtn = (RelativeLayout) findViewById(R.id.mSortBtn);
        mTabLayout = (TabLayout) findViewById(R.id.tabs);
        // Scrollable mode lets any number of category tabs fit by scrolling instead of being
        // squeezed.
        mTabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        initTopBar();
        initListener();
    }

    private void initTopBar() {
        String title = "团队书店";
        if (JDReadApplicationLike.getInstance().getVersionStatus() == LauncherActivity.VERSION_CONSUMER) {
            title = "畅读分类";
        }
        // A non-empty company short name plus a suffix overrides the build-specific default title.
        if (JDReadApplicationLike.getInstance().getCompanInfoEntity() != null && !TextUtils.isEmpty(JDReadApplicationLike.getInstance().getCompanInfoEntity().companyShort)) {
            title = JDReadApplicationLike.getInstance().getCompanInfoEntity().companyShort + "书店";
        }
        mTopBarView.setListener(this);
        mTopBarView.setLeftMenuVisiable(true, R.mipmap.nav_back);
        mTopBarView.setRightMenuOneVisiable(true, R.mipmap.topbar_search, false);

        // Only the enterprise build with the store switch on gets a tappable title, which the top
        // bar routes to onPopClick. Every other case shows a plain title.
        if (JDReadApplicationLike.getInstance().getTobBookStoreSwitch() && JDReadApplicationLike.getInstance().getVersionStatus() == LauncherActivity.VERSION_ENTERPRISE) {

            mTopBarView.setTitleStyle("noRightButton");
            mTopBarView.setTopBarTitle(title);
            mTopBarView.setTopBarClickListener(this);
            mTopBarView.updateTopBarView();
        } else {
            mTopBarView.setTitle(title);
        }
    }


    /**
     * Builds one list page per category and binds the tabs to the pager.
     */
    public void initLayout() {
        if (mTobBookStoreSortEntity == null
                || mTobBookStoreSortEntity.categoryList == null) {
            return;
        }
        // The sort button appears only once there are categories to pick from.
        mSortBtn.setVisibility(View.VISIBLE);
        List<Fragment> fragmentLists = new ArrayList<Fragment>();
        for (int i = 0; i < mTobBookStoreSortEntity.categoryList.size(); i++) {
            TobBookStoreListFragment listFragment = new TobBookStoreListFragment();

            Bundle bundle = new Bundle();
            // Each page gets its category id as its only argument. Page order equals categoryList
            // order, and getIndex, getPageTitle and the sort picker's returned index all rely on
            // that.
            bundle.putSerializable("catId", mTobBookStoreSortEntity.categoryList.get(i).catId);
            listFragment.setArguments(bundle);
            fragmentLists.add(listFragment);
        }

        TabPageIndicatorAdapter indicatorAdapter = new TabPageIndicatorAdapter(getSupportFragmentManager(), fragmentLists);
        mViewPager.setAdapter(indicatorAdapter);

        if (mTabLayout != null) {
            // setupWithViewPager builds the tabs from the adapter's getPageTitle, so it must
            // follow setAdapter.
            mTabLayout.setupWithViewPager(mViewPager);
            if (JDReadApplicationLike.getInstance().getVersionStatus() == LauncherActivity.VERSION_ENTERPRISE) {
                mTabLayout.setTabTextColors(getResources().getColor(R.color.black), getResources().getColor(R.color.enterprise_color));
                mTabLayout.setSelectedTabIndicatorColor(getResources().getColor(R.color.enterprise_color));
            } else {
                mTabLayout.setTabTextColors(getResources().getColor(R.color.black), getResources().getColor(R.color.red_main));
                mTabLayout.setSelectedTabIndicatorColor(getResources().getColor(R.color.red_main));
            }
        }

        // Example: if catId 12 sits at list position 3, page 3 opens. An id that is not in the
        // list falls back to page 0.
        if (catId != -1) {
            int index = getIndex();
            mViewPager.setCurrentItem(index);
        }
    }

    /**
     * Linear search for the position of catId. Returns 0 when the entity is missing or no category
     * matches.
     */
    private int getIndex() {
        if (mTobBookStoreSortEntity != null) {
            for (int i = 0; i < mTobBookStoreSortEntity.categoryList.size(); i++) {
                TobBookStoreSortEntity.TobBookStoreSortInfoEntity entity = mTobBookStoreSortEntity.categoryList.get(i);
                if (catId == entity.catId) {
                    return i;
                }
            }
        }
        return 0;
    }

    /**
     * Serves the prebuilt fragments by position. Titles are read from the activity's current
     * entity at the same position, so the fragment list and the entity's category list must stay
     * the same length.
     */
    class TabPageIndicatorAdapter extends FragmentStatePagerAdapter {
        private List<Fragment> fragmentList = null;

        public TabPageIndicatorAdapter(FragmentManager fm, List fragmentLists) {
            super(fm);
            fragmentList = fragmentLists;
        }

        @Override
        public Fragment getItem(int position) {
            return fragmentList.get(position);
        }

        @Override
        public int getCount() {
            return fragmentList.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mTobBookStoreSortEntity.getCategoryList().get(position).catName;
        }

    }


    /**
     * init listener
     */
    private void initListener() {
        // Any result with code 0 and data is treated as the picker's answer; onActivityResult does
        // not check request code 1.
        mSortBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(TobBookStoreActivity.this, TobBookStoreSortActivity.class);
                startActivityForResult(intent, 1);
            }
        });
    }


    @Override
    public void onPopClick() {
        // Does nothing unless the store switch is on.
        if (JDReadApplicationLike.getInstance().getTobBookStoreSwitch()) {
            String title = "团队书店";
            if (JDReadApplicationLike.getInstance().getVersionStatus() == LauncherActivity.VERSION_CONSUMER) {
                title = "畅读分类";
            }
            if (JDReadApplicationLike.getInstance().getCompanInfoEntity() != null && !TextUtils.isEmpty(JDReadApplicationLike.getInstance().getCompanInfoEntity().companyShort)) {
                title = JDReadApplicationLike.getInstance().getCompanInfoEntity().companyShort + "书店";
            }
            // Filled only on the first tap, so a title computed on a later tap does not replace
            // entry 0.
            if (titleList.isEmpty()) {
                titleList.add(title);
                titleList.add("京东书店");
            }
            // With an existing popup, a tap toggles it: a showing popup is closed, and a hidden
            // one is opened only while the flag is false.
            if (mMiddlePopupWindow != null) {
                if (titleList != null && titleList.size() > 0) {
                    if (mMiddlePopupWindow.isShowing()) {
                        mMiddlePopupWindow.dismiss();
                        mTopBarView.setPullOrCloseImage(TobBookStoreActivity.this, false);
                        isManualOpenTitleWindow = false;
                    } else if (!isManualOpenTitleWindow) {
                        mMiddlePopupWindow.show(mTopBarView);
                        mTopBarView.setPullOrCloseImage(TobBookStoreActivity.this, true);
                        isManualOpenTitleWindow = true;
                    }
                }
            } else {
                // Height of the content area, passed to the popup constructor only on Android 7.0
                // (API 24) and later.
                int dm = findViewById(R.id.content).getHeight();
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    mMiddlePopupWindow = new TopBarPopupWindow(TobBookStoreActivity.this, titleList, TYPE_MIDDLE_MENU, dm);
                } else {
                    mMiddlePopupWindow = new TopBarPopupWindow(TobBookStoreActivity.this, titleList, TYPE_MIDDLE_MENU);
                }
                mMiddlePopupWindow.setListener(this);
                // Clears the arrow, the popup's own showing state and the flag whenever the popup
                // closes. This keeps the toggle above in step when the popup is dismissed by a
                // route other than a title tap.
                mMiddlePopupWindow.setDismissListener(new TopBarPopupWindow.DismissListener() {
                    @Override
                    public void onDismiss() {
                        mTopBarView.setPullOrCloseImage(TobBookStoreActivity.this, false);
                        mMiddlePopupWindow.setShowing(false);
                        isManualOpenTitleWindow = false;
                    }
                });
                mMiddlePopupWindow.show(mTopBarView);
                mTopBarView.setPullOrCloseImage(TobBookStoreActivity.this, true);
                isManualOpenTitleWindow = true;

            }
            // The flag is set wherever the popup is shown and cleared wherever it is dismissed.
        }
    }

    @Override
    public void onPopupWindowItemClick(String tag, int position) {
        // A transaction is begun on every call, even when neither branch commits it.
        fragmentTransaction = getSupportFragmentManager().beginTransaction();
        if (tag.equals(TYPE_MIDDLE_MENU) && mTobContentLinearLayout != null) {
            // Position 1 while the categories are visible: the full-screen store fragment is added
            // the first time and later only shown if hidden. The category content is then hidden
            // and the title is taken from titleList.
            if (1 == position && mTobContentLinearLayout.getVisibility() == View.VISIBLE) {
                if (mBookStoreFragment == null) {
                    mBookStoreFragment = new BookStoreFragment();
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("isFullScreen", true);
                    mBookStoreFragment.setArguments(bundle);
                    fragmentTransaction.add(R.id.toc_bookstore, mBookStoreFragment);
                    fragmentTransaction.commit();
                } else {
                    if (mBookStoreFragment.isHidden()) {
                        fragmentTransaction.show(mBookStoreFragment);
                        fragmentTransaction.commit();
                    }
                }
                mTopBarView.setTopBarTitle(titleList.get(position));
                mTobContentLinearLayout.setVisibility(View.GONE);
            } else if (position == 0 && mTobContentLinearLayout.getVisibility() == View.GONE) {
                if (mBookStoreFragment != null) {
                    mTobContentLinearLayout.setVisibility(View.VISIBLE);
                    fragmentTransaction.hide(mBookStoreFragment);
                    fragmentTransaction.commit();
                    mTopBarView.setTopBarTitle(titleList.get(position));
                }
            }
        }
    }

    @Override
    public void onPopupWindowSubmenuItemCheck(String tag, int position) {

    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // index is a pager position. It is checked against the category count before use, so an
        // out-of-range value is ignored.
        if (resultCode == 0 && data != null) {//position 对应mViewPager的position
            int position = data.getIntExtra("index", 0);
            if (mTobBookStoreSortEntity != null) {
                if (position >= 0 && position < mTobBookStoreSortEntity.getCategoryList().size()) {
                    mViewPager.setCurrentItem(position);
                }
            }
        }
    }

    @Override
    public void onLeftMenuClick() {
        finish();
    }

    @Override
    public void onLeftAlertClick() {

    }


    @Override
    public void onRightMenuOneClick() {
        // Opens search flagged with isTob and tab 1.
        Intent intent = new Intent();
        intent.putExtra("isTob", true);
        intent.setClass(TobBookStoreActivity.this, SearchActivity.class);
        intent.putExtra("tab", 1);
        startActivity(intent);
    }

    @Override
    public void onRightMenuTwoClick() {

    }


    @Override
    public void onCenterMenuItemClick(int position) {

    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    protected void onPause() {
        super.onPause();

    }

}
