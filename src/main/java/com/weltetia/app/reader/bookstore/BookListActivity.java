/*
 * Shows a paged list of books in one of two modes chosen by the "type" extra: a category list
 * (type 2) queried by category id with a sort order and a toggle flag, or a module list driven by
 * a serialized module object. Every request goes through BookModulePresenter with the current page
 * and a page size of 20, and the presenter answers through the LoadingView callbacks. In those
 * callbacks, showError parses the response JSON; on code "0" it advances page and hands the
 * results to showBooks, while showLoading shows a failure or retry state. The page field is shared
 * state: fresh loads reset it to 1 and only a successful response increments it, so loadMore
 * always asks for the page after the last one received. Scrolling to the bottom, the footer "more"
 * button and the retry taps all lead back into these same load methods.
 */
package com.weltetia.app.reader.bookstore;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.aspsine.swipetoloadlayout.OnLoadMoreListener;
import com.aspsine.swipetoloadlayout.OnRefreshListener;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.weltetia.app.reader.LauncherActivity;
import com.weltetia.app.reader.R;
import com.weltetia.app.reader.application.JDReadApplicationLike;
import com.weltetia.app.reader.bookstore.adapter.BookListAdapter;
import com.weltetia.app.reader.bookstore.presenter.BookModulePresenter;
import com.weltetia.app.reader.bookstore.presenter.BookModulePresenterImpl;
import com.weltetia.app.reader.bookstore.view.LoadingView;
import com.weltetia.app.reader.entity.bookstore.BookStoreChildModule;
import com.weltetia.app.reader.entity.bookstore.RecommendBook;
import com.weltetia.app.reader.utils.AppSwitchManage;
import com.weltetia.app.reader.utils.CheckClickWithTimeImpl;
import com.weltetia.app.reader.utils.ICheckClickWithTime;
import com.weltetia.sdk.jdreader.common.base.base.BaseActivityWithTopBar;
import com.weltetia.sdk.jdreader.common.base.utils.AppStatisticsManager;
import com.weltetia.sdk.jdreader.common.base.utils.GsonUtils;
import com.weltetia.sdk.jdreader.common.base.utils.NetWorkUtils;
import com.weltetia.sdk.jdreader.common.base.utils.SharedPreferences.SharedPreferencesUtils;
import com.weltetia.sdk.jdreader.common.base.utils.ToastUtil;
import com.weltetia.sdk.jdreader.common.base.utils.statistics.StatisticsUtils;
import com.weltetia.sdk.jdreader.common.base.view.EmptyLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 书籍列表
 */
public class BookListActivity extends BaseActivityWithTopBar implements LoadingView {

    /**
     * Values compared against the "type" extra; TYPE_SAY adds the module note as a list header,
     * while the category branch checks the literal 2 rather than TYPE_CATEGORY.
     */
    public static final int TYPE_SAY = 1;
    public static final int TYPE_CATEGORY = 2;
    private RelativeLayout searchLayout;
    /**
     * The raw "moduletype" extra, read only by getStatisticsTag, which reduces it in place when it
     * is above 100.
     */
    private int moduleType;
    protected SwipeToLoadLayout swipeToLoadLayout;

    private ListView listView;
    private EmptyLayout emptyLayout;
    private BookModulePresenter presenter;

    /**
     * Stays -1 when the extra is absent. A value of 2 selects category mode and 10 marks
     * special-price books in the detail intent. Every other value selects module mode, and the
     * value is also passed to the adapter.
     */
    private int type = -1;

    /**
     * The single list handed to the adapter. It is cleared only when a page-1 response arrives and
     * is otherwise appended to, so the adapter keeps the same list instance throughout.
     */
    private List<RecommendBook> books = new ArrayList<>();

    /**
     * The next page to request. It starts at 1, loadFirstCatPage and refresh reset it to 1, and
     * showError increments it after each successful response.
     */
    private int page = 1;
    private int pageSize = 20;

    protected OnLoadMoreListener loadMoreListener = new OnLoadMoreListener() {
        @Override
        public void onLoadMore() {
            loadMore();
        }
    };

    protected OnRefreshListener refreshListener = new OnRefreshListener() {
        @Override
        public void onRefresh() {
            refresh();
        }
    };

    private BookListAdapter adapter;

    private TextView hotTv, newTv, salesTv;

    private LinearLayout checkFluntLayout;

    /**
     * A value of -1 means no category; in category mode nothing is loaded at startup unless the
     * intent supplied a category id.
     */
    private long catId = -1;

