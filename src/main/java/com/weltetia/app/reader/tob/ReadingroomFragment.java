/*
 * Builds the enterprise reading-room page. The fragment asks ReadingroomPresenter for the page
 * layout, and the presenter answers through showData or onFail, the two callbacks of
 * ReadingroomDataListener. showData sorts the returned modules with ReadingroomModuleSort and
 * hands each one, by its moduleId, to a module view that is created on first use and reused on
 * later refreshes. The loading flag is set in loadData and cleared in onCompletedRefresh, which
 * both callbacks call, so only one request runs at a time. Reloads come from pull-to-refresh,
 * empty-layout taps, resume or unhide with no data yet, and EventBus events.
 */
package com.weltetia.app.reader.tob;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.aspsine.swipetoloadlayout.OnRefreshListener;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.weltetia.app.reader.R;
import com.weltetia.app.reader.application.JDReadApplicationLike;
import com.weltetia.app.reader.entity.tob.ReadingroomFrameworkEntity;
import com.weltetia.app.reader.search.SearchActivity;
import com.weltetia.app.reader.tob.moduleview.ReadingroomBannerView;
import com.weltetia.app.reader.tob.moduleview.ReadingroomCategoryView;
import com.weltetia.app.reader.tob.moduleview.ReadingroomCostomBookListView;
import com.weltetia.app.reader.tob.moduleview.ReadingroomEnterpriseView;
import com.weltetia.app.reader.tob.moduleview.ReadingroomFavoriteView;
import com.weltetia.app.reader.tob.moduleview.ReadingroomHotBookView;
import com.weltetia.app.reader.tob.moduleview.ReadingroomInnerView;
import com.weltetia.app.reader.tob.moduleview.ReadingroomNewboosView;
import com.weltetia.app.reader.tob.moduleview.ReadingroomNoticeView;
import com.weltetia.app.reader.tob.presenter.ReadingroomDataListener;
import com.weltetia.app.reader.tob.presenter.ReadingroomPresenter;
import com.weltetia.app.reader.utils.ImageConfigUtils;
import com.weltetia.app.reader.view.FloatingActionButton;
import com.weltetia.app.reader.view.refreshview.XScrollView;
import com.weltetia.sdk.jdreader.common.base.imageloader.ImageLoader;
import com.weltetia.sdk.jdreader.common.base.utils.AppStatisticsManager;
import com.weltetia.sdk.jdreader.common.base.utils.NetWorkUtils;
import com.weltetia.sdk.jdreader.common.base.utils.ToastUtil;
import com.weltetia.sdk.jdreader.common.base.view.EmptyLayout;
import com.weltetia.sdk.jdreader.common.entity.event_bus_event.BaseEvent;
import com.weltetia.sdk.jdreader.common.entity.event_bus_event.ChangeCompanyEntityEvent;
import com.weltetia.sdk.jdreader.common.entity.event_bus_event.HideLoadingEvent;
import com.weltetia.sdk.jdreader.common.entity.event_bus_event.LoginSuccessEvent;
import com.weltetia.sdk.jdreader.common.entity.event_bus_event.RefreshReadingRoomDataEvent;
import com.weltetia.sdk.jdreader.common.entity.login.CompanyInfoEntity;
import com.weltetia.sdk.jdreader.common.login.LoginActivity;

import java.io.Serializable;
import java.util.Arrays;
import java.util.Collections;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Registers with EventBus in onCreateView and unregisters in onDestroyView, so its event handlers
 * run only while its view exists.
 */
public class ReadingroomFragment extends Fragment implements ReadingroomDataListener {

    /**
     * Set in onAttach and used as the context for network checks, the presenter request, module
     * view construction, image config and toasts.
     */
    private Activity mActivity;

    private LinearLayout mainLayout;

    /**
     * Created with the fragment and reused for every request; each call passes this fragment as
     * the listener that receives showData or onFail.
     */
    private ReadingroomPresenter mReadingroomPresenter = new ReadingroomPresenter();

