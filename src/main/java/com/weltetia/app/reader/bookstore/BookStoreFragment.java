/*
 * Builds the book store tab: it loads a theme that lists modules, then requests those modules one
 * at a time through ModuleListPresenter. Each result is collected in loadedModules and copied into
 * displayedModules, the list the adapter renders. Once every theme module has been handled, a
 * pull-up fetches paged entries through saveModule and appends them as type 12 items. The fragment
 * also fades the header as the first item scrolls, keeps the cart badge current, and opens the
 * scan, cart and search screens. It shows a one-time search guide or posts popup events, and may
 * show a promotional popup from a separate request. onCreate must build both presenters before
 * onCreateView calls startLoading.
 */
package com.weltetia.app.reader.bookstore;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.aspsine.swipetoloadlayout.OnLoadMoreListener;
import com.aspsine.swipetoloadlayout.OnRefreshListener;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.aspsine.swipetoloadlayout.SwipeTriggerOpenToAnother;
import com.weltetia.app.reader.LauncherActivity;
import com.weltetia.app.reader.R;
import com.weltetia.app.reader.application.JDReadApplicationLike;
import com.weltetia.app.reader.bookcart.BookCartActivity;
import com.weltetia.app.reader.bookcart.cart.BookCartManager;
import com.weltetia.app.reader.bookcart.cart.BookCartManager.CartCountListener;
import com.weltetia.app.reader.bookstore.adapter.BookStoreAdapter;
import com.weltetia.app.reader.bookstore.presenter.ModuleListPresenter;
import com.weltetia.app.reader.bookstore.presenter.ModuleListPresenterImpl;
import com.weltetia.app.reader.bookstore.presenter.ThemePresenter;
import com.weltetia.app.reader.bookstore.presenter.ThemePresenterImpl;
import com.weltetia.app.reader.bookstore.search.MipcaCaptureActivity;
import com.weltetia.app.reader.bookstore.view.ChildModuleView;
import com.weltetia.app.reader.bookstore.view.MainThemeView;
import com.weltetia.app.reader.businessactivities.popup.PopupEventPoster;
import com.weltetia.app.reader.businessactivities.popup.PopupWindowQueue;
import com.weltetia.app.reader.entity.bookstore.BookStoreChildModule;
import com.weltetia.app.reader.entity.bookstore.KeplerActivitysResultBean;
import com.weltetia.app.reader.entity.bookstore.MainThemeModule;
import com.weltetia.app.reader.entity.bookstore.ModuleEntity;
import com.weltetia.app.reader.search.SearchActivity;
import com.weltetia.app.reader.utils.CheckClickWithTimeImpl;
import com.weltetia.app.reader.utils.ICheckClickWithTime;
import com.weltetia.app.reader.view.bookshelf.CustomRecyclerViewForScrollListen;
import com.weltetia.app.reader.view.bookshelf.CustomRecyclerViewForScrollListen.ScrollListener;
import com.weltetia.app.reader.view.bookstore.CustomPopupWindow;
import com.weltetia.sdk.jdreader.common.base.network_framework.ResponseCallback;
import com.weltetia.sdk.jdreader.common.base.network_framework.WebRequestHelper;
import com.weltetia.sdk.jdreader.common.base.utils.AppStatisticsManager;
import com.weltetia.sdk.jdreader.common.base.utils.GsonUtils;
import com.weltetia.sdk.jdreader.common.base.utils.RequestParamsPool;
import com.weltetia.sdk.jdreader.common.base.utils.SharedPreferences.SharedPreferencesConstant;
import com.weltetia.sdk.jdreader.common.base.utils.SharedPreferences.SharedPreferencesUtils;
import com.weltetia.sdk.jdreader.common.base.utils.ToastUtil;
import com.weltetia.sdk.jdreader.common.base.utils.URLText;
import com.weltetia.sdk.jdreader.common.base.utils.statistics.StatisticsUtils;
import com.weltetia.sdk.jdreader.common.base.view.EmptyLayout;
import com.weltetia.sdk.jdreader.common.entity.event_bus_event.BusinessActivitiesPopupWindowShowEvent;
import com.weltetia.sdk.jdreader.common.entity.event_bus_event.CheckOperatingWindowEvent;
import com.weltetia.sdk.jdreader.jebreader.util.MZLog;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Implements both view interfaces; the overrides showMainTheme, bindModule, showEmpty2,
 * showModuleDetail, showEmpty and hideEmpty move loading forward, and each step requests the next
 * module or finishes the display.
 */
