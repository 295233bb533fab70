/*
 * Shows a paged list of messages in which the user was mentioned, fetched from a web endpoint and
 * shown in a pull-to-refresh, load-more list. onActivityCreated builds the views and then starts a
 * refresh, which resets the page to 1 and calls getBookComment. A successful response is parsed
 * into atMeEntitry, and message 0 is posted to MyHandler. MyHandler then calls initData, which
 * appends rows, updates the adapter, advances currentPage and turns off load-more after the last
 * page. Tapping a row opens the tweet detail screen for that item's guid.
 */
package com.weltetia.app.reader.personcenter.message;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.aspsine.swipetoloadlayout.OnLoadMoreListener;
import com.aspsine.swipetoloadlayout.OnRefreshListener;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.weltetia.app.reader.LauncherActivity;
import com.weltetia.app.reader.R;
import com.weltetia.app.reader.application.JDReadApplicationLike;
import com.weltetia.app.reader.find.detail.TimelineTweetActivity;
import com.weltetia.app.reader.personcenter.NetworkErrorToast;
import com.weltetia.app.reader.personcenter.entry.personcenterentry.AtMeEntitry;
import com.weltetia.app.reader.personcenter.LoadFailToast;
import com.weltetia.sdk.jdreader.common.base.base.CommonFragment;
import com.weltetia.sdk.jdreader.common.base.network_framework.ResponseCallback;
import com.weltetia.sdk.jdreader.common.base.network_framework.WebRequestHelper;
import com.weltetia.sdk.jdreader.common.base.utils.AppStatisticsManager;
import com.weltetia.sdk.jdreader.common.base.utils.GsonUtils;
import com.weltetia.sdk.jdreader.common.base.utils.NetWorkUtils;
import com.weltetia.sdk.jdreader.common.base.utils.RequestParamsPool;
import com.weltetia.sdk.jdreader.common.base.utils.ToastUtil;
import com.weltetia.sdk.jdreader.common.base.utils.URLText;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * The fragment is also the list's item-click listener, but it is registered only when the adapter
 * is first created.
 */
public class AtMeFragment extends CommonFragment implements AdapterView.OnItemClickListener {