    private ReadingroomBannerView mReadingroomBannerView;//头部图片轮播
    private ReadingroomNoticeView mReadingroomNoticeView;//头部公告
    private ReadingroomEnterpriseView mReadingroomEnterpriseView;//企业资讯
    private ReadingroomInnerView mReadingroomInnerView;//堂内轮播
    private ReadingroomCostomBookListView[] mReadingroomCostomBookListViews;//自定义榜单
    private ReadingroomFavoriteView mReadingroomFavoriteView;//猜你喜欢
    private ReadingroomFavoriteView mReadingroomRecentView;//最近阅读
    private ReadingroomCategoryView mReadingroomCategoryView;//自定义分类
    private ReadingroomHotBookView mReadingroomHotBookView;//最热图书
    private ReadingroomNewboosView mReadingroomNewboosView;//最新上架

    private EmptyLayout mEmptyLayout;

    private ImageView mEnterpriseLogo;//企业logo
    private ImageView mSearchImageview;//搜索

    /**
     * Last page data from showData; null until the first response arrives, and onResume,
     * onHiddenChanged and onFail test it to choose between reloading, an error layout or a toast.
     */
    private ReadingroomFrameworkEntity frameEntity;

    private XScrollView mXScrollView;
    private SwipeToLoadLayout swipeToLoadLayout;

    private FloatingActionButton mTopFab;
    /**
     * Set when the top button is tapped, so it does not fade back in while the scroll back up
     * still reports offsets of 1000 or more; cleared once the offset drops below 1000.
     */
    private boolean isTopFabClicked = false;
    /**
     * False while a fade-out runs, so repeated scroll callbacks below 1000 start no second
     * fade-out; the animation's end listener sets it back to true.
     */
    private boolean isNeedToHide = true;

