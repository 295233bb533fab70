/*
 * Shows a paged list of comment notifications about books, with pull-to-refresh and
 * pull-up-to-load-more from SwipeToLoadLayout. Both gestures go through getBookComment, which
 * sends a GET request for one page of PAGE_SIZE items. A success response is parsed into the
 * bookCommentEntitry field, and message 0 is posted to mHandler. The handler then calls initData
 * on the looper of the thread that created the fragment. initData merges the page into the shared
 * comments list, advances currentPage and switches between the list and the empty view. Tapping a
 * row opens TimelineTweetActivity for that comment's guid.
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
import com.weltetia.app.reader.personcenter.entry.personcenterentry.BookCommentEntitry;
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
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class BookCommentFragment extends CommonFragment implements AdapterView.OnItemClickListener {

    /**
     * Number of items asked for per request; it is sent together with the page number.
     */
    public static final int PAGE_SIZE = 10;
    private ListView mListView;

    private Context mContext;

    /**
     * Next page to request; it is reset to 1 by onRefreshData and increases by one each time
     * initData shows a non-empty list.
     */
    private int currentPage;
    /**
     * Most recent parsed response; it is written in the network callback and read later by
     * initData through the handler.
     */
    private BookCommentEntitry bookCommentEntitry;
    private RelativeLayout empty_view;
    private MyBookAdapter myBookAdapter;
    //下拉刷新
    protected SwipeToLoadLayout swipeToLoadLayout;
    private final MyHandler mHandler = new MyHandler(this);
    private View view;

    /**
     * Accumulated rows backing MyBookAdapter; created in onActivityCreated before the first
     * request is sent.
     */
    private List<BookCommentEntitry.CommentsBean> comments;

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


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with a null parent, so the container's layout parameters are not applied to the
        // root view.
        view = inflater.inflate(R.layout.fragment_book_comment, null);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        // Falls back to the application context when the activity is null; this context is used
        // for the network check, toasts and row inflation.
        this.mContext = getActivity() != null ? getActivity() : JDReadApplicationLike.getInstance().getApplication();
        // initView must run before onRefreshData, because the refresh touches swipeToLoadLayout
        // and the response needs the list view; comments must exist before any response is merged.
        initView();
        comments = new ArrayList<>();
        onRefreshData();
        super.onActivityCreated(savedInstanceState);
    }


    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            // The statistics page key depends on the version status: one key for the enterprise
            // version and another for all other versions.
            if (JDReadApplicationLike.getInstance().getVersionStatus() == LauncherActivity.VERSION_ENTERPRISE) {
                AppStatisticsManager.onPageStart(getActivity(), R.string.sta_tob_pernsoncenter_messagecenter_comment);
            } else {
                AppStatisticsManager.onPageStart(getActivity(), R.string.sta_toc_pernsoncenter_messagecenter_comment);
            }
        } else {
            if (JDReadApplicationLike.getInstance().getVersionStatus() == LauncherActivity.VERSION_ENTERPRISE) {
                AppStatisticsManager.onPageEnd(getActivity(), R.string.sta_tob_pernsoncenter_messagecenter_comment);
            } else {
                AppStatisticsManager.onPageEnd(getActivity(), R.string.sta_toc_pernsoncenter_messagecenter_comment);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Static class with a weak reference, so a pending message does not keep the fragment alive;
     * messages arriving after the fragment has been collected are dropped.
     */
    private static class MyHandler extends Handler {
        private final WeakReference<BookCommentFragment> mWeakReference;

        public MyHandler(BookCommentFragment f) {
            mWeakReference = new WeakReference<>(f);
        }

        @Override
        public void handleMessage(Message msg) {

            BookCommentFragment fragment = mWeakReference.get();
            if (fragment == null) {
                return;
            }

            switch (msg.what) {
                // What value 0 means a new response is stored in bookCommentEntitry.
                case 0:
                    fragment.initData();
                    break;

                default:
                    break;
            }
        }
    }

    /**
     * Example with totalItem 25: page 1 returns 10 rows, so comments holds 10, currentPage becomes
     * 2 and load-more stays on. Page 3 returns 5 rows, so comments holds 25, currentPage becomes 4
     * and load-more is disabled.
     */
    private void initData() {
        if (bookCommentEntitry.getComments() != null && bookCommentEntitry.getComments().size() > 0) {
            // For the first page the list is replaced rather than appended to.
            if (currentPage == 1) {
                comments.clear();
            }
            comments.addAll(bookCommentEntitry.getComments());
        }
        if (comments == null || comments.isEmpty()) {
            swipeToLoadLayout.setVisibility(View.GONE);
            empty_view.setVisibility(View.VISIBLE);
        } else {
            // The adapter and the item click listener are attached only the first time there is
            // data; after that, new data just triggers a notify.
            if (myBookAdapter == null) {
                myBookAdapter = new MyBookAdapter();
                mListView.setAdapter(myBookAdapter);
                mListView.setOnItemClickListener(this);
            } else {
                myBookAdapter.notifyDataSetChanged();
            }
            currentPage++;
            //已加载全部评论，禁用加载更多
            if (comments.size() >= bookCommentEntitry.getTotalItem()) {
                swipeToLoadLayout.setLoadMoreEnabled(false);
            }else {
                setLoadMoreEnable(true);
            }
        }
    }


    private void initView() {
        // The list is the child with the swipe_target id inside the swipe layout in
        // fragment_book_comment.
        mListView = (ListView) view.findViewById(R.id.swipe_target);
        swipeToLoadLayout = (SwipeToLoadLayout) view.findViewById(R.id.swipeToLoadLayout);

        //设置下啦刷新和上拉加载
        swipeToLoadLayout.setOnRefreshListener(mOnRefreshListener);
        swipeToLoadLayout.setOnLoadMoreListener(mOnLoadMoreListener);

        empty_view = (RelativeLayout) view.findViewById(R.id.empty_view);

    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent();
        // The comment's guid is passed under the key "index", and the activity is started with
        // request code 100.
        intent.putExtra("index", comments.get(position).getGuid());
        intent.setClass(getActivity(), TimelineTweetActivity.class);
        startActivityForResult(intent, 100);

    }

    /**
     * 获取书评消息
     *
     * @param page 页码
     */
    private void getBookComment(int page) {
        // When offline, only a toast is shown and no request is sent.
        if (!NetWorkUtils.isNetworkConnected(mContext)) {
            ToastUtil.showToast(mContext, mContext.getString(R.string.network_connect_error));
        } else {
            Map<String, String> params = RequestParamsPool.getPersonalCenterBookCommentParams(page, PAGE_SIZE);
            WebRequestHelper.get(URLText.JD_BASE_URL, params, new ResponseCallback() {
                @Override
                public void onSuccess(String result) {
                    // Each callback first stops whichever loading indicator is running.
                    onLoadFinish();
                    try {
                        if (result == null) {
                            NetworkErrorToast.showNetworkErrorToast(true);
                        } else {
                            JSONObject object = new JSONObject(result);
                            // Code "0" means success; any other code shows the load-fail toast,
                            // although the whole body is still parsed into bookCommentEntitry by
                            // Gson.
                            String code = object.optString("code");
                            bookCommentEntitry =
                                    GsonUtils.fromJson(result, BookCommentEntitry.class
                                    );
                            if ("0".equals(code)) {
                                // Message.obtain takes a message from the pool instead of
                                // allocating a new one.
                                Message message = Message.obtain();
                                message.what = 0;
                                mHandler.sendMessage(message);
                            } else {
                                LoadFailToast.showLoadFailToast(true);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        // Malformed JSON is reported with the same toast as a non-zero code.
                        LoadFailToast.showLoadFailToast(true);
                    }
                }

                @Override
                public void onFailed() {
                    onLoadFinish();
                    ToastUtil.showToast(mContext, mContext.getString(R.string.network_connect_error));
                }

                @Override
                public void onNeedLogin() {
                    // A login-required response only stops the indicator and shows nothing.
                    onLoadFinish();
                }
            });
        }
    }

    /**
     * 上拉加载数据
     */
    public synchronized void onLoadMoreData() {
        getBookComment(currentPage);
    }

    /**
     * 下拉刷新数据
     */
    public synchronized void onRefreshData() {
        // Resets paging and turns load-more back on, because an earlier full load may have
        // disabled it.
        currentPage = 1;
        setLoadMoreEnable(true);
        // Clears the visible rows right away so old data is not shown while the new first page is
        // loading.
        if (comments != null && comments.size() > 0) {
            comments.clear();
            if (myBookAdapter != null) {
                myBookAdapter.notifyDataSetChanged();
            }
        }
        getBookComment(currentPage);
    }

    private void onLoadFinish() {
        //结束刷新
        if (swipeToLoadLayout != null && swipeToLoadLayout.isLoadingMore()) {
            swipeToLoadLayout.setLoadingMore(false);
        } else if (swipeToLoadLayout != null && swipeToLoadLayout.isRefreshing()) {
            swipeToLoadLayout.setRefreshing(false);
        }
    }

    private void setLoadMoreEnable(boolean enable) {
        // Guards calls made before initView has run.
        if (swipeToLoadLayout != null) {
            swipeToLoadLayout.setLoadMoreEnabled(enable);
        }
    }

    /**
     * Reads the fragment's comments list directly, so any change to it must be followed by
     * notifyDataSetChanged; item ids are simply the row positions.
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
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Standard view-holder pattern: lookups happen only when a new row is inflated, and
            // recycled rows reuse the holder stored in the view's tag.
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.bookcomment_item, null);
                holder = new ViewHolder();
                holder.nick_name = (TextView) convertView.findViewById(R.id.nick_name);
                holder.boook_comment_content = (TextView) convertView.findViewById(R.id.boook_comment_content);
                holder.boook_comment_time = (TextView) convertView.findViewById(R.id.boook_comment_time);
                holder.action_content = (TextView) convertView.findViewById(R.id.action_content);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            BookCommentEntitry.CommentsBean bookCommentDataEntity = comments.get(position);

            if (bookCommentDataEntity != null) {
                holder.nick_name.setText(bookCommentDataEntity.getNickName());
                // The action text is a leading space, then the type message, then a fixed suffix.
                holder.action_content.setText(" " + bookCommentDataEntity.getTypeMsg() + "了你");
                if (bookCommentDataEntity.getContent() != null) {
                    // HTML content is rendered to plain text, which drops the markup; empty
                    // content becomes an empty string.
                    holder.boook_comment_content.setText(TextUtils.isEmpty(bookCommentDataEntity.getContent()) ? "" : Html.fromHtml(bookCommentDataEntity.getContent()).toString());
                }
                //对时间进行截取显示

                holder.boook_comment_time.setText(bookCommentDataEntity.getCreated());
                // Keeps the first 16 characters of a timestamp shaped like yyyy-MM-ddTHH:mm:ss and
                // replaces T with a space, giving yyyy-MM-dd HH:mm; a value shorter than 16
                // characters throws StringIndexOutOfBoundsException. This text replaces the raw
                // value set on the previous line.
                String subTime = bookCommentDataEntity.getCreated().substring(0, 16).replace("T", " ");
                holder.boook_comment_time.setText(subTime);
            }
            return convertView;
        }

        /**
         * Caches the four text views of a row so getView does not repeat findViewById for recycled
         * rows.
         */
        class ViewHolder {
            TextView nick_name;
            TextView boook_comment_content;
            TextView boook_comment_time;
            TextView action_content;
        }
    }
}
