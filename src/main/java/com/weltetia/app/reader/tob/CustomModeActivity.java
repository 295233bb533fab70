/*
 * Shows one column's books as a paged list, fetched from the server `pageSize` at a time, in a
 * `ListView` inside a `SwipeToLoadLayout`. `onCreate` reads the title and column id from the
 * intent, builds the views, then starts a refresh. Pull-to-refresh, load-more and a scroll check
 * at the list's end lead to `onRefreshData` or `onLoadMoreData`. Those set `currentPage` and call
 * `requestCustomMode`, whose callback replaces or appends rows in `mDataList` and turns load-more
 * on or off from the reported total. The adapter reads `mDataList` directly by position. The
 * `EmptyLayout` gets code 2 before a request, 1 on failure and 4 after a usable or empty response.
 */
package com.weltetia.app.reader.tob;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.aspsine.swipetoloadlayout.OnLoadMoreListener;
import com.aspsine.swipetoloadlayout.OnRefreshListener;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.weltetia.app.reader.R;
import com.weltetia.app.reader.bookstore.BookDetailActivity;
import com.weltetia.app.reader.entity.tob.ColumnBookListEntity;
import com.weltetia.app.reader.utils.ImageConfigUtils;
import com.weltetia.sdk.jdreader.common.base.base.BaseActivity;
import com.weltetia.sdk.jdreader.common.base.imageloader.ImageLoader;
import com.weltetia.sdk.jdreader.common.base.network_framework.ResponseCallback;
import com.weltetia.sdk.jdreader.common.base.network_framework.WebRequestHelper;
import com.weltetia.sdk.jdreader.common.base.utils.GsonUtils;
import com.weltetia.sdk.jdreader.common.base.utils.ImageSizeUtils;
import com.weltetia.sdk.jdreader.common.base.utils.RequestParamsPool;
import com.weltetia.sdk.jdreader.common.base.utils.URLText;
import com.weltetia.sdk.jdreader.common.base.view.EmptyLayout;
import com.weltetia.sdk.jdreader.common.base.view.TopBarView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 自定义书模界面
 */

public class CustomModeActivity extends BaseActivity implements TopBarView.TopBarViewListener {


    private TopBarView mTopBarView = null;
    private EmptyLayout mErrorLayout;

