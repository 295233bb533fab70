/*
 * Shows a paged list of magazines, fetched page by page from the server, with a cover, title,
 * reader counts and upload time for each. onCreate reads the title and columnId extras, builds the
 * views in initView and fetches page 1 through requestCustomMode. Pull-to-refresh resets
 * currentPage to 1 and pull-up increments it before re-requesting. onSuccess clears mDataList only
 * for page 1, so later pages append. Every callback path calls onLoadComplete first to stop the
 * spinner, and a failed load of a later page rolls currentPage back so the next pull asks for the
 * same page.
 */
package com.weltetia.app.reader.tob;

import android.os.Bundle;
import android.support.v4.view.ViewCompat;
import android.text.TextUtils;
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
import com.weltetia.app.reader.entity.tob.MagazineReadingBookEntity;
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

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 内部期刊列表
 */
public class InnerMagazineListActivity extends BaseActivity implements TopBarView.TopBarViewListener{

    private EmptyLayout mErrorLayout;

    private ListView mListView;

    private ModeAdapger adapger;

    protected SwipeToLoadLayout swipeToLoadLayout;

    private TopBarView mTopBarView = null;

    /**
     * Backing rows for ModeAdapger. Page 1 replaces its contents and each later page is appended,
     * so its size is the count of loaded items that is compared with the server total.
     */
    private List<MagazineReadingBookEntity.MagazineListBean> mDataList = new ArrayList<>();

    private ImageSizeUtils utils;
    private String title;
    private int columnId;

    /**
     * 1-based page index sent with each request. It is changed before the request is issued and
     * moved back by one when a request for a page above 1 fails.
     */
    private int currentPage = 1;

