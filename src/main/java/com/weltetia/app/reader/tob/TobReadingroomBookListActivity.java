/*
 * Shows a list of reading-room books, chosen by the "type" extra of the launching intent. onCreate
 * wires up the swipe layout, the list and its adapter, then starts either the paged hot-books
 * request or a single module request. Both callbacks append rows to the shared list, notify the
 * adapter, stop the swipe spinner and set the EmptyLayout state. Reaching the bottom of the list
 * triggers load-more, but only the hot-books type answers it with a new page; currentPage tracks
 * the page and noMore stops paging. Tapping a row opens the book detail screen with the book id,
 * column id and type.
 */
package com.weltetia.app.reader.tob;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewCompat;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.aspsine.swipetoloadlayout.OnLoadMoreListener;
import com.aspsine.swipetoloadlayout.OnRefreshListener;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.weltetia.app.reader.R;
import com.weltetia.app.reader.bookstore.BookDetailActivity;
import com.weltetia.app.reader.entity.tob.ReadingroomBookListEntity;
import com.weltetia.app.reader.entity.tob.ReadingroomFrameworkEntity;
import com.weltetia.app.reader.utils.CheckClickWithTimeImpl;
import com.weltetia.app.reader.utils.ICheckClickWithTime;
import com.weltetia.app.reader.utils.ImageConfigUtils;
import com.weltetia.sdk.jdreader.common.base.base.BaseActivityWithTopBar;
import com.weltetia.sdk.jdreader.common.base.imageloader.ImageLoader;
import com.weltetia.sdk.jdreader.common.base.network_framework.ResponseCallback;
import com.weltetia.sdk.jdreader.common.base.network_framework.WebRequestHelper;
import com.weltetia.sdk.jdreader.common.base.utils.GsonUtils;
import com.weltetia.sdk.jdreader.common.base.utils.NetWorkUtils;
import com.weltetia.sdk.jdreader.common.base.utils.RequestParamsPool;
import com.weltetia.sdk.jdreader.common.base.utils.URLText;
import com.weltetia.sdk.jdreader.common.base.utils.ViewHolder;
import com.weltetia.sdk.jdreader.common.base.view.EmptyLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class TobReadingroomBookListActivity extends BaseActivityWithTopBar {

    /**
     * 1-based page number sent with the next hot-books request. It is incremented only after a
     * page with a non-null book list has been appended, so a failed or empty response makes a
     * retry ask for the same page.
     */
    private int currentPage = 1;
    /**
     * Rows requested per hot-books page; the noMore check compares the list size against the
     * server total, not against this value.
     */
    private int pageSize = 20;
    /**
     * Set once the list is complete; onLoadMoreData then stops paging and disables load-more.
     */
    private boolean noMore = false;

    private ListView mListView;
    private BooklistAdapter adapter = null;
    /**
     * Rows shown by the adapter. Both request callbacks only append to it and nothing here clears
     * it, so a retry after a partial load adds to the rows already shown.
     */
    private List<ReadingroomBookListEntity.Book> list = new ArrayList<ReadingroomBookListEntity.Book>();

    private String showName = "";// 一级标题
    /**
     * Selects the request path: "recentHotBooks" pages through results and "customizedBooks" loads
     * one module. Any other value, or null, makes no request and leaves the list empty.
     */
    private String type;

    public Context context;
    public EmptyLayout mErrorLayout;
    /**
     * Read from the "module" extra. The customized-books request needs it and sets error type 3
     * when it is null.
     */
    private ReadingroomFrameworkEntity.Modules mModules;
    /**
     * Row taps go through checkPassedClickInterval before the detail screen is started.
     */
    private ICheckClickWithTime mICheckClickWithTime = new CheckClickWithTimeImpl();

    /**
     * Read after the requests are started but used only when a row is tapped. It is passed through
     * String.valueOf, so a missing extra reaches the detail screen as the text "null".
     */
    private String columnId;

    private final static int SHOW_LOADING = 3;
    private final static int SHOW_NORMAL = 4;
    public String relateLink;
    private final static int SHOW_NET_ERROR = 5;

    protected SwipeToLoadLayout swipeToLoadLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tob_booklist);
        context = this;
        swipeToLoadLayout = (SwipeToLoadLayout) findViewById(R.id.swipeToLoadLayout);
        mListView = (ListView) findViewById(R.id.swipe_target);
        swipeToLoadLayout.setOnRefreshListener(mOnRefreshListener);
        swipeToLoadLayout.setOnLoadMoreListener(mOnLoadMoreListener);
        // Only load-more is used; onRefreshData does nothing, so the refresh gesture stays off.
        swipeToLoadLayout.setRefreshEnabled(false);
        //如果没有数据，不能触发加载更多事件，所以做特殊处理
        mErrorLayout = (EmptyLayout) findViewById(R.id.error_layout);
        // Starts load-more by hand when scrolling stops with the last row visible. Setting the
        // layout's loading state runs mOnLoadMoreListener, which leads to onLoadMoreData.
        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollState == SCROLL_STATE_IDLE && view.getLastVisiblePosition() == (view.getCount() - 1)) {
                    // The last-position check also matches a last row that is only partly on
                    // screen; this check waits until the list can't scroll further down.
                    if (!ViewCompat.canScrollVertically(view, 1)) {
                        swipeToLoadLayout.setLoadingMore(true);
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });

        mErrorLayout = (EmptyLayout) findViewById(R.id.error_layout);
        adapter = new BooklistAdapter();
        mListView.setAdapter(adapter);

        // A null or empty showName leaves the top bar title unchanged.
        showName = getIntent().getStringExtra("showName");
        type = getIntent().getStringExtra("type");
        Intent intent = getIntent();
        if (intent != null && intent.hasExtra("module")) {
            mModules = (ReadingroomFrameworkEntity.Modules) getIntent().getSerializableExtra("module");
        }
        if (!TextUtils.isEmpty(showName)) {
            getTopBarView().setTitle(showName);
        }
        if (type != null) {
            // The loading state is set before the request is started. The callback or a check
            // made before the request replaces it with the normal or error state.
            mErrorLayout.setErrorType(2);
            if (type.equals("recentHotBooks")) {
                // Only the hot-books path gets tap-to-retry: it sets type 2 again and re-requests
                // currentPage, which a failure did not advance.
                mErrorLayout.setOnLayoutClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mErrorLayout.setErrorType(2);
                        requestRecentHotBooksData();
                    }
                });
                requestRecentHotBooksData();

            } else if (type.equals("customizedBooks")) {
                // No retry listener is set on this path, so after a failure the screen stays in
                // its error state.
                requestCustomizedBooks(mModules);
            }
        }
        columnId = getIntent().getStringExtra("columnId");
    }


    /**
     * Fetches page currentPage of hot books and appends it. It is called from onCreate, from the
     * retry tap and from onLoadMoreData. Each outcome, including the offline branch, stops the
     * spinner through onLoadComplete.
     */
    public void requestRecentHotBooksData() {
        // When offline, no request is made; the error state is shown and the spinner is
        // stopped.
        if (NetWorkUtils.isNetworkConnected(context)) {
            WebRequestHelper.get(URLText.JD_BOOK_STORE_URL, RequestParamsPool.getTobRecentHotBooksParams(currentPage, pageSize),
                    new ResponseCallback() {

                        @Override
                        public void onSuccess(String content) {
                            try {
                                // The spinner is stopped before parsing, so a bad code or a parse
                                // exception still ends the load-more animation.
                                onLoadComplete();

                                ReadingroomBookListEntity entity = GsonUtils.fromJson(content,
                                        ReadingroomBookListEntity.class);

                                // A null parse result or a nonzero code sets type 1 and keeps the
                                // rows already shown.
                                if (entity == null || entity.code != 0) {
                                    mErrorLayout.setErrorType(1);
                                    return;
                                }

                                if (entity != null && entity.code == 0) {
                                    // A response without data or bookList returns here, before the
                                    // state switch at the end, so the layout keeps the state it
                                    // had.
                                    if (entity.data == null || entity.data.bookList == null) {
                                        return;
                                    }
                                    list.addAll(entity.data.bookList);
                                    adapter.notifyDataSetChanged();
                                    currentPage++;
                                }
                                // Paging stops once the rows held reach the server's total, or a
                                // page brings no rows. For
                                // example, with a total of 45 and a page size of 20, pages 1, 2
                                // and 3 give 20, 40 and 45 rows, so the third page sets noMore.
                                if (entity != null && entity.data != null && (list.size() >= entity.data.totalCount
                                        || entity.data.bookList.isEmpty())) {
                                    noMore = true;
                                    // noMore also makes onLoadMoreData return early if the scroll
                                    // listener still starts a load.
                                    setPullLoadEnable(false);
                                } else {
                                    noMore = false;
                                }

                            } catch (Exception e) {
                                // Any exception while parsing or appending, such as a malformed
                                // body, sets type 1 and skips the switch to SHOW_NORMAL.
                                e.printStackTrace();
                                mErrorLayout.setErrorType(1);
                                return;
                            }
                            // This is reached only when the response was parsed without error.
                            mErrorLayout.setErrorType(SHOW_NORMAL);
                        }

                        @Override
                        public void onFailed() {
                            // A failed request sets type 1 without advancing currentPage, so the
                            // retry tap asks for the same page.
                            mErrorLayout.setErrorType(1);
                            onLoadComplete();
                        }

                        @Override
                        public void onNeedLogin() {
                        }
                    });
        } else {
            mErrorLayout.setErrorType(1);
            onLoadComplete();
        }
    }

    /**
     * Loads one module's books in a single request with no paging. After a successful callback,
     * load-more is disabled whether or not any rows arrived.
     */
    public void requestCustomizedBooks(ReadingroomFrameworkEntity.Modules module) {
        if (!NetWorkUtils.isNetworkConnected(context)) {
            mErrorLayout.setErrorType(1);
        } else if (module == null) {
            mErrorLayout.setErrorType(3);

        } else {
            Map<String, String> params = null;
            // A positive parentModuleId marks a child module, so both ids are sent; otherwise only
            // moduleId is sent.
            if (module.parentModuleId > 0) {
                params = RequestParamsPool.getReadingroomChildModuleParams(module.parentModuleId, module.moduleId);
            } else {
                params = RequestParamsPool.getReadingroomChildModuleParams(module.moduleId);
            }
            WebRequestHelper.get(URLText.JD_BOOK_STORE_URL, params,
                    new ResponseCallback() {

                        @Override
                        public void onSuccess(String content) {
                            onLoadComplete();
                            // An empty body or a nonzero code skips the append but still disables
                            // load-more and reaches SHOW_NORMAL below.
                            if (!TextUtils.isEmpty(content)) {
                                ReadingroomBookListEntity entity = GsonUtils.fromJson(content,
                                        ReadingroomBookListEntity.class);
                                if (entity != null && entity.code == 0) {
                                    if (entity.data == null || entity.data.bookList == null) {
                                        // Missing data or bookList returns before load-more is
                                        // disabled and before the state switch.
                                        return;
                                    }
                                    list.addAll(entity.data.bookList);
                                    noMore = true;
                                    adapter.notifyDataSetChanged();
                                }
                            }
                            setPullLoadEnable(false);
                            mErrorLayout.setErrorType(SHOW_NORMAL);
                        }

                        @Override
                        public void onFailed() {
                            mErrorLayout.setErrorType(1);
                            onLoadComplete();
                        }

                        @Override
                        public void onNeedLogin() {
                            // Only the spinner is stopped; the empty layout keeps type 2, which
                            // was set in onCreate.
                            onLoadComplete();
                        }
                    });
        }
    }

    /**
     * Binds each entry of list to a book item view. The count and items come straight from list,
     * and the position serves as the id.
     */
    class BooklistAdapter extends BaseAdapter {

        public BooklistAdapter() {
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Recycled views are reused, and their children are looked up through ViewHolder.get
            // on every bind.
            if (convertView == null) {
                convertView = LayoutInflater.from(TobReadingroomBookListActivity.this).inflate(
                        R.layout.bookstore_style_book_list_item, null);
            }
            ImageView imageCover = ViewHolder.get(convertView, R.id.book_cover);
            TextView textTitle = ViewHolder.get(convertView, R.id.book_title);
            TextView textAuthor = ViewHolder.get(convertView, R.id.book_author);
            TextView textInfo = ViewHolder.get(convertView, R.id.book_info);
            ImageView imageViewLabel = ViewHolder.get(convertView, R.id.imageViewLabel);
            LinearLayout linearLayoutBookInfo = ViewHolder.get(convertView, R.id.book_info_Layout);

            LinearLayout special_price_Layout = ViewHolder.get(convertView, R.id.special_price_Layout);
            TextView original_price = ViewHolder.get(convertView, R.id.original_price);
            TextView special_price = ViewHolder.get(convertView, R.id.special_price);
            TextView price_lable = ViewHolder.get(convertView, R.id.price_lable);
            TextView jdprice_lable = ViewHolder.get(convertView, R.id.jdprice_lable);
            LinearLayout priceLayout = ViewHolder.get(convertView, R.id.priceLayout);
            LinearLayout jdpriceLayout = ViewHolder.get(convertView, R.id.jdpriceLayout);

            String imagePath = list.get(position).imageUrl;
            String summary = list.get(position).summary;

            // Captured as final for this row's click listener. A new listener replaces the old one
            // on every bind, so a recycled view always opens the book it currently shows.
            final long tempBookid = list.get(position).ebookId;
            ImageLoader.loadImage(imageCover, imagePath, ImageConfigUtils.getImageLoadConfig(context), null);

            textTitle.setText(list.get(position).ebookName);

            // An author given as the literal text "null" is shown as the unknown-author string; a
            // real null is passed straight to setText.
            textAuthor.setText("null".equals(list.get(position).author) ? getString(R.string.author_unknown)
                    : list.get(position).author);

            linearLayoutBookInfo.setVisibility(View.VISIBLE);

            if (summary != null) {
                String clearSpace = summary.replaceAll("^[　 ]*", "");
                String clearAllSpace = clearSpace.replaceAll("\\s+", "");
                textInfo.setText(Html.fromHtml(clearAllSpace));
            } else {
                textInfo.setText("");
            }

            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // When the check fails, the tap is ignored.
                    if (mICheckClickWithTime.checkPassedClickInterval()) {
                        Intent gotoBookDetail = new Intent(TobReadingroomBookListActivity.this, BookDetailActivity.class);
                        gotoBookDetail.putExtra("bookId", tempBookid);
                        gotoBookDetail.putExtra("columnId", String.valueOf(columnId));
                        gotoBookDetail.putExtra("type", type);
                        startActivity(gotoBookDetail);
                        overridePendingTransition(R.anim.bottom_in, 0);
                    }
                }
            });

            return convertView;
        }

    }

    protected OnLoadMoreListener mOnLoadMoreListener = new OnLoadMoreListener() {
        @Override
        public void onLoadMore() {
            onLoadMoreData();
        }
    };

    protected OnRefreshListener mOnRefreshListener = new OnRefreshListener() {
        @Override
        public void onRefresh() {
            onRefreshData();
        }
    };

    /**
     * Does nothing; refresh is disabled in onCreate, so this listener is not expected to fire.
     */
    public void onRefreshData() {
    }

    /**
     * Runs on each load-more trigger. When noMore is set or there is no type, it stops the spinner
     * and disables load-more. Only hot books fetch the next page; any other type just stops the
     * spinner, because that list is already complete.
     */
    public void onLoadMoreData() {
        if (noMore || type == null) {
            onLoadComplete();
            setPullLoadEnable(false);
            return;
        }
        if (type.equals("recentHotBooks")) {
            requestRecentHotBooksData();
        } else {
            onLoadComplete();
        }

    }

    private void onLoadComplete() {
        onLoadFinish();
    }

    /**
     * Stops whichever of load-more or refresh is running, checking load-more first; if neither is
     * running, nothing changes.
     */
    private void onLoadFinish() {
        if (swipeToLoadLayout != null && swipeToLoadLayout.isLoadingMore()) {
            swipeToLoadLayout.setLoadingMore(false);
        } else if (swipeToLoadLayout != null && swipeToLoadLayout.isRefreshing()) {
            swipeToLoadLayout.setRefreshing(false);
        }
    }

    /**
     * The null check allows calls before onCreate has found the layout.
     */
    private void setPullLoadEnable(boolean enable) {
        if (swipeToLoadLayout != null) {
            swipeToLoadLayout.setLoadMoreEnabled(enable);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }


    @Override
    protected void onPause() {
        super.onPause();
    }
}
