/*
 * Shows the notice list as a load-more-only list whose rows open each notice's detail URL in
 * WebViewActivity. onCreate wires the top bar, the swipe layout with refresh disabled, and the
 * list with its adapter, then calls getNoticeList for page 1. Each successful response appends its
 * notices to noticeItemList, advances currentPage and recomputes noMore. onLoadComplete then turns
 * load-more on or off from noMore before stopping the spinner. Pull-up goes through
 * onLoadMoreData, which fetches only while noMore is false, and a tap on the error layout in state
 * 1 re-runs getNoticeList for the current page.
 */
package com.weltetia.app.reader.tob;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.aspsine.swipetoloadlayout.OnLoadMoreListener;
import com.aspsine.swipetoloadlayout.OnRefreshListener;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.weltetia.app.reader.R;
import com.weltetia.app.reader.entity.tob.NoticeListEntity;
import com.weltetia.app.reader.utils.CheckClickWithTimeImpl;
import com.weltetia.app.reader.utils.ICheckClickWithTime;
import com.weltetia.app.reader.webview.WebViewActivity;
import com.weltetia.sdk.jdreader.common.base.base.BaseActivity;
import com.weltetia.sdk.jdreader.common.base.network_framework.ResponseCallback;
import com.weltetia.sdk.jdreader.common.base.network_framework.WebRequestHelper;
import com.weltetia.sdk.jdreader.common.base.utils.GsonUtils;
import com.weltetia.sdk.jdreader.common.base.utils.NetWorkUtils;
import com.weltetia.sdk.jdreader.common.base.utils.RequestParamsPool;
import com.weltetia.sdk.jdreader.common.base.utils.ToastUtil;
import com.weltetia.sdk.jdreader.common.base.utils.URLText;
import com.weltetia.sdk.jdreader.common.base.view.EmptyLayout;
import com.weltetia.sdk.jdreader.common.base.view.TopBarView;

import java.util.ArrayList;
import java.util.List;