    /**
     * Rows per page, passed to getInnerMagazineParams alongside currentPage.
     */
    private int pageSize = 20;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.teamread_custommode_activity);

        utils = new ImageSizeUtils(this);
        title = getIntent().getStringExtra("title");
        // Defaults to -1 when the extra is missing. It is stored, but the request parameters use
        // only the page and the page size.
        columnId = getIntent().getIntExtra("columnId", -1);
        initView();
        requestCustomMode();
    }

    private void initView() {
        mErrorLayout = (EmptyLayout) findViewById(R.id.error_layout);
        // Puts the error layout into state 2 before the first request; the response handlers later
        // switch it to 1 or 4.
        mErrorLayout.setErrorType(2);
        mTopBarView = (TopBarView) findViewById(R.id.mTopBarView);
        mTopBarView.setLeftMenuVisiable(true, R.mipmap.nav_back);
        mTopBarView.setListener(this);
        mTopBarView.setTitle(title);
        swipeToLoadLayout = (SwipeToLoadLayout) findViewById(R.id.swipeToLoadLayout);
        mListView = (ListView) findViewById(R.id.swipe_target);
        swipeToLoadLayout.setOnRefreshListener(mOnRefreshListener);
        swipeToLoadLayout.setOnLoadMoreListener(mOnLoadMoreListener);

        mErrorLayout = (EmptyLayout) findViewById(R.id.error_layout);
        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollState == SCROLL_STATE_IDLE) {//listview 停止滑动以后判断到达底部
                    // The last row must be visible and the list unable to scroll further down.
                    // Only then is load-more started on swipeToLoadLayout, so reaching the end by
                    // a fling also loads without an extra pull.
                    if (view.getLastVisiblePosition() == view.getCount() - 1 && !ViewCompat.canScrollVertically(view, 1)) {
                        swipeToLoadLayout.setLoadingMore(true);
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });
        adapger = new ModeAdapger();
        mListView.setAdapter(adapger);
        mErrorLayout.setOnLayoutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retries only while the layout is in state 1, the state set by onFailed and by
                // parse errors; taps in any other state do nothing.
                if (1 == mErrorLayout.mErrorState) {
                    requestCustomMode();
                }
            }
        });

    }

    /**
     * 获取内部期刊列表数据
     */
    private void requestCustomMode() {
        // GET with the current page and size. These callbacks share currentPage with onRefreshData
        // and onLoadMoreData, which change it before calling here.
        WebRequestHelper.get(URLText.JD_BASE_URL, RequestParamsPool.getInnerMagazineParams(currentPage, pageSize), new ResponseCallback() {
            @Override
            public void onFailed() {
                onLoadComplete();
                // Undoes the increment from onLoadMoreData so the next pull-up asks for the same
                // page again; page 1 is never moved below 1.
                if (currentPage > 1) {
                    currentPage--;
                }
                mErrorLayout.setErrorType(1);
            }

            @Override
            public void onSuccess(String result) {
                onLoadComplete();
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    if (jsonObject != null) {
                        // Only code "0" is treated as data. Any other code leaves the list
                        // untouched and, past page 1, rolls the page back.
                        if (jsonObject.optString("code").equals("0")) {
                            MagazineReadingBookEntity responseData = GsonUtils.fromJson(result, MagazineReadingBookEntity.class);
                            // 刷新第一页时替换旧数据
                            if (currentPage == 1) {
                                mDataList.clear();
                            }
                            mDataList.addAll(responseData.getMagazineList());
                            adapger.notifyDataSetChanged();
                            // Load-more stays enabled until the loaded rows reach the server
                            // total. For example, with total 45 and 20 per page: after page 2 the
                            // size is 40 < 45, so it stays on; after page 3 the size is 45, so it
                            // turns off.
                            if (responseData.getTotal() <= mDataList.size()) {
                                setPullLoadEnable(false);
                            } else {
                                setPullLoadEnable(true);
                            }
                        } else if (currentPage > 1) {
                            currentPage--;
                        }
                        mErrorLayout.setErrorType(4);
                    }
                } catch (JSONException e) {
                    // Malformed JSON or a failed Gson mapping ends in one of these catches and
                    // shows state 1, leaving currentPage as it was.
                    e.printStackTrace();
                    mErrorLayout.setErrorType(1);
                }catch (Exception e){
                    e.printStackTrace();
                    mErrorLayout.setErrorType(1);
                }
            }

            @Override
            public void onNeedLogin() {
                onLoadComplete();
            }
        });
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
    public void onCenterMenuItemClick(int viewId) {

    }

    @Override
    public void onLeftAlertClick() {

    }

    /**
     * 下拉刷新
     */
    public void onRefreshData(){
        currentPage = 1;
        // Re-enables load-more, since an earlier run may have turned it off at the end of the
        // list.
        setPullLoadEnable(true);
        requestCustomMode();
    }

    /**
     * 上拉加载
     */
    public void onLoadMoreData(){
        // Advances before the request; requestCustomMode reads currentPage and rolls it back on
        // failure.
        currentPage++;
        requestCustomMode();
    }

    /**
     * pull load or pull refresh data finish
     */
    private void onLoadComplete() {
        onLoadFinish();
    }

    /**
     * pull load or pull refresh data finish
     */
    private void onLoadFinish() {
        // Stops at most one spinner per call, with load-more taking precedence over refresh; the
        // null checks guard against the layout not having been found.
        if (swipeToLoadLayout != null && swipeToLoadLayout.isLoadingMore()) {
            swipeToLoadLayout.setLoadingMore(false);
        } else {
            if (swipeToLoadLayout != null && swipeToLoadLayout.isRefreshing()) {
                swipeToLoadLayout.setRefreshing(false);
            }
        }
    }

    /**
     * enable load more or not
     */
    private void setPullLoadEnable(boolean isEnable) {
        if (swipeToLoadLayout != null)
            swipeToLoadLayout.setLoadMoreEnabled(isEnable);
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
     * Adapter over mDataList. Positions map directly to list indices, and getItemId returns the
     * position itself.
     */
    class ModeAdapger extends BaseAdapter{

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
            // Inflates a row once and caches its views in a ViewHolder tag; recycled rows reuse
            // that holder.
            if(convertView == null){
                holder = new ViewHolder();
                convertView = LayoutInflater.from(InnerMagazineListActivity.this).inflate(R.layout.teamread_custommode_info,null);
                holder.mBookIcon = (ImageView) convertView.findViewById(R.id.mBookIcon);
                holder.mBookName = (TextView) convertView.findViewById(R.id.mBookName);
                holder.mReadingNum = (TextView) convertView.findViewById(R.id.mReadingNum);
                holder.mReadedNum = (TextView) convertView.findViewById(R.id.mReadedNum);
                holder.mReadingExponent = (TextView) convertView.findViewById(R.id.mReadingExponent);
                convertView.setTag(holder);
            }else{
                holder = (ViewHolder) convertView.getTag();
            }

            MagazineReadingBookEntity.MagazineListBean model = mDataList.get(position);

            holder.mBookName.setText(model.getTitle());

            // Count and percent are concatenated as the entity returns them, with no formatting
            // here.
            String readingText = model.getReading()+"人在读，占比"+model.getReadingPercent();
            holder.mReadingNum.setText(readingText);

            String readedText = model.getReaded()+"人读完，占比"+model.getReadedPercent();
            holder.mReadedNum.setText(readedText);

            String time = model.getCreated();
            // Replaces the 'T' separator of the timestamp with a space. An empty time clears the
            // text so that a recycled row does not keep the previous row's time.
            if(!TextUtils.isEmpty(time)){
                holder.mReadingExponent.setText("上传时间："+time.replace("T"," "));
            } else {
                holder.mReadingExponent.setText("");
            }

            // Cover size is 80% of the per-item image size from ImageSizeUtils; for example,
            // 200x280 becomes 160x224. New params replace whatever the layout set, so
            // CENTER_VERTICAL is added again.
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams((int) (utils.getPerItemImageWidth() * 0.8f),
                    (int) (utils.getPerItemImageHeight() * 0.8f));
            lp.addRule(RelativeLayout.CENTER_VERTICAL);
            holder.mBookIcon.setLayoutParams(lp);
            ImageLoader.loadImage(holder.mBookIcon, model.getCoverImage(), ImageConfigUtils.getImageLoadConfig(InnerMagazineListActivity.this), null);
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
            return convertView;
        }
    }

    /**
     * Per-row view cache stored as the row's tag.
     */
    static class ViewHolder{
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
}