public class BookStoreFragment extends Fragment implements OnClickListener, ChildModuleView, MainThemeView {
    public static final int REQUEST_CODE_SCAN = 1;
    public static final String TAG = BookStoreFragment.class.getSimpleName();
    private Activity activity;
    private EmptyLayout emptyLayout;
    private CustomRecyclerViewForScrollListen recyclerView;
    private ImageView scanningImage;
    private ImageView shoppingImage;
    private Button searchButton;
    private EditText searchEdit;
    private RelativeLayout headContainer;
    private RelativeLayout headBar;
    private TextView shoppingNumText;
    private View headBottomLine;
    /**
     * Starts true; hideEmpty sets it false and nothing here sets it back, so after that showEmpty
     * only stops the swipe indicators and no longer changes the empty layout.
     */
    private boolean allowEmptyState = true;
    private ModuleListPresenter moduleLoader;
    private ThemePresenter initLoader;
    private MainThemeModule themeModule;
    /**
     * Module list from the last theme; null until the first theme arrives, which is what
     * loadMoreListener checks.
     */
    private List<ModuleEntity> modules;
    /**
     * Collects modules as they arrive. displayedModules is the list given to the adapter in
     * initViews, so it is changed in place with clear and addAll, never reassigned.
     */
    private List<BookStoreChildModule> loadedModules;
    private List<BookStoreChildModule> displayedModules;
    private BookStoreAdapter adapter;
    private boolean isFullScreen = false;
    private View guideLayout;
    private boolean emptyHandled = false;
    private int lastScrollY;
    private double titleAlpha;
    /**
     * A pull-up only stops the indicator while no theme is loaded, and pages more entries only
     * after moduleIndex has passed the last theme module; while theme modules are still loading,
     * neither branch runs.
     */
    protected OnLoadMoreListener loadMoreListener = new OnLoadMoreListener() {
        @Override
        public void onLoadMore() {
            if (modules == null) {
                finishLoadingIfAttached();
            } else if (moduleIndex >= modules.size()) {
                loadMore();
            }

        }
    };
    /**
     * Next page for saveModule. It starts at 1, grows on every showModuleDetail and is reset by
     * reloadFromStart, so pageIndex == 2 there means the first page has just arrived.
     */
    private int pageIndex = 1;
    /**
     * Position in modules of the module being requested; it equals modules.size() once all of them
     * have been bound or skipped.
     */
    private int moduleIndex;
    private int pageSize = 15;
    /**
     * True until the first paged entry is marked with isFisrtForYou; reloadFromStart sets it
     * again.
     */
    private boolean firstForYou = true;
    protected OnRefreshListener refreshListener = new OnRefreshListener() {
        @Override
        public void onRefresh() {
            // A pull-down resets paging and reloads the theme without putting the empty layout
            // into state 2.
            reloadFromStart();
        }
    };
    protected SwipeToLoadLayout swipeToLoadLayout;
    /**
     * Type of the module whose request is in flight. bindModule stamps it on the result, so it is
     * set before every loadModuleList call.
     */
    private int currentModuleType = 0;
    /**
     * Throttles repeated taps; when it is null, every tap passes.
     */
    private ICheckClickWithTime clickChecker = new CheckClickWithTimeImpl();