    /**
     * A flag sent with every category request; the check layout flips it, swaps its icon and
     * reloads from page 1.
     */
    private boolean flunt = false;
    private ImageView selectFluntIcon;
    private BookStoreChildModule.ModuleBookChild module;
    private String appLink;
    /**
     * Copied from the module. A value of 1 adds a "more" footer once the last page arrives, and
     * showMoreType then chooses gotoAppNative (0) or initCategoryBookList (1) for appLink.
     */
    private int showMoreStatus;
    private int showMoreType;
    /**
     * The sort code sent with category requests: 3 for the hot tab (the default), 4 for newest and
     * 1 for sales.
     */
    private int sortType = 3;//排序

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_book_list);
        // The presenter is created before any load, because both branches below may request data
        // at once.
        presenter = new BookModulePresenterImpl(this);
        initViews();
        Intent intent = getIntent();
        if (intent != null) {
            moduleType = intent.getIntExtra("moduletype", -1);
            type = intent.getIntExtra("type", -1);
            // Category mode: the title, category id and end flag come from the intent. A catType
            // of 1 hides the toggle and turns off badges; any other value may show the one-time
            // guide.
            if (type == 2) {
                searchLayout.setVisibility(View.VISIBLE);
                String title = intent.getStringExtra("title");
                catId = intent.getLongExtra("catId", -1);
                int isEnd = intent.getIntExtra("catType", 0);
                if (!TextUtils.isEmpty(title)) {
                    getTopBarView().setTitle(title);
                } else {
                    getTopBarView().setTitle(getString(R.string.app_name));
                }
                StatisticsUtils.getInstance().onCreat(this, title + "P");
                StatisticsUtils.getInstance().setDefaultAction(this, 0, "热门");

                if (isEnd == 1) {
                    checkFluntLayout.setVisibility(View.GONE);
                    showIndex = false;
                } else {
                    showUserGuide();
                }
                if (catId != -1) {
                    loadFirstCatPage();
                }
            } else {
                searchLayout.setVisibility(View.GONE);
                showIndex = false;
                module = (BookStoreChildModule.ModuleBookChild) intent.getSerializableExtra("module");
                if (module != null) {
                    String title;
                    // A literal "null" show name is treated like an empty one and falls back to
                    // the app name.
                    if (TextUtils.isEmpty(module.showName) || "null".equals(module.showName)) {
                        title = getString(R.string.app_name);
                    } else {
                        title = module.showName;
                    }
                    getTopBarView().setTitle(title);
                    // Only the statistics page name is cut to five characters; the top bar keeps
                    // the full title. For example, a seven-character title is shown in full but
                    // logged as its first five characters plus "P".
                    if (title.length() > 5) {
                        title = title.substring(0, 5);
                    }
                    StatisticsUtils.getInstance().onCreat(this, title + "P");
                    showMoreStatus = module.showMoreStatus;
                    showMoreType = module.showMoreType;
                    appLink = module.appLink;

                    // The note header is added before any adapter exists, which is why item-click
                    // positions must be shifted by the header count.
                    if (type == TYPE_SAY && !TextUtils.isEmpty(module.note)) {
                        View headView = LayoutInflater.from(this).inflate(R.layout.item_book_list_say, null);
                        TextView say = (TextView) headView.findViewById(R.id.edit_say);
                        say.setText(module.note);
                        listView.addHeaderView(headView);
                    }
                    if (module != null) {
                        loadModulePage();
                    }else {
                        finish();
                    }
                }
            }
        } else {
            // Without an intent there is nothing to load, so the screen closes.
            finish();
        }
    }

    private void initViews() {
        emptyLayout = (EmptyLayout) findViewById(R.id.empty_layout);
        searchLayout = (RelativeLayout) findViewById(R.id.search_layout);
        hotTv = (TextView) findViewById(R.id.hot_tv);
        newTv = (TextView) findViewById(R.id.new_tv);
        salesTv = (TextView) findViewById(R.id.sales_tv);
        checkFluntLayout = (LinearLayout) findViewById(R.id.check_flunt);
        selectFluntIcon = (ImageView) findViewById(R.id.select_flunt);
        checkFluntLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // clickChecker debounces taps, and a tap inside its interval is ignored.
                if (clickChecker == null || clickChecker.checkPassedClickInterval()) {
                    if (flunt) {
                        flunt = false;
                        selectFluntIcon.setImageResource(R.mipmap.select_nor);
                    } else {
                        flunt = true;
                        selectFluntIcon.setImageResource(R.mipmap.select);
                    }
                    loadFirstCatPage();
                }
            }
        });
        hotTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickChecker == null || clickChecker.checkPassedClickInterval()) {
                    StatisticsUtils.getInstance().onActionClick(BookListActivity.this, 0, "热门");
                    // Tapping the tab that is already active does nothing. Otherwise the three
                    // tabs are recoloured so only the chosen one is red, and the list restarts
                    // from page 1.
                    if (sortType != 3) {
                        sortType = 3;
                        hotTv.setTextColor(getResources().getColor(R.color.red_main));
                        newTv.setTextColor(getResources().getColor(R.color.text_main));
                        salesTv.setTextColor(getResources().getColor(R.color.text_main));
                        loadFirstCatPage();
                    }
                }
            }
        });
        newTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickChecker == null || clickChecker.checkPassedClickInterval()) {
                    StatisticsUtils.getInstance().onActionClick(BookListActivity.this, 0, "最新");
                    if (sortType != 4) {
                        sortType = 4;
                        hotTv.setTextColor(getResources().getColor(R.color.text_main));
                        newTv.setTextColor(getResources().getColor(R.color.red_main));
                        salesTv.setTextColor(getResources().getColor(R.color.text_main));
                        loadFirstCatPage();
                    }
                }
            }
        });
        salesTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickChecker == null || clickChecker.checkPassedClickInterval()) {
                    StatisticsUtils.getInstance().onActionClick(BookListActivity.this, 0, "销量");
                    if (sortType != 1) {
                        sortType = 1;
                        hotTv.setTextColor(getResources().getColor(R.color.text_main));
                        newTv.setTextColor(getResources().getColor(R.color.text_main));
                        salesTv.setTextColor(getResources().getColor(R.color.red_main));
                        loadFirstCatPage();
                    }
                }
            }
        });

        swipeToLoadLayout = (SwipeToLoadLayout) findViewById(R.id.swipeToLoadLayout);
        listView = (ListView) findViewById(R.id.swipe_target);
        // Only load-more is wired up here; pull-to-refresh stays off.
        swipeToLoadLayout.setRefreshEnabled(false);
        swipeToLoadLayout.setLoadMoreEnabled(true);
        swipeToLoadLayout.setOnLoadMoreListener(loadMoreListener);

        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // 当不滚动时
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    // 判断滚动到底部
                    if (view.getLastVisiblePosition() == view.getCount() - 1) {
                        // When the list is idle, its last item is visible and it cannot scroll
                        // further down, this puts the swipe layout into its loading-more state
                        // without a pull gesture.
                        if (!ViewCompat.canScrollVertically(view, 1)) {
                            swipeToLoadLayout.setLoadingMore(true);
                        }
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                                 int totalItemCount) {
            }
        });

        emptyLayout.setOnLayoutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the empty layout retries a module load at the current page, whichever
                // mode is active.
                if (clickChecker.checkPassedClickInterval()) {
                    loadModulePage();
                }
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent,
                                    View view,
                                    int position, long id) {
                // Any exception from building or starting the detail screen is caught and printed,
                // so one bad tap does not end the screen.
                try {
                    if (clickChecker.checkPassedClickInterval()) {
                        if (!NetWorkUtils.isNetworkAvailable(BookListActivity.this)) {
                            ToastUtil.showToast(BookListActivity.this, getString(R.string.network_not_find));
                            return;
                        }

                        // ListView positions include header views, so the offset is removed; a tap
                        // on the header becomes negative and is ignored below.
                        if (listView.getHeaderViewsCount() > 0) {
                            position = position - listView.getHeaderViewsCount();
                        }

                        if (position >= 0) {
                            StatisticsUtils.getInstance().onActionClick(BookListActivity.this, 0, "图书" + (position + 1));
                            Intent intent = new Intent(BookListActivity.this, BookDetailActivity.class);
                            // For example, with the note header present, a tap at position 3 opens
                            // books.get(2) and is logged as 图书3.
                            intent.putExtra("bookId", books.get(position).ebookId);
                            if (module != null) {
                                intent.putExtra("moduleId", String.valueOf(module.id));
                                intent.putExtra("moduleName", module.showName);
                            }

                            //更多特价，添加特价标识
                            if (type == 10) {
                                intent.putExtra("type", "specialPrice");
                            }
                            // This screen's statistics flag is carried into the detail intent only
                            // when it is set.
                            if (StatisticsUtils.getInstance().getIntentStatistic(BookListActivity.this)) {
                                StatisticsUtils.getInstance().setIntentStatistic(intent);
                            }
                            startActivity(intent);
                            overridePendingTransition(R.anim.bottom_in, 0);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 用户引导
     */
    private void showUserGuide() {
        // The guide stays visible until it is tapped; the tap stores "guide_changdu" as true, and
        // the guide is not shown again while that flag stays set.
        if (!SharedPreferencesUtils.getInstance().getBoolean(JDReadApplicationLike.getInstance().getApplication(), "guide_changdu", false)) {
            final View guideLayout = findViewById(R.id.user_guide_layout);
            guideLayout.setVisibility(View.VISIBLE);
            guideLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (clickChecker == null || clickChecker.checkPassedClickInterval()) {
                        guideLayout.setVisibility(View.GONE);
                        SharedPreferencesUtils.getInstance().putBoolean(JDReadApplicationLike.getInstance().getApplication(), "guide_changdu", true);
                    }
                }
            });
        }
    }

    /**
     * Starts a category list over. Setting page back to 1 makes the next successful response clear
     * books, and the request uses the current sort and toggle.
     */
    private void loadFirstCatPage() {
        page = 1;
        emptyLayout.setErrorType(2);
        presenter.loadModuleBooks(page, pageSize, catId, sortType, flunt);
    }

    /**
     * Requests the module list for the current page. That page stays wherever the last response
     * left it, because nothing resets it here.
     */
    private void loadModulePage() {
        emptyLayout.setErrorType(2);
        presenter.updateModuleBook(page, pageSize, module);
    }

    /**
     * Controls whether the adapter shows badges. It is read only when the adapter is created, so
     * later changes do not reach an existing adapter.
     */
    private boolean showIndex = true;

    @Override
    public void showError(String error) {
        // Receives the presenter's response text, not only errors, and parses it as a
        // BookStoreChildModule. Code "0" is handled as a page of data; anything else, including
        // text that does not parse, goes to showLoading's failure display.
        emptyLayout.setErrorType(4);
        stopLoading();
        BookStoreChildModule bean = GsonUtils.fromJson(error, BookStoreChildModule.class);
        if (bean != null && "0".equals(bean.getCode())) {
            // Here page is still the requested page, so only a first-page response clears old
            // results; incrementing it afterwards makes loadMore ask for the following page.
            if(page == 1){
                books.clear();
            }
            page += 1;
            // Reaching the last page turns load-more off and, when the module asks for it, adds a
            // footer with a more button. For example, currentPage 3 of totalPage 3 turns load-more
            // off, while 2 of 3 keeps it on.
            if (bean.getCurrentPage() == bean.getTotalPage()) {
                swipeToLoadLayout.setLoadMoreEnabled(false);
                if(showMoreStatus == 1){
                    View footView = LayoutInflater.from(this).inflate(R.layout.listview_footview_more, null);
                    listView.addFooterView(footView);
                    View button = footView.findViewById(R.id.more_btn);
                    button.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (clickChecker == null || clickChecker.checkPassedClickInterval()) {
                                // The event name is prefixed by the enterprise or consumer version
                                // and suffixed by getStatisticsTag, which may reduce moduleType on
                                // its first call.
                                if (JDReadApplicationLike.getInstance().getVersionStatus() == LauncherActivity.VERSION_ENTERPRISE) {
                                    AppStatisticsManager.onEvent(BookListActivity.this, "android_ToB_书店_" + getStatisticsTag());
                                } else {
                                    AppStatisticsManager.onEvent(BookListActivity.this, "android_ToC_书店_" + getStatisticsTag());
                                }
                                if(showMoreType == 0){
                                    AppSwitchManage.getInstance().gotoAppNative(BookListActivity.this, appLink);
                                }else if(showMoreType == 1){
                                    AppSwitchManage.getInstance().initCategoryBookList(BookListActivity.this, appLink);
                                }
                            }
                        }
                    });
                }
                if(type != 2){
                    RecommendBook book = new RecommendBook();
                    book.name = "查看其他";
                }
            } else {
                swipeToLoadLayout.setLoadMoreEnabled(true);
            }

            showBooks(bean);
        } else {
            showLoading();
        }

    }

    private void showBooks(BookStoreChildModule bean) {

        // Non-empty results are appended to books. The adapter is created when the first data
        // arrives and is only notified after that.
        if(bean.getResultList() != null && bean.getResultList().size()>0 ){
            books.addAll(bean.getResultList());

            if (adapter == null) {
                adapter = new BookListAdapter(this, books, type);
                adapter.setShowBadge(showIndex);
                listView.setAdapter(adapter);
            } else {
                adapter.notifyDataSetChanged();
            }

        } else if (bean.getCurrentPage() < bean.getTotalPage() && (bean.getBookList() == null || bean.getBookList().size() == 0)) {
            // This branch runs when no results arrived, more pages remain and the response's book
            // list is also empty; it skips the empty page by loading the next one at once. Because
            // showError has already advanced page, an empty page 1 of 3 leads straight to a
            // request for page 2.
            swipeToLoadLayout.setLoadingMore(true);
            loadMore();
        } else if (bean.getCurrentPage() == bean.getTotalPage() && books != null && books.size() == 0) {

            // The empty message appears only when the last page came back empty and nothing was
            // collected before.
            emptyLayout.setAlertText("没有书籍信息");
            emptyLayout.setImageStatus(R.mipmap.lackofbooks, null);
            emptyLayout.setErrorType(3);

        }
    }

    @Override
    public void showLoading() {
        // Serves as the failure display and first stops any load spinner. A failed first page gets
        // a full-screen network error whose retry matches the mode; a failed later page only shows
        // a toast and keeps the current list.
        stopLoading();
        if (page == 1) {
            View.OnClickListener listener;
            if (type == 2) {
                listener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (clickChecker.checkPassedClickInterval()) {
                            loadFirstCatPage();
                        }
                    }
                };
            } else {
                listener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (clickChecker == null || clickChecker.checkPassedClickInterval()) {
                            loadModulePage();
                        }
                    }
                };
            }
            emptyLayout.setImageStatus(R.mipmap.pic_internet_error, listener);
            emptyLayout.setErrorType(1);

        } else {
            ToastUtil.showToast(this, "数据获取失败");
        }
    }


    /**
     * Created with the instance, before onCreate, so it is already set when any listener runs.
     */
    ICheckClickWithTime clickChecker = new CheckClickWithTimeImpl();

    /**
     * Restarts from page 1, using the category request only in category mode with a valid id and
     * the module request otherwise.
     */
    public synchronized void refresh() {

        page = 1;
        if (type == 2 && catId!= -1) {
            presenter.loadModuleBooks(page, pageSize, catId,sortType, flunt);
        } else {
            presenter.updateModuleBook(page, pageSize, module);
        }
    }

    /**
     * Requests the page stored in page, which showError advanced after the previous success; it
     * chooses the request type the same way refresh does.
     */
    public synchronized void loadMore() {

        if (type == 2 && catId != -1) {
            presenter.loadModuleBooks(page, pageSize, catId, sortType, flunt);
        }else {
            presenter.updateModuleBook(page, pageSize, module);
        }
    }


    private void stopLoading() {
        // Loading-more is checked first, so if both states were set, only loading-more is cleared
        // by this call.
        if (swipeToLoadLayout != null && swipeToLoadLayout.isLoadingMore()) {
            swipeToLoadLayout.setLoadingMore(false);
        } else if (swipeToLoadLayout != null && swipeToLoadLayout.isRefreshing()) {
            swipeToLoadLayout.setRefreshing(false);
        }
    }

    /**
     * Maps moduleType to the suffix of the more-button event name. Values above 100 are reduced to
     * their last two digits, which serve as both lastCount and the case value; for example, 211
     * gives case 11 with lastCount 11, and 305 gives case 5. The field is changed in place, so
     * later calls see the reduced value. Unknown values return an empty string.
     */
    private String getStatisticsTag() {
        int lastCount = 0;
        if (moduleType > 100) {
            lastCount = moduleType % 100;
            moduleType -= moduleType / 100 * 100;
        }
        switch (moduleType) {
            case 1:
                return "_广告模块-轮播_专题详情_查看更多button";
            case 2:
                return "_广告模块-单条_专题详情_查看更多button";
            case 3:
                return "_广告模块-固定2个_专题详情_查看更多button";
            case 4:
                return "_广告模块-热门推荐_专题详情_查看更多button";
            case 5:
                return "_广告模块-阅读快报_快报详情_查看更多button";
            case 6:
                return "_推荐模块-公共_专题详情_查看更多button";
            case 7:
                return "_推荐模块-名人书单_专题详情_查看更多button";
            case 11:
                return "_自定义模块-5个_第+" + lastCount + "个圈_查看更多button";
            default:
                return "";
        }
    }

}
