/*
 * Shows a paged list of books of one kind, chosen by the "type" and "title" intent extras, inside
 * a layout that supports pull-to-refresh and load-more. onCreate wires the views and fires the
 * first requestData. Every later fetch also goes through requestData, whether it comes from
 * pull-to-refresh, load-more or a tap on the error layout. requestData posts mCurrentPage,
 * PAGE_SIZE and type, parses the reply into mDataList and hands off to initLayout, which binds or
 * refreshes the adapter and advances mCurrentPage. mCurrentPage and mTotalPage are the shared
 * paging state: a refresh resets the page to 1, so the next success replaces the list instead of
 * appending to it.
 */
package com.weltetia.app.reader.tob;

import android.os.Bundle;
import android.support.v4.view.ViewCompat;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import com.aspsine.swipetoloadlayout.OnLoadMoreListener;
import com.aspsine.swipetoloadlayout.OnRefreshListener;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.weltetia.app.reader.R;
import com.weltetia.app.reader.application.JDReadApplicationLike;
import com.weltetia.app.reader.entity.tob.EverybodyLoveReadListEntity;
import com.weltetia.app.reader.view.xlistview.XListView;
import com.weltetia.sdk.jdreader.common.base.base.BaseActivity;
import com.weltetia.sdk.jdreader.common.base.network_framework.ResponseCallback;
import com.weltetia.sdk.jdreader.common.base.network_framework.WebRequestHelper;
import com.weltetia.sdk.jdreader.common.base.utils.GsonUtils;
import com.weltetia.sdk.jdreader.common.base.utils.RequestParamsPool;
import com.weltetia.sdk.jdreader.common.base.utils.URLText;
import com.weltetia.sdk.jdreader.common.base.view.EmptyLayout;
import com.weltetia.sdk.jdreader.common.base.view.TopBarView;

import java.util.ArrayList;
import java.util.List;

public class EverybodyLoveReadListActivity extends BaseActivity implements TopBarView.TopBarViewListener {

    private TopBarView mTopBarView = null;
    private EmptyLayout mErrorLayout = null;
    /**
     * 页数
     */
    private int mCurrentPage = 1;

    /**
     * Sent with every request and passed to the adapter; the adapter shows rank badges only when
     * it equals EverybodyLoveReadView.LOVE_READ. onResume and onPause call equals on it, so the
     * extra must be present.
     */
    private String type;
    private String title;

    /**
     * 每页显示个数
     */
    private final int PAGE_SIZE = 20;