public class NoticeListActivity extends BaseActivity  implements  FragmentInterface,
                                                                    TopBarView.TopBarViewListener{

    protected static final int UPDATE_UI_MESSAGE = 0;
    protected static final int STATE_LOAD_FAIL = 0;
    protected static final int STATE_LOADING = 1;
    protected static final int STATE_LOADED = 2;
    protected static final int PROGRESS_FAILED = -1;
    private ListView mListView;
    private EmptyLayout mErrorLayout;
    private List<NoticeListEntity.NoticeListBean> noticeItemList = new ArrayList<NoticeListEntity.NoticeListBean>();
    private List<String> bookinfoText = new ArrayList<>();
    /**
     * Page size sent as a string with each request; being static, it is shared by every instance.
     */
    private static int perPageCount = 10;// 每页条数
    /**
     * Next page to request, 1-based. It advances only after a response with code 0, so a failed
     * page is requested again.
     */
    private int currentPage = 1;
    private boolean noMore = false;// 表示服务器端是否还有更多数据，true表示无更多数据
    private boolean inLoadingMore = true;// true 表示刚进来或正在更新

    private int currentSearchPage = 1;
    private int perSearchCount = 10;
    private boolean noMoreBookOnSearch = false;// 表示服务器端是否还有更多数据，true表示无更多数据
    private boolean inLoadingMoreOnSearch = true;// true 表示刚进来或正在更新


    private boolean inSearch = false;
    private NoticeListAdapter mNoticeListAdapter;
    private boolean isSearchCommited = false;

    private TextView textView;
    private ImageView icon;
    private Button lackbook_button;

    private int gotoflag = -1;

    private TopBarView topBarView = null;

    /**
     * Throttles row taps: a tap is handled only when checkPassedClickInterval returns true.
     */
    ICheckClickWithTime mICheckClickWithTime = new CheckClickWithTimeImpl();
    protected SwipeToLoadLayout swipeToLoadLayout;

    /*
	 * 页面加载时获取数据
	 * */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notice_list);

        topBarView = (TopBarView) findViewById(R.id.topbar);
        initTopbarView();

        swipeToLoadLayout = (SwipeToLoadLayout) findViewById(R.id.swipeToLoadLayout);
        mListView = (ListView) findViewById(R.id.swipe_target);
        swipeToLoadLayout.setOnRefreshListener(mOnRefreshListener);
        // Refresh is switched off here, so only the load-more gesture is active on this screen.
        swipeToLoadLayout.setRefreshEnabled(false);
        swipeToLoadLayout.setOnLoadMoreListener(mOnLoadMoreListener);

        mErrorLayout = (EmptyLayout) findViewById(R.id.error_layout);
        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollState == SCROLL_STATE_IDLE) {//listview 停止滑动以后判断到达底部
                    // The last row must be visible and the list unable to scroll further down
                    // before load-more is started on the layout.
                    if (view.getLastVisiblePosition() == view.getCount() - 1 && !ViewCompat.canScrollVertically(view, 1)) {
                        swipeToLoadLayout.setLoadingMore(true);
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });
        icon = (ImageView) findViewById(R.id.icon);
        textView = (TextView) findViewById(R.id.text);


        mNoticeListAdapter = new NoticeListAdapter(this);

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (mICheckClickWithTime.checkPassedClickInterval()) {

                    // Header rows shift the positions, so the header count is subtracted to get
                    // the index into noticeItemList.
                    if (position - mListView.getHeaderViewsCount() > NoticeListActivity.this.noticeItemList.size()) {
                        return;
                    }
                    String url = NoticeListActivity.this.noticeItemList.get(position - mListView.getHeaderViewsCount()).getDetailUrl();
                    // Rows without a detail URL are ignored. Otherwise the URL and a fixed title
                    // go to WebViewActivity under the UrlKey and TitleKey extras.
                    if (!TextUtils.isEmpty(url)) {
                        Intent intent = new Intent(NoticeListActivity.this, WebViewActivity.class);
                        intent.putExtra("UrlKey", url);
                        intent.putExtra("TitleKey", getString(R.string.notice_detail));
                        startActivity(intent);
                    }


                }
            }
        });
        mListView.setAdapter(mNoticeListAdapter);


        mErrorLayout = (EmptyLayout) findViewById(R.id.error_layout);
        // Starts in state 2 until the first response switches it to 1 or 4.
        mErrorLayout.setErrorType(2);
        mErrorLayout.setOnLayoutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retries only from state 1, the state set by failures and parse errors;
                // currentPage is unchanged then, so the same page is asked for again.
                if (1 == mErrorLayout.mErrorState) {
                    getNoticeList();
                }
            }
        });

        getNoticeList();
    }



    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Sets the back button, listener and a fixed title, and returns quietly if the top bar view
     * was not found.
     */
    private void initTopbarView(){
        if(topBarView == null){
            return;
        }

        if(topBarView == null){
            return;
        }

        topBarView.setLeftMenuVisiable(true, R.mipmap.nav_back);

        topBarView.setListener(this);

        topBarView.setTitle("公告列表");
    }


    /* Initializes data objects */
    public void initData() {
        currentPage = 1;
        noMore = false;
        inLoadingMore = true;

        currentSearchPage = 1;
        noMoreBookOnSearch = false;
        inLoadingMoreOnSearch = true;

    }

    private void getNoticeList() {

        gotoflag = 0;

        // When offline it shows a toast, calls onLoadComplete and returns before any request.
        boolean isNetworkConnected = NetWorkUtils.isNetworkConnected(this);
        if (!isNetworkConnected) {
            ToastUtil.showToast(this, getString(R.string.network_connect_error));
            onLoadComplete();
            return;
        }

        // POST with page and page size as strings; for example, page 2 with 10 per page is sent as
        // "2" and "10".
        WebRequestHelper.post(URLText.JD_BASE_URL, RequestParamsPool.getNoticeParams("" + currentPage, "" + perPageCount), new ResponseCallback() {
            @Override
            public void onFailed() {
                mErrorLayout.setErrorType(1);
                ToastUtil.showToast(NoticeListActivity.this, getString(R.string.network_connect_error));
                onLoadComplete();

            }

            @Override
            public void onSuccess(String result) {
                try {
                    NoticeListEntity responseData = GsonUtils.fromJson(result, NoticeListEntity.class);
                    if (responseData != null) {
                        if (responseData != null && responseData.getCode() == 0) {
                            // A null list adds nothing here but still counts as a successful page
                            // below.
                            if (responseData.getNoticeList() != null) {
                                noticeItemList.addAll(responseData.getNoticeList());
                            }
                            // Only an empty first page hides the list and shows the empty icon and
                            // text; an empty later page leaves the list as it is.
                            if ((responseData.getNoticeList() == null || responseData.getNoticeList().size() == 0) && currentPage == 1) {
                                mListView.setVisibility(View.GONE);
                                icon.setBackgroundResource(R.mipmap.icon_empty);
                                textView.setText("暂无通知");
                                // 该按钮在此页面未初始化
                                if (lackbook_button != null) {
                                    lackbook_button.setText("");
                                }
                            }
                            // Advances past the page just loaded, and noMore then compares the
                            // advanced page with getTotal. With total 3, loading page 3 makes
                            // currentPage 4, and 4 > 3 sets noMore to true; a null notice list
                            // keeps noMore false.
                            currentPage = currentPage + 1;
                            // 判断是否有更多
                            noMore = responseData.getNoticeList() != null && currentPage > responseData.getTotal();
                            // 更新ui
                            mNoticeListAdapter.notifyDataSetChanged();
                            // State 4 is set only after the rows and the adapter have been
                            // updated.
                            mErrorLayout.setErrorType(4);
                        } else {
                            // A non-zero code shows state 1 without a toast and without advancing
                            // the page.
                            mErrorLayout.setErrorType(1);
                        }
                    } else {
                        mErrorLayout.setErrorType(1);
                        ToastUtil.showToast(NoticeListActivity.this, getString(R.string.network_connect_error));
                    }
                } catch (Exception e) {
                    // Any exception while parsing or updating shows state 1 and the network error
                    // toast.
                    e.printStackTrace();
                    mErrorLayout.setErrorType(1);
                    ToastUtil.showToast(NoticeListActivity.this, getString(R.string.network_connect_error));
                }

                // Runs after every onSuccess path, including the caught ones, so load-more is
                // re-armed from noMore and the spinner stops.
                inLoadingMore = false;
                onLoadComplete();

            }

            @Override
            public void onNeedLogin() {

            }
        });
    }


    /**
     * Reads the noticeItemList field directly, and onSuccess appends to that field. A null list
     * counts as 0 rows.
     */
    private class NoticeListAdapter extends BaseAdapter {

        private Context context;

        NoticeListAdapter(Context context) {
            this.context = context;
        }

        @Override
        public int getCount() {
            return noticeItemList == null ? 0 : noticeItemList.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the position itself rather than the notice bean; the click handler reads
            // noticeItemList directly instead of using getItem.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int i, View view, ViewGroup parent) {

            ViewHolder holder = null;
            if (view == null) {
                // Inflating with the parent and false gives the row LayoutParams from the list
                // without attaching it; views are cached in the tag for recycling.
                view = LayoutInflater.from(context).inflate(R.layout.notice_list_item, parent, false);
                holder = new ViewHolder();
                holder.txtTitle = (TextView) view.findViewById(R.id.title);
                holder.txtAuthor = (TextView) view.findViewById(R.id.author);
                holder.txtDate = (TextView) view.findViewById(R.id.date);

                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }

            NoticeListEntity.NoticeListBean bi = noticeItemList.get(i);
            holder.txtTitle.setText(bi.getTitle());
            holder.txtAuthor.setText(bi.getAuthor());
            holder.txtDate.setText(bi.getTime());
            return view;
        }

        class ViewHolder {
            TextView txtTitle;
            TextView txtAuthor;
            TextView txtDate;
        }
    }

    /**
     * 下拉刷新
     */
    public void onRefreshData(){

    }

    /**
     * 上拉加载
     */
    public void onLoadMoreData(){
        // When nothing more is left, the spinner is stopped and load-more is disabled instead of
        // sending another request.
        if (!noMore) {
            getNoticeList();

        } else {
            onLoadComplete();
            setPullLoadEnable(false);
        }
    }

    /**
     * pull load or pull refresh data finish
     */
    private void onLoadComplete() {
        // Load-more is enabled exactly when noMore is false; then whichever spinner is running is
        // stopped.
        if (noMore) {
            setPullLoadEnable(false);
        } else {
            setPullLoadEnable(true);
        }

        onLoadFinish();
    }

    /**
     * pull load or pull refresh data finish
     */
    private void onLoadFinish() {
        // Stops load-more first; refresh is checked only when load-more was not active.
        if (swipeToLoadLayout != null && swipeToLoadLayout.isLoadingMore()) {
            swipeToLoadLayout.setLoadingMore(false);
        } else if (swipeToLoadLayout != null && swipeToLoadLayout.isRefreshing()) {
            swipeToLoadLayout.setRefreshing(false);
        }
    }

    /**
     * enable load more or not
     */
    private void setPullLoadEnable(boolean isEnable) {
        if (swipeToLoadLayout != null) {
            swipeToLoadLayout.setLoadMoreEnabled(isEnable);
        }

    }

    @Override
    public void fragmentBecameVisible() {
    }


    /**
     * Bridges the layout's load-more gesture to onLoadMoreData, which decides from noMore whether
     * to fetch.
     */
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

    @Override
    public void onLeftMenuClick() {
        // The back button closes the screen, dropping the loaded rows and paging state.
        finish();
    }

    @Override
    public void onLeftAlertClick() {

    }

    @Override
    public void onRightMenuOneClick() {

    }

    @Override
    public void onRightMenuTwoClick() {

    }

    @Override
    public void onCenterMenuItemClick(int viewId) {

    }
}