    private ListView mListView;
    private ImageSizeUtils utils;
    private ModeAdapger adapger;
    private int columnId;
    private String title;
    /**
     * Shared between the response callback, which fills it, and the adapter, which reads it by
     * position. It is cleared only when a page-1 response actually carries books.
     */
    private List<ColumnBookListEntity.ColumnBookListBean> mDataList = new ArrayList<ColumnBookListEntity.ColumnBookListBean>();
    /**
     * 1-based page sent with each request. Refresh sets it to 1, load-more increments it, and a
     * failed request above page 1 steps it back.
     */
    private int currentPage = 1;
    /**
     * Besides sizing each request, this is the divisor that decides whether more pages remain.
     */
    private int pageSize = 20;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.teamread_custommode_activity);
        utils = new ImageSizeUtils(this);
        title = getIntent().getStringExtra("title");
        // The column id comes as a long (CustomModeInfoEntity); a missing extra sends -1.
        columnId = (int) getIntent().getLongExtra("columnId", -1);
        initView();
        onRefreshData();
    }


    private void initView() {
        mErrorLayout = (EmptyLayout) findViewById(R.id.error_layout);
        mErrorLayout.setErrorType(2);

        mTopBarView = (TopBarView) findViewById(R.id.mTopBarView);
        mTopBarView.setLeftMenuVisiable( true, R.mipmap.nav_back );
        mTopBarView.setListener(this);
        mTopBarView.setTitle(title);
        swipeToLoadLayout = (SwipeToLoadLayout) findViewById(R.id.swipeToLoadLayout);
        mListView = (ListView) findViewById(R.id.swipe_target);
        swipeToLoadLayout.setOnRefreshListener(mOnRefreshListener);
        swipeToLoadLayout.setOnLoadMoreListener(mOnLoadMoreListener);
        mErrorLayout = (EmptyLayout) findViewById(R.id.error_layout);
        adapger = new ModeAdapger();
        mListView.setAdapter(adapger);
        // Starts load-more when scrolling stops with the last row visible and the list cannot
        // scroll further down, by putting the swipe layout into its load-more state.
        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
                        && view.getLastVisiblePosition() == (view.getCount() - 1)) {
                    // Direction 1 checks downward, so a last row that is only partly on screen
                    // does not start a load.
                    if (!ViewCompat.canScrollVertically(view,1)) {
                        swipeToLoadLayout.setLoadingMore(true);
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });
        // Tapping the error layout retries from page 1 and sets code 2 again.
        mErrorLayout.setOnLayoutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onRefreshData();
                mErrorLayout.setErrorType(2);
            }
        });
    }


    /**
     * Fetches page `currentPage` of `columnId` and applies the result. Both values are read when
     * the request is built, so later changes to `currentPage` don't alter a request already sent.
     */
    private void requestCustomMode() {
        WebRequestHelper.get(URLText.JD_BASE_URL, RequestParamsPool.getColumnBookListParams(currentPage, pageSize, columnId), new ResponseCallback() {

            @Override
            public void onSuccess(String responseString) {
                // Indicators are stopped before parsing, so they end even if parsing throws.
                onLoadComplete();
                try {
                    JSONObject jsonObject = new JSONObject(responseString);
                    if (jsonObject != null) {
                        // 请求成功
                        if (jsonObject.optString("code").equals("0")) {
                            ColumnBookListEntity entity = GsonUtils.fromJson(responseString, ColumnBookListEntity.class);
                            // A missing or empty list sets code 4 and returns before `mDataList`
                            // or load-more is touched. After a refresh the previous rows stay on
                            // screen.
                            if(entity==null|| entity.getColumnBookList()==null || entity.getColumnBookList().size()==0) {
                                mErrorLayout.setErrorType(4);
                                return;
                            }
                            // 刷新时替换旧数据
                            if (currentPage == 1) {
                                mDataList.clear();
                            }
                            mDataList.addAll(entity.getColumnBookList());
                            adapger.notifyDataSetChanged();
                            // Last page number, rounded up: total 45 gives (45 + 19) / 20 =
                            // 3, so load-more is disabled once page 3 has loaded. The divisor
                            // follows pageSize.
                            if (currentPage >= (entity.getTotal() + pageSize - 1) / pageSize) {
                                setPullLoadEnable(false);
                            } else {
                                setPullLoadEnable(true);
                            }
                            mErrorLayout.setErrorType(4);
                        } else {
                            // A refused request shows the error layout.
                            mErrorLayout.setErrorType(1);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    //网络出现异常或错误
                    mErrorLayout.setErrorType(1);
                }
            }

            @Override
            public void onFailed() {
                // Undoes the increment from `onLoadMoreData`, so the next load-more asks for the
                // same page again. Page 1 is never lowered.
                if (currentPage > 1) {
                    currentPage--;
                }
                onLoadComplete();
                mErrorLayout.setErrorType(1);
            }

            @Override
            public void onNeedLogin() {
            }
        });
    }

    /**
     * Resets to page 1 and re-enables load-more before requesting. The old rows are only replaced
     * once a response with books arrives.
     */
    public void onRefreshData() {
        currentPage = 1;
        setPullLoadEnable(true);
        requestCustomMode();
    }

    /**
     * The page is advanced before the request; it is restored if the request fails, but not if it
     * returns an empty list.
     */
    public void onLoadMoreData() {
        currentPage++;
        requestCustomMode();
    }

    private void onLoadComplete() {
        onLoadFinish();
    }

    /**
     * Stops whichever indicator is active, checking load-more first. If neither is active, nothing
     * changes.
     */
    private void onLoadFinish() {
        if (swipeToLoadLayout != null && swipeToLoadLayout.isLoadingMore()) {
            swipeToLoadLayout.setLoadingMore(false);
        } else if (swipeToLoadLayout != null && swipeToLoadLayout.isRefreshing()) {
            swipeToLoadLayout.setRefreshing(false);
        }
    }

    /**
     * The null check covers calls made before `initView` has assigned `swipeToLoadLayout`.
     */
    private void setPullLoadEnable(boolean enable) {
        if (swipeToLoadLayout != null) {
            swipeToLoadLayout.setLoadMoreEnabled(enable);
        }
    }


    @Override
    public void onLeftMenuClick() {
        finish();
    }

    @Override
    public void onRightMenuOneClick() {

    }

    @Override
    public void onRightMenuTwoClick() {

    }
    @Override
    public void onCenterMenuItemClick(int itemPosition) {
    }
    @Override
    public void onLeftAlertClick() {

    }
    /**
     * Binds rows from `mDataList`. `getCount` and `getItem` read the list live, so every change to
     * it must be followed by `notifyDataSetChanged`, as the response callback does.
     */
    class ModeAdapger extends BaseAdapter {

        @Override
        public int getCount() {
            return mDataList.size();
        }

        @Override
        public Object getItem(int position) {
            return mDataList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }


        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                // Inflated with a null parent, so the layout_* attributes on the row's root
                // element are not applied.
                convertView = LayoutInflater.from(CustomModeActivity.this).inflate(R.layout.teamread_custommode_info, null);
                holder.mBookIcon = (ImageView) convertView.findViewById(R.id.mBookIcon);
                holder.mBookName = (TextView) convertView.findViewById(R.id.mBookName);
                holder.mReadingNum = (TextView) convertView.findViewById(R.id.mReadingNum);
                holder.mReadedNum = (TextView) convertView.findViewById(R.id.mReadedNum);
                holder.mReadingExponent = (TextView) convertView.findViewById(R.id.mReadingExponent);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            final ColumnBookListEntity.ColumnBookListBean mCustomModeInfoEntity = mDataList.get(position);
            holder.mBookName.setText(mCustomModeInfoEntity.getEbookName());
            // Values go through `%s`, so they show in their string form as returned. For example,
            // 12 readers and "30%" give "12人在读，占比30%".
            String str = String.format("%s人在读，占比%s", mCustomModeInfoEntity.getReading(), mCustomModeInfoEntity.getReadingPercent());
            holder.mReadingNum.setText(str);
            str = String.format("%s人读完，占比%s", mCustomModeInfoEntity.getReaded(), mCustomModeInfoEntity.getReadedPercent());
            holder.mReadedNum.setText(str);
            holder.mReadingExponent.setText("推荐时间：" + mCustomModeInfoEntity.getCreated());
            // The cover is 80% of the per-item size from `ImageSizeUtils`; a 200x280 item gives a
            // 160x224 cover. New params are built on every bind and centred vertically in the row.
            RelativeLayout.LayoutParams parameter = new RelativeLayout.LayoutParams((int) (utils.getPerItemImageWidth() * 0.8f), (int) (utils.getPerItemImageHeight() * 0.8f));
            parameter.addRule(RelativeLayout.CENTER_VERTICAL);
            holder.mBookIcon.setLayoutParams(parameter);
            ImageLoader.loadImage(holder.mBookIcon, mCustomModeInfoEntity.getImageUrl(), ImageConfigUtils.getImageLoadConfig(CustomModeActivity.this),null);
            // A new listener is set on every bind, so a recycled row opens the book it now shows,
            // not the one it held before.
            convertView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(CustomModeActivity.this, BookDetailActivity.class);
                    // The book id is put as a long extra.
                    intent.putExtra("bookId", (long) mCustomModeInfoEntity.getEbookId());
                    startActivity(intent);
                    overridePendingTransition(R.anim.bottom_in, 0);
                }
            });
            return convertView;
        }

    }

    static class ViewHolder {
        ImageView mBookIcon;
        TextView mBookName;
        TextView mReadingNum;
        TextView mReadedNum;
        TextView mReadingExponent;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Assigned in `initView` and used by the paging helpers, which null-check it.
     */
    protected SwipeToLoadLayout swipeToLoadLayout;

    /**
     * These listeners connect the swipe layout's load-more and refresh gestures to
     * `onLoadMoreData` and `onRefreshData`.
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


}