    /**
     * 数据列表
     */
    public List<EverybodyLoveReadListEntity.Book> mDataList = new ArrayList<EverybodyLoveReadListEntity.Book>();
    private ListView mListView;
    private EverybodyLoveReadListAdapter mLoveReadAdapter = null;
    /**
     * Page count derived from the server's totalCount; initLayout compares mCurrentPage against it
     * to decide whether load-more stays enabled.
     */
    private int mTotalPage;
    protected SwipeToLoadLayout swipeToLoadLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.everybody_loveread_list_activity);
        // Both extras are put by EverybodyLoveReadView when it opens this screen.
        type = getIntent().getStringExtra("type");
        title = getIntent().getStringExtra("title");
        initView();
        // Puts the error layout into state 2 before the first request; a successful parse later
        // switches it to 4, and any failure switches it to 1.
        mErrorLayout.setErrorType(2);
        requestData();
    }

    private void initView() {
        mTopBarView = (TopBarView) findViewById(R.id.topbar);
        mListView = (XListView) findViewById(R.id.mListView);
        mErrorLayout = (EmptyLayout) findViewById(R.id.error_layout);
        swipeToLoadLayout = (SwipeToLoadLayout) findViewById(R.id.swipeToLoadLayout);
        mListView = (ListView) findViewById(R.id.swipe_target);
        swipeToLoadLayout.setOnRefreshListener(mOnRefreshListener);
        swipeToLoadLayout.setOnLoadMoreListener(mOnLoadMoreListener);
        mErrorLayout = (EmptyLayout) findViewById(R.id.error_layout);
        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Starts load-more on its own when scrolling stops with the last row visible and
                // the list cannot scroll further down, by putting the swipe layout into its
                // loading-more state.
                if (scrollState == SCROLL_STATE_IDLE && view.getLastVisiblePosition() == view.getCount() - 1) {
                    //到列表底部
                    boolean canScroll = ViewCompat.canScrollVertically(view, 1);
                    if (!canScroll) {
                        //加载更多
                        swipeToLoadLayout.setLoadingMore(true);
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });
        initListener();
    }

    private void requestData() {
        // Requests the page held in mCurrentPage; the success path and initLayout decide whether
        // the rows replace or extend mDataList.
        WebRequestHelper.post(URLText.JD_BASE_URL, RequestParamsPool.getLoveReadParams(mCurrentPage, PAGE_SIZE, type), new ResponseCallback() {
            @Override
            public void onSuccess(String result) {
                // Stops the refresh or load-more indicator before parsing, so it is cleared even
                // when the reply is malformed or rejected.
                onLoadComplete();
                try {
                    EverybodyLoveReadListEntity myEntity = GsonUtils.fromJson(result, EverybodyLoveReadListEntity.class);
                    if (null != myEntity) {
                        // Only code "0" counts as success. A different code, a null entity, a null
                        // bookList or a parse exception leaves mDataList untouched and sets state
                        // 1, which makes the error layout tappable for a retry.
                        if ("0".equals(myEntity.code)) {
                            mErrorLayout.setErrorType(4);
                            int count = myEntity.totalCount;
                            // Ceiling division: totalCount 45 with PAGE_SIZE 20 gives 2 + 1 = 3
                            // pages, totalCount 40 gives exactly 2, and 0 gives 0.
                            mTotalPage = count / PAGE_SIZE + (count % PAGE_SIZE > 0 ? 1 : 0);
                            if (null != myEntity.bookList) {
                                // Page 1 means a first load or a refresh, so the old rows are
                                // dropped before the new ones are added.
                                if (1 == mCurrentPage) {
                                    mDataList.clear();
                                }
                                mDataList.addAll(myEntity.bookList);
                                initLayout();
                            } else {
                                mErrorLayout.setErrorType(1);
                            }
                        } else {
                            mErrorLayout.setErrorType(1);
                        }
                    } else {
                        mErrorLayout.setErrorType(1);
                    }
                } catch (Exception e) {
                    mErrorLayout.setErrorType(1);
                }
            }

            @Override
            public void onNeedLogin() {

            }

            @Override
            public void onFailed() {
                mErrorLayout.setErrorType(1);
                onLoadComplete();
            }
        });
    }

    private void initLayout() {
        // Page 1 gets a new adapter over mDataList; later pages only notify the existing adapter,
        // because the appended rows are already in the list it wraps.
        if (1 == mCurrentPage) {
            mLoveReadAdapter = new EverybodyLoveReadListAdapter(EverybodyLoveReadListActivity.this, mDataList, type);
            mListView.setAdapter(mLoveReadAdapter);
        } else {
            if (null != mLoveReadAdapter) {
                mLoveReadAdapter.notifyDataSetChanged();
            }
        }
        // With mTotalPage 3, loading page 3 moves mCurrentPage to 4, which exceeds it, so the page
        // resets to 1 and load-more is switched off.
        mCurrentPage++;
        if (mCurrentPage <= mTotalPage) {
            setPullLoadEnable(true);
        } else {
            mCurrentPage = 1;
            setPullLoadEnable(false);
        }
    }


    private void initListener() {
        mTopBarView.setLeftMenuVisiable(true, R.mipmap.nav_back);
        mTopBarView.setListener(this);
        mTopBarView.setTitle(title);
        mErrorLayout.setOnLayoutClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Retries only in state 1, the state that every failed load leaves behind.
                if (1 == mErrorLayout.mErrorState) {
                    onRefreshData();
                }
            }
        });

    }

    /**
     * 下拉刷新，重新设置数据
     */
    public void onRefreshData() {
        // Resetting to page 1 makes the next successful response clear mDataList and rebuild the
        // adapter; load-more is re-enabled in case the last page had switched it off.
        mCurrentPage = 1;
        setPullLoadEnable(true);
        requestData();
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
     * 加载更多，注意设置页数和数据集合
     */
    public void onLoadMoreData() {
        // Relies on mCurrentPage as initLayout left it, already pointing at the next page.
        requestData();
    }

    private void onLoadComplete() {
        onLoadFinish();
    }

    /**
     * Clears only one indicator per call, checking load-more before refresh.
     */
    private void onLoadFinish() {
        if (swipeToLoadLayout != null && swipeToLoadLayout.isLoadingMore()) {
            swipeToLoadLayout.setLoadingMore(false);

        } else if (swipeToLoadLayout != null && swipeToLoadLayout.isRefreshing()) {
            swipeToLoadLayout.setRefreshing(false);

        }
    }

    private void setPullLoadEnable(boolean boo) {
        if (swipeToLoadLayout != null) {
            swipeToLoadLayout.setLoadMoreEnabled(boo);
        }
    }

    @Override
    public void onLeftMenuClick() {
        // The left top-bar button, given a back icon in initListener, closes this screen.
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
    public void onCenterMenuItemClick(int value) {

    }

    @Override
    public void onResume() {
        super.onResume();
        String pageSign = JDReadApplicationLike.getInstance().getApplication().getString(R.string.mtj_tob_love_read);
        if (type.equals("2")) {
            pageSign = JDReadApplicationLike.getInstance().getApplication().getString(R.string.mtj_tob_reading);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        String pageSign = JDReadApplicationLike.getInstance().getApplication().getString(R.string.mtj_tob_love_read);
        if (type.equals("2")) {
            pageSign = JDReadApplicationLike.getInstance().getApplication().getString(R.string.mtj_tob_reading);
        }
    }


}