    /**
     * Set in onActivityCreated to the activity, or to the application when the fragment is not
     * attached. It is used for the network check, the toasts and the detail intent.
     */
    private Context mContext;
    private View view;
    /**
     * Holds the next page to request: 1 after a refresh, then incremented by initData after each
     * page that leaves the list non-empty.
     */
    private int currentPage;
    private ListView mListView;
    protected SwipeToLoadLayout swipeToLoadLayout;
    public static final int PAGE_SIZE = 10;
    /**
     * Holds the most recent parsed response. The network callback writes it and initData reads it
     * later, so initData always works on whichever response was stored last.
     */
    private AtMeEntitry atMeEntitry;
    private RelativeLayout empty_view;
    /**
     * Backs the adapter and is created in initView, so initView has to run before any refresh or
     * initData.
     */
    private List<AtMeEntitry.AtUsersBean> comments;
    /**
     * Recomputed only when page 1 arrives, from the server's total item count.
     */
    private int totalPageCount;
    private MyBookAdapter myBookAdapter;
    /**
     * The no-argument Handler constructor binds to the Looper of the thread that creates the
     * fragment, and initData runs on that thread.
     */
    private final MyHandler mHandler = new MyHandler(this);

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_book_comment, null);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        // Falls back to the application context so later toasts and the network check still get a
        // usable context.
        mContext = getActivity() != null ? getActivity() : JDReadApplicationLike.getInstance().getApplication();
        initView();
        // Must come after initView, because the refresh clears comments and the load result
        // touches the views that initView looks up.
        onRefreshData();
        super.onActivityCreated(savedInstanceState);
    }


    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Starts or ends page statistics as the fragment is shown or hidden. The version status
        // only chooses which of the two statistics string ids is reported.
        if (!hidden) {
            if (JDReadApplicationLike.getInstance().getVersionStatus() == LauncherActivity.VERSION_ENTERPRISE) {
                AppStatisticsManager.onPageStart(getActivity(), R.string.sta_tob_pernsoncenter_messagecenter_atme);
            } else {
                AppStatisticsManager.onPageStart(getActivity(), R.string.sta_toc_pernsoncenter_messagecenter_atme);
            }
        } else {
            if (JDReadApplicationLike.getInstance().getVersionStatus() == LauncherActivity.VERSION_ENTERPRISE) {
                AppStatisticsManager.onPageEnd(getActivity(), R.string.sta_tob_pernsoncenter_messagecenter_atme);
            } else {
                AppStatisticsManager.onPageEnd(getActivity(), R.string.sta_toc_pernsoncenter_messagecenter_atme);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    private void initData() {

        // A response with no users adds nothing, so the list and totalPageCount stay as they were.
        if (atMeEntitry.getAtUsers() != null && atMeEntitry.getAtUsers().size() > 0) {
            if (currentPage == 1) {
                // Clearing on page 1 makes a refresh replace the rows instead of appending to
                // them.
                comments.clear();
                // Adding one less than a page before dividing rounds the item count up to pages,
                // using the literal 10 rather than PAGE_SIZE: 25 items gives 34 / 10 = 3, 20 items
                // gives 29 / 10 = 2, and 9 items gives 1.
                totalPageCount = (atMeEntitry.getTotalItem() + 10 - 1) / 10;
            }
            comments.addAll(atMeEntitry.getAtUsers());
        }

        // The empty view replaces the list only when nothing at all has been accumulated.
        if (comments == null || comments.isEmpty()) {
            swipeToLoadLayout.setVisibility(View.GONE);
            empty_view.setVisibility(View.VISIBLE);
        } else {
            if (myBookAdapter == null) {
                myBookAdapter = new MyBookAdapter();
                mListView.setAdapter(myBookAdapter);
                mListView.setOnItemClickListener(this);
            } else {
                myBookAdapter.notifyDataSetChanged();
            }
            // With 25 total items, totalPageCount is 3. After page 1, currentPage becomes 2; after
            // page 3 it becomes 4, which is more than 3, so load-more is switched off.
            currentPage++;
            if (currentPage > totalPageCount) {
                swipeToLoadLayout.setLoadMoreEnabled(false);
            }
        }

    }

    private void initView() {
        mListView = (ListView) view.findViewById(R.id.swipe_target);
        swipeToLoadLayout = (SwipeToLoadLayout) view.findViewById(R.id.swipeToLoadLayout);
        swipeToLoadLayout.setOnRefreshListener(mOnRefreshListener);
        swipeToLoadLayout.setOnLoadMoreListener(mOnLoadMoreListener);
        empty_view = (RelativeLayout) view.findViewById(R.id.empty_view);
        comments = new ArrayList<AtMeEntitry.AtUsersBean>();

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // A tap is ignored when the inherited click checker exists and reports that the minimum
        // interval has not passed.
        if (mICheckClickWithTime != null && !mICheckClickWithTime.checkPassedClickInterval()) {
            return;
        }
        Intent intent = new Intent();
        // The detail screen receives the item's guid under the "index" key and is started with
        // request code 100.
        intent.putExtra("index", comments.get(position).getGuid());
        intent.setClass(mContext, TimelineTweetActivity.class);
        startActivityForResult(intent, 100);
    }


    /**
     * Reads the fragment's comments list directly, so any change to that list must be followed by
     * notifyDataSetChanged.
     */
    class MyBookAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return comments.size();
        }

        @Override
        public Object getItem(int position) {
            return comments.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }


        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Inflates the row only when there is no recycled view. A recycled row reuses the
            // ViewHolder stored in its tag, so findViewById is not repeated.
            if (convertView == null) {
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.at_me_item, null);
                holder = new ViewHolder();
                holder.nick_name = (TextView) convertView.findViewById(R.id.nick_name);
                holder.boook_comment_content = (TextView) convertView.findViewById(R.id.boook_comment_content);
                holder.boook_comment_time = (TextView) convertView.findViewById(R.id.boook_comment_time);
                holder.at_content = (TextView) convertView.findViewById(R.id.at_content);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            AtMeEntitry.AtUsersBean myBookComment = comments.get(position);
            if (myBookComment != null) {
                holder.nick_name.setText(myBookComment.getNickName());
                // Builds the action phrase by placing the item's type message between fixed
                // Chinese text.
                holder.at_content.setText(" 的" + myBookComment.getTypeMsg() + "了你");
                // HTML in the content is reduced to plain text. Empty or null content shows an
                // empty string instead of being parsed.
                holder.boook_comment_content.setText(TextUtils.isEmpty(myBookComment.getContent()) ? "" : Html.fromHtml(myBookComment.getContent()).toString());
                holder.boook_comment_time.setText(myBookComment.getCreated());
                // Replaces the raw timestamp set just above with its first 16 characters, with T
                // swapped for a space, so "yyyy-MM-ddTHH:mm:ss" is shown as "yyyy-MM-dd HH:mm".
                String time = myBookComment.getCreated().substring(0, 16).replace("T", " ");
                holder.boook_comment_time.setText(time);
            }

            return convertView;
        }

        class ViewHolder {
            TextView at_content;
            TextView boook_comment_content;
            TextView nick_name;
            TextView boook_comment_time;

        }
    }


    /**
     * requestNumber is the page number; it is sent together with PAGE_SIZE as the page size.
     */
    private void getBookComment(int requestNumber) {
        // 网络未连接
        if (!NetWorkUtils.isNetworkConnected(mContext)) {
            ToastUtil.showToast(mContext, mContext.getString(R.string.network_connect_error));
            return;
        }
        WebRequestHelper.get(URLText.JD_BASE_URL, RequestParamsPool.getPersonalCenterAtMeParams(requestNumber, PAGE_SIZE), new ResponseCallback() {
            @Override
            public void onSuccess(String result) {
                // Every callback outcome stops the refresh or load-more indicator first, whatever
                // the result turns out to be.
                onLoadFinish();
                try {
                    // 服务端没有响应
                    if (null == result) {
                        NetworkErrorToast.showNetworkErrorToast(true);
                        return;
                    }
                    atMeEntitry = GsonUtils.fromJson(result, AtMeEntitry.class);
                    // Only a parsed response whose code is "0" counts as success; anything else
                    // shows the load-failure toast.
                    if (atMeEntitry != null && "0".equals(atMeEntitry.getCode())) {
                        // The callback does not update views itself but posts to mHandler, so
                        // initData runs on the handler's thread.
                        Message message = Message.obtain();
                        message.what = 0;
                        mHandler.sendMessage(message);
                    } else {
                        LoadFailToast.showLoadFailToast(true);
                    }
                } catch (Exception e) {
                    // A parse or processing exception is printed and swallowed, which leaves the
                    // list unchanged.
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailed() {
                onLoadFinish();
                ToastUtil.showToast(mContext, mContext.getString(R.string.network_connect_error));
            }

            @Override
            public void onNeedLogin() {
                // A login requirement only stops the indicator; nothing is loaded or shown.
                onLoadFinish();
            }
        });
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
     * Requests currentPage, which initData has already moved to the next unloaded page.
     */
    public synchronized void onLoadMoreData() {
        getBookComment(currentPage);
    }

    public synchronized void onRefreshData() {
        currentPage = 1;
        // A new refresh can reach pages that an earlier load had marked as the end.
        setLoadMoreEnable(true);
        if (comments != null && comments.size() > 0) {
            // Clears the visible rows at once, before the request returns, so old rows don't
            // remain on screen during a refresh.
            comments.clear();
            if (myBookAdapter != null) {
                myBookAdapter.notifyDataSetChanged();
            }
        }
        getBookComment(currentPage);
    }

    private void onLoadFinish() {
        // Clears at most one state per call: loading-more is checked first, and refreshing is
        // ended only when no load-more is in progress.
        if (swipeToLoadLayout != null && swipeToLoadLayout.isLoadingMore()) {
            swipeToLoadLayout.setLoadingMore(false);
        } else if (swipeToLoadLayout != null && swipeToLoadLayout.isRefreshing()) {
            swipeToLoadLayout.setRefreshing(false);
        }
    }

    private void setLoadMoreEnable(boolean loadMoreEable) {
        if (swipeToLoadLayout != null) {
            swipeToLoadLayout.setLoadMoreEnabled(loadMoreEable);
        }
    }

    /**
     * Static and holding only a WeakReference, so a queued message does not keep the fragment
     * reachable. If the fragment has already been collected, the message is dropped.
     */
    private static class MyHandler extends Handler {
        private final WeakReference<AtMeFragment> mActivity;

        public MyHandler(AtMeFragment activity) {
            mActivity = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            AtMeFragment activity = mActivity.get();
            if (activity != null) {
                switch (msg.what) {
                    // 0 is the only code sent, by the success path of getBookComment.
                    case 0:
                        activity.initData();
                        break;
                    default:
                        break;
                }
            }
        }
    }
}