    /**
     * True from loadData until onCompletedRefresh; while it is true, further loadData calls return
     * at once.
     */
    private boolean loading = false;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        mActivity = activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.tob_readingroom_fragment, null);
        initView(view);
        // Guarded because EventBus throws when an already registered subscriber registers again.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        mEmptyLayout.setErrorType(2);

        if (!NetWorkUtils.isNetworkConnected(mActivity)) {
            mEmptyLayout.setErrorType(1);
        } else {
            if (!JDReadApplicationLike.getInstance().isLogin()) {
            }
        }

        // The request runs whether or not the network check above passed.
        loadData();

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        if (frameEntity == null) {//主页数据为null时的状态
            if (!NetWorkUtils.isNetworkConnected(mActivity)) {
                mEmptyLayout.setErrorType(1);
            } else {
                if (!JDReadApplicationLike.getInstance().isLogin()) {
                }
            }
        }
        // Covers any resume before data has arrived, for example coming back from LoginActivity
        // opened by the empty layout: once logged in with no page data, the layout is reset and
        // the page is requested again.
        if (JDReadApplicationLike.getInstance().isLogin() && frameEntity == null) {//已登录但还没有主页数据时重新请求
            mEmptyLayout.setErrorType(2);
            loadData();
        }

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the registration in onCreateView; a recreated view registers again.
        EventBus.getDefault().unregister(this);
        // Module views belong to the destroyed layout; the next view builds new ones.
        mReadingroomBannerView = null;
        mReadingroomNoticeView = null;
        mReadingroomEnterpriseView = null;
        mReadingroomInnerView = null;
        mReadingroomCostomBookListViews = null;
        mReadingroomFavoriteView = null;
        mReadingroomRecentView = null;
        mReadingroomCategoryView = null;
        mReadingroomHotBookView = null;
        mReadingroomNewboosView = null;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // On becoming visible with no page data, a logged-in user triggers a request, while a
        // logged-out user gets type 7 when online and type 1 when offline.
        if (!hidden) {

            if (JDReadApplicationLike.getInstance().isLogin()) {
                if (frameEntity == null) {
                    mEmptyLayout.setErrorType(2);
                    loadData();
                }
            } else {
                if (frameEntity == null) {
                    if (NetWorkUtils.isNetworkConnected(mActivity)) {
                        mEmptyLayout.setErrorType(7);
                    } else {
                        mEmptyLayout.setErrorType(1);
                    }
                }
            }
            // Page statistics bracket the visible period: they start when the fragment is shown
            // and end when it is hidden.
            AppStatisticsManager.onPageStart(getActivity(), R.string.sta_tob_readingroom);
        } else {
            AppStatisticsManager.onPageEnd(getActivity(), R.string.sta_tob_readingroom);
        }
    }

    private void loadData() {
        // Drops the call while a request is outstanding, so pull-to-refresh, events, taps and
        // lifecycle calls cannot stack requests.
        if (loading) {
            return;
        }

        // Without company info no request is made, but onCompletedRefresh still clears loading and
        // stops a running pull-to-refresh spinner, so the gesture does not hang.
        if (JDReadApplicationLike.getInstance().getCompanInfoEntity() == null) {
            onCompletedRefresh();
            return;
        }
        loading = true;
        mReadingroomPresenter.getPageData(mActivity, this);
    }

    private void initView(View view) {
        mEmptyLayout = (EmptyLayout) view.findViewById(R.id.error_layout);
        mEnterpriseLogo = (ImageView) view.findViewById(R.id.enterprise_logo_imageview);
        mSearchImageview = (ImageView) view.findViewById(R.id.search_iamgeview);
        mXScrollView = (XScrollView) view.findViewById(R.id.swipe_target);
        mainLayout = (LinearLayout) view.findViewById(R.id.mainLayout);
        swipeToLoadLayout = (SwipeToLoadLayout) view.findViewById(R.id.swipeToLoadLayout);
        swipeToLoadLayout.setRefreshEnabled(true);// 设置可下拉刷新
        swipeToLoadLayout.setOnRefreshListener(mOnRefreshListener);
        swipeToLoadLayout.setLoadMoreEnabled(false);

        mTopFab = (FloatingActionButton) view.findViewById(R.id.slide_to_top_btn);
        mTopFab.setColor(mActivity.getResources().getColor(R.color.white));

        initListener();
    }

    /**
     * 下拉刷新
     */
    protected OnRefreshListener mOnRefreshListener = new OnRefreshListener() {
        @Override
        public void onRefresh() {
            // Goes through the same guard as other reloads; if a request is already running, the
            // spinner stops only when that request reports back.
            loadData();
        }
    };

    private void initListener() {
        mEmptyLayout.setOnLayoutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // In state 1, a tap while offline shows type 2 for 500 ms and then returns to 1,
                // so the tap shows a change though nothing is requested; online, it reloads when
                // logged in and switches to type 7 otherwise.
                if (1 == mEmptyLayout.mErrorState) {
                    if (!NetWorkUtils.isNetworkConnected(getActivity())) {
                        mEmptyLayout.setErrorType(2);
                        mEmptyLayout.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                mEmptyLayout.setErrorType(1);
                            }
                        }, 500);

                    } else {
                        if (JDReadApplicationLike.getInstance().isLogin()) {
                            mEmptyLayout.setErrorType(2);
                            loadData();
                        } else {
                            mEmptyLayout.setErrorType(7);
                        }
                    }
                } else if (7 == mEmptyLayout.mErrorState) {
                    if (!NetWorkUtils.isNetworkConnected(getActivity())) {
                        mEmptyLayout.setErrorType(1);
                    } else {
                        //登录
                        Intent intent = new Intent(getActivity(), LoginActivity.class);
                        startActivity(intent);
                    }
                }
            }
        });

        mEnterpriseLogo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        mSearchImageview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppStatisticsManager.onEvent(getActivity(), R.string.sta_tob_event_readingroom_search);
                Intent intent = new Intent();
                intent.putExtra("isTob", true);//toB模块跳转传递值
                intent.setClass(getActivity(), SearchActivity.class);
                intent.putExtra("tab", 1);
                startActivity(intent);
            }
        });

        mXScrollView.setOnScrllListener(new XScrollView.onScrllListener() {
            @Override
            public void onScrll(int y) {

                // At a scroll offset of 1000 or more, a hidden top button fades in over 500 ms,
                // unless it was just tapped and the view is still scrolling up.
                if (y >= 1000) {
                    if (mTopFab.getVisibility() == View.GONE && !isTopFabClicked) {
                        mTopFab.setVisibility(View.VISIBLE);
                        ObjectAnimator animator = ObjectAnimator.ofFloat(mTopFab, "alpha", new float[]{0f, 1f});
                        animator.setDuration(500);
                        animator.start();
                    }
                } else {
                    // Below 1000 the tapped flag resets, and a visible button fades out over 500
                    // ms before being set to GONE in the end listener.
                    isTopFabClicked = false;
                    if (mTopFab.getVisibility() == View.VISIBLE && isNeedToHide) {
                        isNeedToHide = false;
                        ObjectAnimator animator = ObjectAnimator.ofFloat(mTopFab, "alpha", new float[]{1f, 0f});
                        animator.setDuration(500);
                        animator.addListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                mTopFab.setVisibility(View.GONE);
                                isNeedToHide = true;
                            }
                        });
                        animator.start();
                    }
                }
            }
        });

        mTopFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // fullScroll is posted to the scroll view's message queue and runs after the click
                // handler returns.
                mXScrollView.post(new Runnable() {
                    @Override
                    public void run() {
                        mXScrollView.fullScroll(View.FOCUS_UP);
                    }
                });

                // Hidden at once with the flag set, so the scroll listener does not fade it back
                // in while offsets above 1000 are reported on the way up.
                mTopFab.setVisibility(View.GONE);
                isTopFabClicked = true;
            }
        });

    }

    @Override
    public void showData(Serializable data) {
        // Called first, so the loading flag and spinner are reset whatever the response contains.
        onCompletedRefresh();

        // The cast expects a ReadingroomFrameworkEntity; even when moduleList is null and error
        // type 1 is shown, frameEntity becomes non-null, so onResume and onHiddenChanged no longer
        // reload on their own.
        frameEntity = (ReadingroomFrameworkEntity) data;
        if (frameEntity.moduleList == null) {
            mEmptyLayout.setErrorType(1);
        } else {

            // Sorted by ascending sort field; Collections.sort is stable, so modules with equal
            // values keep their received order, and on the first response the module views below
            // are constructed in this order.
            Collections.sort(frameEntity.moduleList, new ReadingroomModuleSort());

            // The logo is loaded on every response, so after a company change the new company's
            // logo replaces the old one.
            CompanyInfoEntity entity = JDReadApplicationLike.getInstance().getCompanInfoEntity();
            if (entity != null) {
                ImageLoader.loadImage(mEnterpriseLogo, entity.logoRect, ImageConfigUtils.getEnterpriseLogoConfig(mActivity), null);
            }
            // Module ids without a case are skipped; each view is built once per view lifetime,
            // and later responses only call flushData on it.
            for (int i = 0; i < frameEntity.moduleList.size(); i++) {
                ReadingroomFrameworkEntity.Modules module = frameEntity.moduleList.get(i);

                switch (module.moduleId) {
                    case 1: {//轮播图
                        if (mReadingroomBannerView == null) {
                            mReadingroomBannerView = new ReadingroomBannerView(mActivity, mainLayout);
                        }
                        mReadingroomBannerView.flushData(module);
                        break;
                    }
                    case 2: {//公告
                        if (mReadingroomNoticeView == null) {
                            mReadingroomNoticeView = new ReadingroomNoticeView(mActivity, mainLayout);
                        }
                        mReadingroomNoticeView.flushData(module);
                        break;
                    }
                    case 3: {//企业资讯
                        if (mReadingroomEnterpriseView == null) {
                            mReadingroomEnterpriseView = new ReadingroomEnterpriseView(mActivity, mainLayout);
                        }
                        mReadingroomEnterpriseView.flushData(module);
                        break;
                    }
                    case 4: {//堂内轮播
                        if (mReadingroomInnerView == null) {
                            mReadingroomInnerView = new ReadingroomInnerView(mActivity, mainLayout);
                        }
                        mReadingroomInnerView.flushData(module);
                        break;
                    }
                    case 5: {//自定义榜单
                        // A custom-list module without children leaves any existing list views
                        // unchanged.
                        if (module.childModules != null) {
                            if (mReadingroomCostomBookListViews == null) {
                                // Allocated only on the first response, with the larger of the
                                // child count and 5 slots; for example, 3 children give 5 slots
                                // and 7 give 7. A later response with more children grows the
                                // array, keeping the existing views.
                                mReadingroomCostomBookListViews = new ReadingroomCostomBookListView[module.childModules.size() > 5 ? module.childModules.size() : 5];
                            } else if (mReadingroomCostomBookListViews.length < module.childModules.size()) {
                                mReadingroomCostomBookListViews = Arrays.copyOf(mReadingroomCostomBookListViews, module.childModules.size());
                            }
                            for (int j = 0; j < module.childModules.size(); j++) {
                                ReadingroomFrameworkEntity.Modules childModule = module.childModules.get(j);

                                if (mReadingroomCostomBookListViews[j] == null) {
                                    mReadingroomCostomBookListViews[j] = new ReadingroomCostomBookListView(mActivity, mainLayout);
                                }

                                // Each child takes the parent's contentChangeTime before it is
                                // flushed.
                                childModule.contentChangeTime = module.contentChangeTime;
                                mReadingroomCostomBookListViews[j].flushData(childModule);
                            }

                            // Slots past the current child count are cleared, not removed; for
                            // example, with 7 views and 4 children, the views at indexes 4 to 6
                            // are cleared.
                            if (mReadingroomCostomBookListViews.length > module.childModules.size()) {
                                for (int j = module.childModules.size(); j < mReadingroomCostomBookListViews.length; j++) {
                                    if (mReadingroomCostomBookListViews[j] != null) {
                                        mReadingroomCostomBookListViews[j].clear();
                                    }
                                }
                            }
                        }
                        break;
                    }
                    case 6: {//猜你喜欢
                        if (mReadingroomFavoriteView == null) {
                            mReadingroomFavoriteView = new ReadingroomFavoriteView(mActivity, mainLayout, "1");
                        }
                        mReadingroomFavoriteView.flushData(module);
                        break;
                    }
                    case 7: {//最近阅读
                        if (mReadingroomRecentView == null) {
                            mReadingroomRecentView = new ReadingroomFavoriteView(mActivity, mainLayout, "2");
                        }
                        mReadingroomRecentView.flushData(module);
                        break;
                    }
                    case 8: {//自定义分类
                        if (mReadingroomCategoryView == null) {
                            mReadingroomCategoryView = new ReadingroomCategoryView(mActivity, mainLayout);
                        }
                        mReadingroomCategoryView.flushData(module);
                        break;
                    }
                    case 9: {//最热图书
                        if (mReadingroomHotBookView == null) {
                            mReadingroomHotBookView = new ReadingroomHotBookView(mActivity, mainLayout);
                        }
                        mReadingroomHotBookView.flushData(module);
                        break;
                    }
                    case 10: {//最新上架
                        if (mReadingroomNewboosView == null) {
                            mReadingroomNewboosView = new ReadingroomNewboosView(mActivity, mainLayout);
                        }
                        mReadingroomNewboosView.flushData(module);
                        break;
                    }
                }
            }
        }
    }

    @Override
    public void onFail() {
        // With no data shown yet, the whole page switches to error type 1; otherwise the old
        // content stays and only a toast reports the failure.
        onCompletedRefresh();//结束
        if (frameEntity == null) {
            mEmptyLayout.setErrorType(1);
        } else {
            ToastUtil.showToast(mActivity, mActivity.getResources().getString(R.string.network_not_find));
        }
    }

    @Subscribe
    public void onEventMainThread(BaseEvent e) {
        // The category reset and error type 2 happen even when loadData then returns early because
        // a request is already running.
        if (e instanceof ChangeCompanyEntityEvent) {//换企业重新请求数据
            JDReadApplicationLike.getInstance().setTobBookStoreSortEntity(null); //清空企业书城的分类
            mEmptyLayout.setErrorType(2);
            loadData();
        } else if (e instanceof LoginSuccessEvent) {//登录返回主页

        } else if (e instanceof HideLoadingEvent) {//隐藏loading
            mEmptyLayout.setErrorType(4);
        }
    }

    @Subscribe
    public void onEventMainThread(RefreshReadingRoomDataEvent e) {
        // Goes through the same in-flight guard as every other reload.
        loadData();
    }

    private void onCompletedRefresh() {
        loading = false;
        // Stops the pull-to-refresh spinner only when one is showing; the loading flag is cleared
        // in every case.
        if (swipeToLoadLayout != null && swipeToLoadLayout.isRefreshing()) {
            swipeToLoadLayout.setRefreshing(false);
        }
    }
}
