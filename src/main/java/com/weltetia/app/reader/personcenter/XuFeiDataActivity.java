/*
 * Shows the user's renewal records as a paged, pull-to-refresh list. Each request asks for
 * PAGE_SIZE rows of currentPage. The response either advances currentPage or turns off load-more,
 * and its rows go into records, which the inner adapter reads. Refresh, load-more,
 * scroll-to-bottom and retry taps all end in loadRecords, so currentPage and refreshing are the
 * shared state that decides what is fetched and whether old rows are replaced. A failure on the
 * first page outside a refresh fills the screen through EmptyLayout; any other failure shows a
 * toast.
 */
package com.weltetia.app.reader.personcenter;

import android.os.Bundle;
import android.support.v4.view.ViewCompat;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.aspsine.swipetoloadlayout.OnLoadMoreListener;
import com.aspsine.swipetoloadlayout.OnRefreshListener;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.weltetia.app.reader.R;
import com.weltetia.app.reader.personcenter.entry.personcenterentry.XuFeiJiLuEntitry;
import com.weltetia.app.reader.personcenter.entry.personcenterentry.XuFeiJiLuEntitry.ResultListBean;
import com.weltetia.app.reader.utils.CheckClickWithTimeImpl;
import com.weltetia.app.reader.utils.ICheckClickWithTime;
import com.weltetia.sdk.jdreader.common.base.base.BaseActivityWithTopBar;
import com.weltetia.sdk.jdreader.common.base.network_framework.ResponseCallback;
import com.weltetia.sdk.jdreader.common.base.network_framework.WebRequestHelper;
import com.weltetia.sdk.jdreader.common.base.utils.GsonUtils;
import com.weltetia.sdk.jdreader.common.base.utils.RequestParamsPool;
import com.weltetia.sdk.jdreader.common.base.utils.ToastUtil;
import com.weltetia.sdk.jdreader.common.base.utils.URLText;
import com.weltetia.sdk.jdreader.common.base.view.EmptyLayout;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class XuFeiDataActivity extends BaseActivityWithTopBar {

    /**
     * Rows asked for per request, sent along with currentPage.
     */
    public static final int PAGE_SIZE = 20;

    /**
     * 1-based page to request next. After a response it holds the server's page plus one, or stays
     * on the last page once no more pages exist.
     */
    private int currentPage = 1;
    /**
     * Set by pull-to-refresh and cleared when the refreshed page is applied. While true,
     * errors are shown as a toast and the next page replaces the old rows.
     */
    private boolean refreshing = false;
    private EmptyLayout emptyLayout;
    /**
     * Retry taps only reload when checkPassedClickInterval returns true.
     */
    private ICheckClickWithTime clickChecker = new CheckClickWithTimeImpl();
    private SwipeToLoadLayout swipeLayout;
    private ListView listView;
    private TextView countView;

    /**
     * Rows gathered across pages, shared with RecordAdapter; null until the first non-empty page
     * arrives.
     */
    private List<ResultListBean> records;

    /**
     * Created with the first non-empty page; later pages only notify it.
     */
    private RecordAdapter adapter;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_xu_fei_data);
        initViews();
        // The first load runs with currentPage 1 and refreshing false, so a failure here shows the
        // full-screen error.
        loadRecords();
    }

    private void initViews() {
        countView = (TextView) findViewById(R.id.tv_count);
        swipeLayout = (SwipeToLoadLayout) findViewById(R.id.swipeToLoadLayout);
        swipeLayout.setLoadMoreEnabled(true);
        swipeLayout.setRefreshEnabled(true);
        swipeLayout.setOnLoadMoreListener(loadMoreListener);
        swipeLayout.setOnRefreshListener(refreshListener);
        listView = (ListView) findViewById(R.id.swipe_target);
        emptyLayout = (EmptyLayout) findViewById(R.id.emptyLayout);
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Sets the layout loading more when scrolling stops with the last row visible and
                // the list cannot scroll further down. With 20 rows, that means row 19 is on
                // screen.
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && view.getLastVisiblePosition() == view.getCount() - 1 && !ViewCompat.canScrollVertically(view, 1)) {
                    swipeLayout.setLoadingMore(true);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                    int visibleItemCount, int totalItemCount) {

            }
        });

        emptyLayout.setOnLayoutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The retry reloads currentPage, which is still 1 when the first load failed.
                if (clickChecker.checkPassedClickInterval()) {
                    emptyLayout.setErrorType(2);
                    loadRecords();
                }
            }
        });
        getTopBarView().setTitle("续费记录");
    }

    /**
     * 上拉加载的监听
     */
    protected OnLoadMoreListener loadMoreListener = new OnLoadMoreListener() {
        @Override public void onLoadMore() {
            // currentPage was already advanced by the previous response, so this asks for the
            // following page.
            loadRecords();
        }
    };

    /**
     * 下拉刷新的监听
    */
    protected OnRefreshListener refreshListener = new OnRefreshListener() {
        @Override public void onRefresh() {
            // Refresh restarts from page 1 and re-enables load-more, which the last page turns
            // off.
            refreshing = true;
            currentPage = 1;
            swipeLayout.setLoadMoreEnabled(true);
            loadRecords();
        }
    };

    private void loadRecords() {
        // Page and size are read when the request is built, so later changes to currentPage do not
        // touch a request already sent.
        WebRequestHelper.get(URLText.JD_BOOK_CHANGDU_URL, RequestParamsPool
                .getPersonalXuiFeiParams(currentPage, PAGE_SIZE), new ResponseCallback() {
            @Override public void onNeedLogin() {

            }

            @Override public void onSuccess(String json) {
                // Any response first resets the empty layout; the parsing below may set an error
                // state again.
                emptyLayout.setErrorType(4);
                // Stops whichever swipe indicator is running before the body is handled.
                finishLoading();
                try {
                    if (TextUtils.isEmpty(json)) {
                        showErrorState(1);
                    } else {
                        // 两次解析，第一次 根据业务解析 responseState
                        JSONObject jsonObject = new JSONObject(json);
                        String responseState =
                                jsonObject.optString("code");
                        // 数据返回正常
                        if (responseState != null && "0".equals(responseState)) {
                            // 第二次，真正解析数据
                            XuFeiJiLuEntitry data = GsonUtils.fromJson(json, XuFeiJiLuEntitry.class);
                            if (data != null) {
                                // With totalPage 3, a response for page 1 sets currentPage to 2.
                                // The response for page 3 turns off load-more and leaves
                                // currentPage at 3.
                                currentPage = data.getCurrentPage();
                                if (currentPage == 1) {
                                    // The total count is written only on page 1, so later pages
                                    // never change it.
                                    countView.setText("" + data.getAmount() +"条");
                                }
                                // 已是最后一页时关闭上拉加载，否则准备请求下一页
                                if (currentPage >= data.getTotalPage()) {
                                    swipeLayout.setLoadMoreEnabled(false);
                                } else {
                                    currentPage++;
                                }
                                // Also runs for the last page, so its rows are still added.
                                appendRecords(data);
                            } else {
                                showErrorState(1);
                            }
                        } else {
                            showErrorState(1);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // Malformed JSON is handled the same way as a non-zero code.
                    showErrorState(1);
                }
            }

            @Override public void onFailed() {
                finishLoading();
                // Network failures pass a different error type than parse failures.
                showErrorState(8);
            }
        });
    }

    /**
     * 解析数据失败或者网络问题引起的加载数据失败
     */
    private void showErrorState(int errorType) {
        // currentPage has already moved past 1 after any successful page that is not the last, so
        // a failed load-more shows a toast. A failed refresh also shows a toast, because
        // refreshing stays true until a page is applied.
        if (currentPage == 1 && !refreshing) {
            // 当前是第一页，且非下拉刷新时，显示全屏错误反馈给用户
            emptyLayout.setErrorType(errorType);
            emptyLayout.setImageStatus(R.mipmap.pic_internet_error,
                    new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            // Reloads the same page; refreshing is left as it is.
                            if (clickChecker.checkPassedClickInterval()) {
                                loadRecords();
                            }

                        }
                    });
        } else {
            // 非第一页加载时，使用toast提示，不更改UI界面
            ToastUtil.showToast(this, getString(R.string.load_data_fail));
        }
    }

    /**
     * A null or empty page adds no rows. During a refresh it clears the old rows and refreshing.
     */
    private void appendRecords(XuFeiJiLuEntitry data) {
        // A page with no rows changes nothing unless a refresh is pending.
        List<ResultListBean> list = data.getResultList();
        if (list != null && list.size() > 0) {
            if (records == null) {
                records = new ArrayList<>();
            }
            if (refreshing) {
                refreshing = false;
                // 可能存在加载到更多之后，下拉刷新的情况，此时需要清空原有列表数据
                records.clear();
            }
            // Rows keep server order, each page added after the one before.
            records.addAll(list);
            if (adapter == null) {
                adapter = new RecordAdapter();
                listView.setAdapter(adapter);
            } else {
                adapter.notifyDataSetChanged();
            }
        } else if (refreshing) {
            refreshing = false;
            if (records != null) {
                records.clear();
            }
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * finish loading
     */
    private void finishLoading() {
        // Only one indicator is stopped per call, and load-more is checked first.
        if (swipeLayout != null && swipeLayout.isLoadingMore()) {
            swipeLayout.setLoadingMore(false);
        } else if (swipeLayout != null && swipeLayout.isRefreshing()) {
            swipeLayout.setRefreshing(false);
        }
    }

    class RecordAdapter extends BaseAdapter {
        @Override public int getCount() {
            // A null records list counts as empty, which covers the time before the first rows
            // arrive.
            return records == null ? 0 : records.size();
        }

        @Override public Object getItem(int i) {
            Object result = null;
            // A position out of range returns null instead of throwing.
            if (i >= 0 && i < records.size()) {
                result = records.get(i);
            }
            return result;
        }

        @Override public long getItemId(int i) {
            // The row position doubles as the id, so an id names a different record after a
            // refresh.
            return i;
        }

        @Override public View getView(int i, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Views are looked up only for newly inflated rows; recycled rows reuse the holder
            // kept in the tag.
            if (convertView == null) {
                convertView = View.inflate(XuFeiDataActivity.this, R.layout.xufei_list_item, null);
                holder = new ViewHolder();
                holder.icon = (ImageView) convertView.findViewById(R.id.iv_amountType);
                holder.cardType = (TextView) convertView.findViewById(R.id.tv_cardTypeDesc);
                holder.cardStatus = (TextView) convertView.findViewById(R.id.tv_cardStatusDesc);
                holder.createdTime = (TextView) convertView.findViewById(R.id.tv_created_time);
                holder.day = (TextView) convertView.findViewById(R.id.card_day);
                holder.name = (TextView) convertView.findViewById(R.id.card_name);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            ResultListBean item = records.get(i);
            int valid = item.getValid();
            int amountType = item.getAmountType();
            String cardTypeDesc = item.getCardTypeDesc();
            String cardStatusDesc = item.getCardStatusDesc();
            String created = item.getCreated();
            // Day and name are cleared first because a recycled row may still carry text from a
            // type 6 row.
            holder.day.setText("");
            holder.name.setText("");
            // amountType picks the icon. valid 0 chooses the first image of each pair and any
            // other value the second. An unknown type leaves whatever icon the recycled row
            // already showed.
            switch (amountType) {
                case 1: {
                    holder.icon.setImageResource(
                            valid == 0 ? R.mipmap.tips_90days : R.mipmap.tips_90days_dis);
                    break;
                }
                case 2: {
                    holder.icon.setImageResource(
                            valid == 0 ? R.mipmap.tips_180days : R.mipmap.tips_180days_dis);
                    break;
                }
                case 3: {
                    holder.icon.setImageResource(
                            valid == 0 ? R.mipmap.tips_360days : R.mipmap.tips_360days_dis);
                    break;
                }
                case 4: {
                    holder.icon.setImageResource(
                            valid == 0 ? R.mipmap.tips_30days : R.mipmap.tips_30days_dis);
                    break;
                }
                case 5: {
                    holder.icon.setImageResource(
                            valid == 0 ? R.mipmap.tips_7days : R.mipmap.tips_nor_7days);
                    break;
                }
                case 6: {
                    holder.icon.setImageResource(
                            valid == 0 ? R.mipmap.tips_day : R.mipmap.tips_nor_day);
                    // Only type 6 shows a day count and card name, with the day text coloured by
                    // valid in the same way as the icon.
                    holder.day.setText(item.getTopTime() + "天");
                    if(valid == 0) {
                        holder.day.setTextColor(getResources().getColor(R.color.fluentcard_enable));
                    } else {
                        holder.day.setTextColor(getResources().getColor(R.color.fluentcard_disable));
                    }
                    holder.name.setText("畅读卡");
                    break;
                }
                default: {
                    // do nothing
                    break;
                }
            }
            holder.cardType.setText(cardTypeDesc);
            holder.cardStatus.setText(cardStatusDesc);
            // Shows the first 10 characters of created; a null value or one shorter than 10
            // characters throws here.
            holder.createdTime.setText(created.substring(0, 10));
            return convertView;
        }

        /**
         * Holds the six views looked up once per inflated row.
         */
        class ViewHolder {
            ImageView icon;
            TextView cardType;
            TextView cardStatus;
            TextView createdTime;
            TextView day;
            TextView name;
        }
    }
}