    //下拉view滑动过程监听
    private SwipeTriggerOpenToAnother swipeTriggerListener = new SwipeTriggerOpenToAnother() {
        // setHeadVisible(true) hides headBar, so the bar disappears as soon as a pull starts.
        @Override
        public void onPrepare() {
            setHeadVisible(true);
            MZLog.eOutConsole(TAG, "onPrepare()");
        }

        @Override
        public void onMove(int y, boolean isComplete, boolean automatic) {
            MZLog.eOutConsole(TAG, "onMove() y:[" + y + "] isComplete:[" + isComplete + "]" + " automatic:[" + automatic + "]");
            // Only manual moves count. For example, y going from 80 to 40 shrinks below 50 and
            // shows the bar again, while y going from 20 to 30 grows and hides it.
            if (y < lastScrollY && y < 50 && !automatic) {
                setHeadVisible(false);
            } else if (y > 0 && y > lastScrollY && !automatic) {
                setHeadVisible(true);
            }
            lastScrollY = y;
        }

        @Override
        public void onRelease() {
            MZLog.eOutConsole(TAG, "onRelease()");
        }

        @Override
        public void onComplete() {
            // Completion and reset both show headBar again, because false means visible.
            setHeadVisible(false);
            MZLog.eOutConsole(TAG, "onComplete()");
        }

        @Override
        public void onReset() {
            setHeadVisible(false);
            MZLog.eOutConsole(TAG, "onReset()");
        }

        @Override
        public void onRefresh() {
            MZLog.eOutConsole(TAG, "onRefresh()");
        }
    };

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Stored for intents, toasts and the adapter; finishLoadingIfAttached checks it, and it is
        // never cleared here.
        this.activity = activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_bookstore, null);
        initViews(view);
        Bundle bundle = getArguments();
        if (bundle != null) {
            // The flag is read only when arguments exist; when true, the bottom view is removed
            // from the layout.
            isFullScreen = bundle.getBoolean("isFullScreen", false);
            RelativeLayout bottom = (RelativeLayout) view.findViewById(R.id.bottom);
            if (isFullScreen) {
                bottom.setVisibility(View.GONE);
            }
        }
        bindClickListeners();
        // Runs alongside the theme load below; its outcome only affects popups.
        requestKeplerActivities();

        // Needs initLoader, which onCreate builds before this method runs.
        startLoading(true);
        return view;
    }
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both presenters get this fragment as their view.
        moduleLoader = new ModuleListPresenterImpl(this);
        initLoader = new ThemePresenterImpl(this);
    }

    private void showGuideOrPopup() {
        // The "guide_search" flag defaults to false, so the overlay shows until it is tapped, and
        // the tap saves true. Later calls post a secondary popup event instead. The method runs
        // from showModules, refreshDisplayedModules and hideEmpty, so it can run several times in
        // one load.
        if (!SharedPreferencesUtils.getInstance().getBoolean(JDReadApplicationLike.getInstance().getApplication(), "guide_search", false)) {
            guideLayout.setVisibility(View.VISIBLE);
            guideLayout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (clickChecker == null || clickChecker.checkPassedClickInterval()) {
                        guideLayout.setVisibility(View.GONE);
                        SharedPreferencesUtils.getInstance().putBoolean(JDReadApplicationLike.getInstance().getApplication(), "guide_search", true);
                    }
                }
            });
        } else {
            PopupEventPoster.postShowEvent(new BusinessActivitiesPopupWindowShowEvent(PopupWindowQueue.TYPE_SECONDARY));
        }
    }

    private void initViews(View view) {
        swipeToLoadLayout = (SwipeToLoadLayout) view.findViewById(R.id.swipeToLoadLayout);
        recyclerView = (CustomRecyclerViewForScrollListen) view.findViewById(R.id.swipe_target);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);

        swipeToLoadLayout.setOnRefreshListener(refreshListener);
        swipeToLoadLayout.setOnLoadMoreListener(loadMoreListener);
        swipeToLoadLayout.setSwipeTriggerOpenToAnother(swipeTriggerListener);

        scanningImage = (ImageView) view.findViewById(R.id.scanning);
        shoppingImage = (ImageView) view.findViewById(R.id.shopping);
        searchButton = (Button) view.findViewById(R.id.search_btn);
        searchEdit = (EditText) view.findViewById(R.id.search_edit);
        headContainer = (RelativeLayout) view.findViewById(R.id.head_rl);
        headBar = (RelativeLayout) view.findViewById(R.id.head);
        shoppingNumText = (TextView) view.findViewById(R.id.shopping_num);
        headBottomLine = view.findViewById(R.id.head_bottom_line);

        emptyLayout = (EmptyLayout) view.findViewById(R.id.empty_layout);
        guideLayout = view.findViewById(R.id.user_guide_layout);

        // The lists are created before the adapter so that it holds the same displayedModules
        // instance that later code fills.
        loadedModules = new ArrayList<>();
        displayedModules = new ArrayList<>();
        adapter = new BookStoreAdapter(activity, displayedModules);
        recyclerView.setAdapter(adapter);
    }
    /**
     * Skips stopping the indicators only when onAttach has not run yet.
     */
    private void finishLoadingIfAttached() {
        if (activity != null) {
            stopRefreshingOrLoading();
        }
    }
    private void stopRefreshingOrLoading() {
        // Load-more is checked first, and each call clears only one of the two indicators.
        if (swipeToLoadLayout != null && swipeToLoadLayout.isLoadingMore()) {
            swipeToLoadLayout.setLoadingMore(false);
        } else if (swipeToLoadLayout != null && swipeToLoadLayout.isRefreshing()) {
            swipeToLoadLayout.setRefreshing(false);
        }
    }
    protected void enableLoadMore(boolean enable) {
        if (swipeToLoadLayout != null) {
            swipeToLoadLayout.setLoadMoreEnabled(enable);
        }
    }
    protected void enableRefresh(boolean enable) {
        if (swipeToLoadLayout != null) {
            swipeToLoadLayout.setRefreshEnabled(enable);
        }
    }
    /**
     * The flag is inverted: true removes headBar (GONE) and false shows it.
     */
    public void setHeadVisible(boolean visible) {
        if (headBar != null) {
            if (visible) {
                headBar.setVisibility(View.GONE);
            } else {
                headBar.setVisibility(View.VISIBLE);
            }
        }
    }
    private void bindScrollListener() {
        // Installed again on each display refresh. startloadMore turns on the load-more indicator,
        // and scrollDistance feeds the header fade.
        recyclerView.setScrollListener(new ScrollListener() {
            @Override
            public void startloadMore() {
                if (swipeToLoadLayout != null) {
                    swipeToLoadLayout.setLoadingMore(true);
                }
            }

            @Override
            public void scrollDistance() {
                // The fade follows the first item only while it is the first visible position;
                // otherwise the header is fully opaque (ratio 1).
                if (recyclerView.getFirstVisibleItemPostion() == 0 && recyclerView.getLayoutManager() != null) {
                    View view = recyclerView.getLayoutManager1().findViewByPosition(0);
                    if (view == null) {
                        updateTitleAlpha(1);
                    } else {
                        // Negating top gives a distance that is positive once the item has
                        // scrolled up under the header.
                        int dis = view.getTop();
                        dis *= -1;
                        double percent = computeScrollRatio(dis, view.getHeight());
                        updateTitleAlpha(percent);
                    }
                } else {
                    updateTitleAlpha(1);
                }
            }
        });

    }
    /**
     * Ratio of scroll to the part of the item that can pass beneath the header. For example, a 600
     * px item, a 150 px header and a top of -225 give 225 / 450 = 0.5. Items not taller than the
     * header give 1.0.
     */
    private double computeScrollRatio(int scrollDistance, int ImageHeight) {
        int childHeight = ImageHeight;
        // Uses the declared layout-params height of the header, not its measured height.
        int headHeight = headContainer.getLayoutParams().height;
        int detDis = childHeight - headHeight;
        if (detDis <= 0) {
            return 1.0;
        }

        return scrollDistance * 1.0 / detDis;
    }
    private void updateTitleAlpha(double ratio) {
        // Only the upper bound is clamped.
        if (ratio > 1) {
            ratio = 1;
        }
        // Skips repainting only when the header is already opaque and stays opaque, which avoids
        // repeated work while scrolling further down.
        if (ratio != 1.0 || titleAlpha != 1.0) {
            titleAlpha = ratio;
            // For example, ratio 0.25 gives a headBar background alpha of 191, a white container
            // at alpha 63, and white icons (ratio below 0.5) at alpha 63.
            headBar.getBackground().setAlpha((int) (255 * (1.0 - ratio)));
            headContainer.setBackgroundColor(Color.argb((int) (255 * ratio), 255, 255, 255));
            int color = 0;
            if (ratio < 0.5) {
                color = 255;
            }
            scanningImage.setColorFilter(Color.argb((int) (255 * ratio), color, color, color));
            shoppingImage.setColorFilter(Color.argb((int) (255 * ratio), color, color, color));

            // The semi-transparent search background is kept below 0.6, and the gray one from 0.6
            // up.
            if (ratio < 0.6) {// 弹性滑动
                searchEdit.setBackgroundResource(R.drawable.edit_search_bg_alpha50);
            } else {
                searchEdit.setBackgroundResource(R.drawable.edit_search_bg_gray1);
            }
            // The bottom line appears only at exactly 1.0, which the clamp above also yields for
            // larger ratios.
            if(ratio == 1.0){
                headBottomLine.setVisibility(View.VISIBLE);
            }else{
                headBottomLine.setVisibility(View.INVISIBLE);
            }
        }
    }

    private void startLoading(boolean isShowProgress) {
        // Only the initial load and retries pass true; a pull-to-refresh passes false because the
        // swipe layout already shows its own indicator.
        if (isShowProgress) {
            emptyLayout.setErrorType(2);
        }
        initLoader.loadMainTheme();
    }
    @Override
    public void showMainTheme(MainThemeModule res) {
        // Kept so that bindModule can copy its background image onto type 9 modules.
        themeModule = res;
        modules = themeModule.getModules();

        // Only the collected list is cleared; the screen keeps showing the old modules until the
        // next sync into displayedModules.
        loadedModules.clear();

        // A null or empty module list goes straight to the empty state.
        if (modules != null && modules.size() > 0) {
            loadFirstModule();
        } else {
            showEmpty();
        }
    }

    private void loadFirstModule() {
        moduleIndex = 0;
        currentModuleType = modules.get(moduleIndex).getModuleType();

        // The key is PRELOADING_REVERDION_MODULE plus the module id, and "default_modul" is
        // returned when nothing is stored. If the stored value equals the module's
        // contentChangeTime, the third argument is false; otherwise it is true. A null
        // contentChangeTime never matches.
        Boolean isLoading = SharedPreferencesUtils.getInstance().getString(JDReadApplicationLike.getInstance().getApplication(),
                SharedPreferencesConstant.PRELOADING_REVERDION_MODULE + modules.get(moduleIndex).getId(), "default_modul").equals(modules.get(moduleIndex).getContentChangeTime());
        if (isLoading) {
            moduleLoader.loadModuleList(modules.get(moduleIndex).getId(), modules.get(moduleIndex).getModuleType(), false, true, modules.get(moduleIndex).getContentChangeTime());
        } else {
            moduleLoader.loadModuleList(modules.get(moduleIndex).getId(), modules.get(moduleIndex).getModuleType(), true, true, modules.get(moduleIndex).getContentChangeTime());
        }
    }
    @Override
    public void showEmpty() {
        // Indicators are stopped even when allowEmptyState is false and nothing else changes.
        finishLoadingIfAttached();
        if (allowEmptyState) {
            emptyHandled = false;
            // Tapping the empty layout retries the whole theme load with state 2, subject to the
            // tap throttle.
            emptyLayout.setOnLayoutClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (clickChecker == null || clickChecker.checkPassedClickInterval()) {
                        startLoading(true);
                    }
                }
            });
            emptyLayout.setErrorType(1);
        }
    }
    @Override
    public void bindModule(BookStoreChildModule module) {
        // Makes sure each module carries a ModuleBookChild. The inner class needs an enclosing
        // instance, hence the throwaway m.
        if (module.getModuleBookChild() == null) {
            BookStoreChildModule m = new BookStoreChildModule();
            BookStoreChildModule.ModuleBookChild moduleBookChild = m.new ModuleBookChild();
            moduleBookChild.moduleType = currentModuleType;
            module.setModuleBookChild(moduleBookChild);
        } else {
            module.getModuleBookChild().moduleType = currentModuleType;
        }
        // The layout kind comes from getModuleLayoutType; for example, type 6 gives ftype 2.
        module.getModuleBookChild().ftype = getModuleLayoutType(currentModuleType);
        module.setModuleType(currentModuleType);
        // Only type 9 modules take the theme's full background image, and only when it is
        // non-empty.
        if (currentModuleType == 9 && !TextUtils.isEmpty(themeModule.getBackgroundImgAll())) {
            module.setBackgroundImgAll(themeModule.getBackgroundImgAll());
        }
        // Modules with no link children, no result entries and no list are dropped, but the chain
        // below still moves on.
        if (module.getModuleLinkChildList() != null || (module.getResultList() != null && module.getResultList().size() > 0) || module.getList() != null) {
            loadedModules.add(module);
        }

        // Advancing here and requesting the next module keeps the requests strictly one after
        // another, in theme order.
        moduleIndex++;
        if (moduleIndex < modules.size()) {
            currentModuleType = modules.get(moduleIndex).getModuleType();

            Boolean isLoading = SharedPreferencesUtils.getInstance().getString(JDReadApplicationLike.getInstance().getApplication(),
                    SharedPreferencesConstant.PRELOADING_REVERDION_MODULE + modules.get(moduleIndex).getId(), "default_modul").equals(modules.get(moduleIndex).getContentChangeTime());
            if (isLoading) {
                moduleLoader.loadModuleList(modules.get(moduleIndex).getId(), modules.get(moduleIndex).getModuleType(), false, true, modules.get(moduleIndex).getContentChangeTime());// 加载模块接口
            } else {
                moduleLoader.loadModuleList(modules.get(moduleIndex).getId(), modules.get(moduleIndex).getModuleType(), true, true, modules.get(moduleIndex).getContentChangeTime());//加载模块接口
            }

            // Trace: after the fourth module is bound, moduleIndex is 4, so from then on each bind
            // also refreshes the screen, letting early modules appear before the rest arrive.
            if (moduleIndex > 3) {
                refreshDisplayedModules();
            }
        } else {
            // The last module has been handled, so the full display is finalized.
            showModules();
        }
    }
    @Override
    public void showEmpty2() {
        // Skips a module without adding anything, while still requesting the next one or finishing
        // the display.
        moduleIndex++;
        if (moduleIndex < modules.size()) {
            currentModuleType = modules.get(moduleIndex).getModuleType();
            Boolean isLoading = SharedPreferencesUtils.getInstance().getString(JDReadApplicationLike.getInstance().getApplication(),
                    SharedPreferencesConstant.PRELOADING_REVERDION_MODULE + modules.get(moduleIndex).getId(), "default_modul").equals(modules.get(moduleIndex).getContentChangeTime());
            if (isLoading) {
                moduleLoader.loadModuleList(modules.get(moduleIndex).getId(), modules.get(moduleIndex).getModuleType(), false, true, modules.get(moduleIndex).getContentChangeTime());// 加载模块接口
            } else {
                moduleLoader.loadModuleList(modules.get(moduleIndex).getId(), modules.get(moduleIndex).getModuleType(), true, true, modules.get(moduleIndex).getContentChangeTime());//加载模块接口
            }
        } else {
            showModules();
        }
    }
    /**
     * Final sync after the chain: it sets state 4, copies all collected modules to the adapter and
     * stops any indicator.
     */
    private void showModules() {
        showGuideOrPopup();
        bindScrollListener();
        emptyLayout.setErrorType(4);
        displayedModules.clear();
        displayedModules.addAll(loadedModules);
        adapter.notifyDataSetChanged();
        finishLoadingIfAttached();
    }
    /**
     * Same as showModules but leaves the indicators running, since more modules are still being
     * requested.
     */
    private void refreshDisplayedModules() {
        showGuideOrPopup();
        bindScrollListener();
        emptyLayout.setErrorType(4);

        displayedModules.clear();
        displayedModules.addAll(loadedModules);

        adapter.notifyDataSetChanged();
    }
    @Override
    public void showModuleDetail(BookStoreChildModule detail) {
        // Incremented before the null check, so a null detail still moves paging forward.
        pageIndex++;// 加载成功后

        if (pageIndex == 2) {
            emptyLayout.setErrorType(4);
        }

        if (detail != null) {
            // Every paged entry becomes moduleType 12, and only the first one after a reset also
            // carries isFisrtForYou.
            if (firstForYou && pageIndex == 2) {
                firstForYou = false;

                BookStoreChildModule m = new BookStoreChildModule();
                BookStoreChildModule.ModuleBookChild moduleBookChild = m.new ModuleBookChild();
                moduleBookChild.moduleType = 12;
                moduleBookChild.isFisrtForYou = true;
                detail.setModuleBookChild(moduleBookChild);

                loadedModules.add(detail);
            } else {
                BookStoreChildModule m = new BookStoreChildModule();
                BookStoreChildModule.ModuleBookChild moduleBookChild = m.new ModuleBookChild();
                moduleBookChild.moduleType = 12;
                detail.setModuleBookChild(moduleBookChild);

                loadedModules.add(detail);
            }
        }

        // No content at all and no refresh under way falls back to the empty state.
        if (loadedModules.size() == 0 && !swipeToLoadLayout.isRefreshing()) {
            showEmpty();
        } else if (loadedModules.size() > 0) {
            if (detail != null) {
                // The new entry is appended directly to both lists instead of syncing them, so
                // earlier entries stay in place.
                displayedModules.add(detail);
            }
            // Paging stops when the entry reports its last page (for example, currentPage 3 of
            // totalPage 3); otherwise load-more is re-enabled.
            if (detail != null && detail.getCurrentPage() == detail.getTotalPage()) {
                enableLoadMore(false);// 关闭加载
            } else {
                enableLoadMore(true);// 打开加载
            }
            adapter.notifyDataSetChanged();
        }

        finishLoadingIfAttached();
    }
    @Override
    public void hideEmpty() {
        showGuideOrPopup();
        allowEmptyState = false;
        // A failure on the first page: during a refresh, a toast says data refresh failed;
        // otherwise the layout goes to state 4. Any later paging failure shows a toast saying data
        // load failed.
        if (pageIndex == 1 && !swipeToLoadLayout.isLoadingMore()) {
            if (swipeToLoadLayout.isRefreshing()) {
                ToastUtil.showToast(activity, "数据刷新失败");
            } else {
                emptyLayout.setErrorType(4);
            }
        } else {
            ToastUtil.showToast(activity, "数据加载失败");
        }

        // allowEmptyState was just cleared, so this showEmpty call only stops indicators. When
        // content exists, whatever was collected is shown.
        if (loadedModules.size() == 0 && !swipeToLoadLayout.isLoadingMore()) {
            showEmpty();
        } else if (loadedModules.size() > 0) {
            displayedModules.clear();
            displayedModules.addAll(loadedModules);
            adapter.notifyDataSetChanged();
        }

        finishLoadingIfAttached();
    }

    private void bindClickListeners() {
        scanningImage.setOnClickListener(this);
        shoppingImage.setOnClickListener(this);
        searchButton.setOnClickListener(this);
        searchEdit.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // One throttle check guards every header control. The strings passed to onActionClick mean
        // scan, cart and search box.
        if (clickChecker == null || clickChecker.checkPassedClickInterval()) {
            Intent intent = null;
            switch (v.getId()) {
                case R.id.scanning:
                    StatisticsUtils.getInstance().onActionClick(activity, 1, "扫一扫");
                    startScanner();
                    break;
                case R.id.shopping:
                    StatisticsUtils.getInstance().onActionClick(activity, 1, "购物车");
                    intent = new Intent(activity, BookCartActivity.class);
                    StatisticsUtils.getInstance().setIntentStatistic(intent);
                    startActivity(intent);
                    break;
                case R.id.search_btn:
                case R.id.search_edit:
                    StatisticsUtils.getInstance().onActionClick(activity, 1, "搜索框");
                    intent = new Intent(activity, SearchActivity.class);
                    StatisticsUtils.getInstance().setIntentStatistic(intent);
                    // Search opens on tab 1, the same tab the scan result uses.
                    intent.putExtra("tab", 1);
                    startActivity(intent);
                    break;
                default:
                    break;
            }
        }
    }

    private void startScanner() {
        // The enterprise build logs a different statistics event from the consumer build.
        if(JDReadApplicationLike.getInstance().getVersionStatus() == LauncherActivity.VERSION_ENTERPRISE){
            AppStatisticsManager.onEvent(activity, R.string.sta_tob_event_bookstore_zxing);
        }else{
            AppStatisticsManager.onEvent(activity, R.string.sta_toc_event_bookstore_zxing);
        }
        Intent intent = new Intent();
        intent.setClass(activity, MipcaCaptureActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // The result comes back through onActivityResult under REQUEST_CODE_SCAN.
        startActivityForResult(intent, REQUEST_CODE_SCAN);
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful scan is handled: its "result" extra is forwarded to search tab 1, and
        // cancelled scans are ignored.
        if (requestCode == REQUEST_CODE_SCAN) {
            if (resultCode == Activity.RESULT_OK) {
                Bundle bundle = data.getExtras();
                String scanResult = bundle.getString("result");
                Intent intent = new Intent(activity, SearchActivity.class);
                intent.putExtra("tab", 1);
                intent.putExtra("result", scanResult);
                startActivity(intent);
            }
        }
    }
    @Override
    public void onResume() {
        super.onResume();
        // A listener is registered again on every resume so that the badge reflects cart changes
        // made on other screens.
        refreshBookCartBadge();
    }
    //获取购物车的图书数量,设置标记数
    public void refreshBookCartBadge() {
        BookCartManager.getInstance().registerCartCountListener(activity, new CartCountListener() {
            @Override
            public void onCountChanged(int count) {
                // Badge examples: 0 hides it with empty text, 7 shows "7" on the single bubble, 42
                // shows "42" on the double bubble, and 150 shows "99+" on the double bubble.
                if (count > 0) {
                    shoppingNumText.setVisibility(View.VISIBLE);
                } else {
                    shoppingNumText.setVisibility(View.GONE);
                }

                if (count > 0 && count < 100) {
                    shoppingNumText.setText(count + "");
                } else if (count > 99) {
                    shoppingNumText.setText("99+");
                } else {
                    shoppingNumText.setText("");
                }

                if (count > 9) {
                    shoppingNumText.setBackgroundResource(R.mipmap.bookstore_bubble_double_bg);
                } else if (count <= 9) {
                    shoppingNumText.setBackgroundResource(R.mipmap.bookstore_bubble_single_bg);
                }
            }
        });
    }
    public void loadMore() {
        // Requests page pageIndex with 15 entries; a success arrives in showModuleDetail and a
        // failure in hideEmpty.
        adapter.setScrolling(true);
        moduleLoader.saveModule(pageIndex, pageSize, null);
    }

    public void reloadFromStart() {
        // Paging restarts at page 1, and the next first entry is marked again.
        pageIndex = 1;
        firstForYou = true;
        startLoading(false);
    }

    private int getModuleLayoutType(int moduleType) {
        // Types 1, 2, 3, 4, 5, 9 and 11 map to layout 1; types 6, 7 and 10 map to layout 2; every
        // other type, including 12, maps to 0.
        if (moduleType == 1 || moduleType == 5 || moduleType == 9 || moduleType == 11) {
            return 1;
        }

        if (moduleType == 4) {
            return 1;
        }

        if (moduleType == 2 || moduleType == 3) {
            return 1;
        }
        if (moduleType == 10 || moduleType == 6 || moduleType == 7) {
            return 2;
        }

        return 0;
    }

    private void requestKeplerActivities() {
        WebRequestHelper.post(URLText.JD_BOOK_STORE_URL, RequestParamsPool.getKeplerActivitysParams(), new ResponseCallback() {

            @Override
            public void onSuccess(String response) {
                Date date = new Date();
                MZLog.eOutConsole(TAG, "getKeplerActivity time:[" + date.toLocaleString() + "]");
                MZLog.eOutConsole(TAG, "getKeplerActivity    result:[" + response + "]");
                try {
                    // A parse error or a null code lands in the catch below, which posts the same
                    // fallback event.
                    KeplerActivitysResultBean bean = GsonUtils.fromJson(response, KeplerActivitysResultBean.class);
                    String modified = SharedPreferencesUtils.getInstance().getString(getActivity(), "kepler_activitys");
                    // The popup needs the fragment to be visible when the response arrives, code
                    // "0" and a message. It shows when nothing is stored or when the stored
                    // modified value differs, so the same campaign is not shown twice. When the
                    // message matches the stored one, nothing is posted at all.
                    if(isVisible() && bean != null && bean.getCode().equals("0") && bean.getKplMsg() != null){
                        if (TextUtils.isEmpty(modified)) {
                            showKeplerPopup(bean);
                        } else {
                            if (!modified.equals(bean.getKplMsg().getModified())) {
                                showKeplerPopup(bean);
                            }
                        }
                    }else{
                        //弹窗显示
                        EventBus.getDefault().post(new CheckOperatingWindowEvent());
                    }
                } catch (Exception e) {
                    // Any exception is treated like a failed request.
                    e.printStackTrace();
                    //弹窗显示
                    EventBus.getDefault().post(new CheckOperatingWindowEvent());
                }
            }

            // A network failure also posts the event that checks the operating window.
            @Override
            public void onFailed() {
                //弹窗显示
                EventBus.getDefault().post(new CheckOperatingWindowEvent());
            }

            // A login demand is ignored, so no popup event is posted.
            @Override
            public void onNeedLogin() {
            }
        });
    }

    private void showKeplerPopup(KeplerActivitysResultBean bean) {
        CustomPopupWindow window = new CustomPopupWindow(getActivity(), bean);
        // The popup is anchored to headContainer at 0,0, and its modified value is saved right
        // after showing so that the check above can suppress repeats.
        window.showAtLocation(headContainer, Gravity.NO_GRAVITY, 0, 0);
        SharedPreferencesUtils.getInstance().putString(getActivity(), "kepler_activitys", bean.getKplMsg().getModified());
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

        // Page-time statistics follow tab visibility: start when shown and end when hidden, each
        // with the event id for the build type.
        if (!hidden) {
            if(JDReadApplicationLike.getInstance().getVersionStatus() == LauncherActivity.VERSION_ENTERPRISE){
                AppStatisticsManager.onPageStart(getActivity(), R.string.sta_tob_bookstore);
            }else{
                AppStatisticsManager.onPageStart(getActivity(), R.string.sta_toc_bookstore);
            }
        } else {
            if(JDReadApplicationLike.getInstance().getVersionStatus() == LauncherActivity.VERSION_ENTERPRISE){
                AppStatisticsManager.onPageEnd(getActivity(), R.string.sta_tob_bookstore);
            }else{
                AppStatisticsManager.onPageEnd(getActivity(), R.string.sta_toc_bookstore);
            }
        }
    }
}
