/*
 * Shows the square feed as a pull-to-refresh, load-more list with two sort orders, by time and by
 * popularity. Every fetch goes through loadData, which reads the shared fields page, pageSize and
 * sortMode. It uses the loading flag to refuse overlapping requests. On success it either replaces
 * entities (page 1) or appends to them, and failures step page back so the next load-more retries
 * that page. The first load starts from onCreateView or setUserVisibleHint when the fragment is
 * visible, logged in, online and still empty. It restarts after a login through LoginSuccessEvent
 * or the REQUEST_LOGIN result, and detail and comment results edit entries in place by guid.
 */
package com.weltetia.app.reader.find.square;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.aspsine.swipetoloadlayout.OnLoadMoreListener;
import com.aspsine.swipetoloadlayout.OnRefreshListener;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.weltetia.app.reader.R;
import com.weltetia.app.reader.application.JDReadApplicationLike;
import com.weltetia.app.reader.find.detail.TimelineTweetActivity;
import com.weltetia.app.reader.find.square.entity.SquareEntity;
import com.weltetia.app.reader.personcenter.webview.ActivityUtils;
import com.weltetia.sdk.jdreader.common.base.base.CommonFragment;
import com.weltetia.sdk.jdreader.common.base.network_framework.ResponseCallback;
import com.weltetia.sdk.jdreader.common.base.network_framework.WebRequestHelper;
import com.weltetia.sdk.jdreader.common.base.utils.AppStatisticsManager;
import com.weltetia.sdk.jdreader.common.base.utils.NetWorkUtils;
import com.weltetia.sdk.jdreader.common.base.utils.RequestParamsPool;
import com.weltetia.sdk.jdreader.common.base.utils.ToastUtil;
import com.weltetia.sdk.jdreader.common.base.utils.URLText;
import com.weltetia.sdk.jdreader.common.base.view.EmptyLayout;
import com.weltetia.sdk.jdreader.common.entity.event_bus_event.BaseEvent;
import com.weltetia.sdk.jdreader.common.entity.event_bus_event.LoginSuccessEvent;
import com.weltetia.sdk.jdreader.common.login.LoginActivity;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;
import org.json.JSONObject;

public class SquareFragment extends CommonFragment implements View.OnClickListener {
    /**
     * Number of entries asked for in each request.
     */
    private final int pageSize = 10;
    /**
     * 1-based page of the current or next request. It is reset to 1 before a full reload, raised
     * by loadMore and lowered again when that request fails.
     */
    private int page = 1;
    /**
     * Entries accumulated across pages. An empty list is what allows the first-load checks in
     * setUserVisibleHint, the login event, the login result and refresh to start a load.
     */
    private ArrayList<SquareEntity> entities = new ArrayList<SquareEntity>();
    private ListView listView = null;
    private SquareAdapter adapter = null;

    private EmptyLayout emptyLayout;

    private TextView timeSortView = null;
    private TextView hotSortView = null;
    /**
     * Sent as the third square parameter; switching it always reloads from page 1.
     */
    private int sortMode = 0; // 0:时间  1:最热
    /**
     * Results for this code add one to the matching entry's comment count.
     */
    public final static int REQUEST_COMMENT = 213;
    public final static int REQUEST_TWEET = 222;
    /**
     * Set just before a request is sent, and cleared in onSuccess, onFailed and the offline path.
     */
    private boolean loading = false; // 防抖动,避免频繁点击。
    private final int REQUEST_LOGIN = 111;
    /**
     * Becomes true on the first onSuccess of loadData, which is when the empty layout is switched
     * to type 4.
     */
    private boolean firstLoadDone = false;
    /**
     * Lets setUserVisibleHint tell whether onCreateView has finished wiring the views.
     */
    private boolean viewCreated = false;

    /**
     * Starts a load only when the view exists and no entries are loaded yet. It also reports page
     * start and end to statistics, and does nothing at all before emptyLayout is created.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        if (emptyLayout != null) {
            if (isVisibleToUser) {
                if (viewCreated && (entities.size() == 0)) {
                    if (!JDReadApplicationLike.getInstance().isLogin()) {
                        // Type 7 is the state the empty-layout click handler treats as needing
                        // login. Returning here also skips onPageStart.
                        emptyLayout.setErrorType(7);
                        return;
                    } else if (!NetWorkUtils.isNetworkConnected(JDReadApplicationLike.getInstance().getApplication())) {
                        // Type 1 is the offline state; tapping the layout in this state retries.
                        emptyLayout.setErrorType(1);
                        emptyLayout.setButtonStatus(true, "重新加载", null);
                    } else {
                        page = 1;
                        loadData(true);
                    }
                }

                AppStatisticsManager.onPageStart(getActivity(), R.string.sta_toc_find_square);
            } else {
                AppStatisticsManager.onPageEnd(getActivity(), R.string.sta_toc_find_square);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_square, null);
        swipeLayout = (SwipeToLoadLayout)view.findViewById(R.id.swipeToLoadLayout);
        swipeLayout.setRefreshEnabled(true);
        swipeLayout.setLoadMoreEnabled(true);
        swipeLayout.setOnRefreshListener(refreshListener);
        swipeLayout.setOnLoadMoreListener(loadMoreListener);
        listView = (ListView) view.findViewById(R.id.swipe_target);
        timeSortView = (TextView) view.findViewById(R.id.timeSort);
        hotSortView = (TextView) view.findViewById(R.id.hotShort);
        timeSortView.setOnClickListener(this);
        hotSortView.setOnClickListener(this);
        emptyLayout = (EmptyLayout) view.findViewById(R.id.error_layout);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // Ignores clicks outside the entries, such as header rows. Example: with one
                // header and three entries, position 0 gives -1 and is ignored, while position 2
                // maps to entries index 1.
                if (entities == null || entities.size() == 0
                        || position - listView.getHeaderViewsCount() < 0 || position - listView.getHeaderViewsCount() > entities.size()
                        || entities.get(position - listView.getHeaderViewsCount()) == null)
                    return;
                // Turns the adapter position into an index into entities by subtracting the header
                // rows.
                if (null != listView && listView.getHeaderViewsCount() > 0) {
                    position = position - listView.getHeaderViewsCount();
                }
                Intent intent = new Intent();
                // The detail screen gets the entry's guid under "index". The result returns it
                // under the same key, where findPosition looks it up.
                intent.putExtra("index", entities.get(position).guid);
                intent.putExtra("nick_name", entities.get(position).mUserInfoEntity.nickName);
                intent.setClass(getActivity(), TimelineTweetActivity.class);
                // Started from the outermost parent fragment found by getRootFragment rather than
                // from this fragment.
                getRootFragment().startActivityForResult(intent, REQUEST_TWEET);
            }
        });
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Triggers load-more when scrolling stops with the last row visible and the list
                // cannot scroll further down. Putting the swipe layout into its load-more state
                // lets its load-more listener run loadMore.
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && view.getLastVisiblePosition() == view.getCount() - 1) {
                    if (!ViewCompat.canScrollVertically(view, 1)) {
                        swipeLayout.setLoadingMore(true);
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });
        emptyLayout.setOnLayoutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // State 1 (offline): if still offline, the layout shows loading state 2 for 500 ms
                // and then returns to 1, so the tap gets visible feedback. If online, it reloads
                // page 1 when logged in, or switches to the login state.
                if (1 == emptyLayout.mErrorState ) {
                    if (!NetWorkUtils.isNetworkConnected(getActivity())) {
                        emptyLayout.setErrorType(2);
                        emptyLayout.postDelayed(new Runnable() {
                            public void run() {
                                emptyLayout.setErrorType(1);
                            }
                        }, 500);
                    } else {
                        if (JDReadApplicationLike.getInstance().isLogin()) {
                            page = 1;
                            loadData(true);
                        } else {
                            emptyLayout.setErrorType(7);
                        }
                    }
                }else if(7==emptyLayout.mErrorState){
                    if (!NetWorkUtils.isNetworkConnected(getActivity())) {
                        emptyLayout.setErrorType(1);
                    } else {
                        Intent intent = new Intent(getActivity(), LoginActivity.class);
                        startActivityForResult(intent, REQUEST_LOGIN);
                    }
                }
            }
        });

        // Runs the first load when the fragment is already visible at creation. setUserVisibleHint
        // covers the fragment becoming visible later, and it cannot load yet because viewCreated
        // is still false here.
        if (getUserVisibleHint()) {
            if (JDReadApplicationLike.getInstance().isLogin()){
                if (!NetWorkUtils.isNetworkConnected(JDReadApplicationLike.getInstance().getApplication())) {
                    emptyLayout.setErrorType(1);
                    emptyLayout.setButtonStatus(true, "重新加载", null);
                } else {
                    page = 1;
                    loadData(true);
                }
            }
            else{
                emptyLayout.setErrorType(7);
                // Unlike setUserVisibleHint, this path also opens the login screen directly.
                ActivityUtils.startLoginActivity((Context) getActivity());
            }
        }
        // Registers only once, because onCreateView can run again for the same instance and
        // EventBus rejects a second registration of the same subscriber.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // Set last so that setUserVisibleHint only starts loads once the listeners and the empty
        // layout are wired.
        viewCreated = true;
        return view;
    }

    @Override
    @Subscribe
    public void onEventMainThread(BaseEvent event) {
        if (event instanceof LoginSuccessEvent) {
            try {
                //登陆成功
                if (entities != null && entities.size() == 0) {
                    if (emptyLayout != null) {
                        if (!NetWorkUtils.isNetworkConnected(getActivity())) {
                            emptyLayout.setErrorType(1);
                        } else {
                            if (JDReadApplicationLike.getInstance().isLogin()) {
                                emptyLayout.setErrorType(2);
                                page = 1;
                                loadData(true);
                            } else {
                                emptyLayout.setErrorType(7);
                            }
                        }
                    }
                }
            } catch (Exception e) {
                // Any exception in this handler is printed and swallowed, so a failed reload here
                // never reaches the event bus.
                e.printStackTrace();
            }
        }
    }

    /**
     * Sort toggles are ignored while a request is in flight and act only when the mode actually
     * changes, so tapping the active sort does nothing.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.timeSort: // 时间
                if (loading) {
                    return;
                }
                if (1 == sortMode) {
                    sortMode = 0;
                    page = 1;
                    loadData(false);
                    // Shows the refresh indicator for the reload; stopLoadingAnimation clears it
                    // when the response or failure arrives.
                    setRefreshingState(true);
                }
                break;
            case R.id.hotShort: // 最热
                if (loading) {
                    return;
                }
                if (0 == sortMode) {
                    sortMode = 1;
                    page = 1;
                    loadData(false);
                    setRefreshingState(true);
                }
                break;
        }
    }

    /**
     * isRefresh chooses whether the full-screen loading state (type 2) is shown; the sort toggles,
     * pull-to-refresh and load-more pass false and rely on the swipe indicators. Does nothing
     * while a request runs or before emptyLayout exists.
     */
    private void loadData(final boolean isRefresh) {
        if (loading) {
            return;
        }
        if (emptyLayout != null) {
            if (isRefresh) {
                emptyLayout.setErrorType(2);
            }
            // Offline: no request is sent. After 500 ms the page step is undone, the indicators
            // stop and the offline layout is shown.
            if (!NetWorkUtils.isNetworkConnected(getActivity())) {
                emptyLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        loading = false;
                        // page never drops below 1. Example: a load-more raises page from 2 to 3,
                        // and a failure returns it to 2, so the next load-more asks for page 3
                        // again.
                        if (page > 1) {
                            page--;
                        }
                        onRequestComplete();
                        emptyLayout.setErrorType(1);
                    }
                }, 500);
            } else {
                loading = true;
                WebRequestHelper.get(URLText.JD_BASE_URL,
                        RequestParamsPool.getSquareParams(page, pageSize, sortMode),
                        new ResponseCallback() {
                    @Override
                    public void onSuccess(String json) {
                        loading = false;
                        // Indicators stop before parsing, so they stop even when the body is
                        // rejected.
                        onRequestComplete();
                        JSONObject jsonObject = null;
                        try {
                            jsonObject = new JSONObject(json);
                            String code = jsonObject.optString("code");
                            if (!TextUtils.isEmpty(code) && code.equals("0")) {
                                ArrayList<SquareEntity> moreentities = SquareEntityParser.parse(jsonObject);
                                // Page 1 replaces the list and rebinds the adapter, which also
                                // recolours the sort labels. Later pages append and update the
                                // adapter only when something arrived.
                                if (1 == page) {
                                    entities.clear();
                                    entities.addAll(moreentities);
                                    bindListAdapter();
                                } else {
                                    entities.addAll(moreentities);
                                    if (moreentities.size() > 0) {
                                        refreshListAdapter();
                                    }
                                }
                                // Compares the size of this page alone with totalCount. Example:
                                // totalCount 25 and a full page of 10 gives 10 < 25, so load-more
                                // stays on. A missing totalCount gives 0, which turns load-more
                                // off.
                                int total = jsonObject.optInt("totalCount");
                                if (moreentities.size() >= total) {
                                    swipeLayout.setLoadMoreEnabled(false);
                                } else {
                                    swipeLayout.setLoadMoreEnabled(true);
                                }

                            } else {
                                // A page rejected by its code is undone like a failure, so
                                // load-more asks for it again.
                                if (page > 1) {
                                    page--;
                                }
                                ToastUtil.showToastWithContext(getActivity(), JDReadApplicationLike.getInstance().getApplication().getResources().getString(R.string.network_connect_error), Toast.LENGTH_SHORT);
                            }
                        } catch (JSONException e) {
                            if (page > 1) {
                                page--;
                            }
                            ToastUtil.showToastWithContext(getActivity(), JDReadApplicationLike.getInstance().getApplication().getResources().getString(R.string.network_connect_error), Toast.LENGTH_SHORT);
                        }
                        // The first response, whatever its code, switches the empty layout to type
                        // 4; later responses leave it as it is.
                        if (!firstLoadDone) {
                            firstLoadDone = true;
                            emptyLayout.setErrorType(4);
                        }
                    }

                    @Override
                    public void onFailed() {
                        loading = false;
                        if (page > 1) {
                            page--;
                        }
                        onRequestComplete();
                        // A failed request always shows the offline layout, whether or not entries
                        // are already listed.
                        emptyLayout.setErrorType(1);
                        ToastUtil.showToastWithContext(getActivity(), JDReadApplicationLike.getInstance().getApplication().getResources().getString(R.string.network_connect_error), Toast.LENGTH_SHORT);
                    }

                    @Override
                    public void onNeedLogin() {
                    }
                });
            }
        }
    }

    /**
     * Colours the label of the active sort and attaches the adapter. One adapter instance is
     * reused across rebinds and is given the same entities list that later pages are appended to.
     */
    private void bindListAdapter() {
        if (0 == sortMode) {
            timeSortView.setTextColor(getActivity().getResources().getColor(R.color.person_color));
            hotSortView.setTextColor(getActivity().getResources().getColor(R.color.black));
        } else {
            hotSortView.setTextColor(getActivity().getResources().getColor(R.color.person_color));
            timeSortView.setTextColor(getActivity().getResources().getColor(R.color.black));
        }
        if (adapter == null) {
            adapter = new SquareAdapter(getActivity(), getRootFragment());
        }
        adapter.setEntities(entities);
        listView.setAdapter(adapter);
    }

    /**
     * Called only for pages after the first, and reuses the adapter created by bindListAdapter.
     */
    private void refreshListAdapter() {
        adapter.setEntities(entities);
    }

    /**
     * Both listeners are attached to swipeLayout in onCreateView and forward to refresh and
     * loadMore.
     */
    protected OnRefreshListener refreshListener = new OnRefreshListener() {
        @Override
        public void onRefresh() {
            refresh();
        }
    };

    protected OnLoadMoreListener loadMoreListener = new OnLoadMoreListener() {
        @Override
        public void onLoadMore() {
            loadMore();
        }
    };
    /**
     * With an empty list, it checks the network and login first, so the empty layout shows why
     * nothing loads. With entries, it simply reloads page 1 in the current sort.
     */
    public void refresh() {
        if (entities.size() == 0) {
            if (!NetWorkUtils.isNetworkConnected(getActivity())) {
                emptyLayout.setErrorType(1);
            } else {
                if (JDReadApplicationLike.getInstance().isLogin()) {
                    page = 1;
                    loadData(false);
                } else {
                    emptyLayout.setErrorType(7);
                }
            }
        } else {
            page = 1;
            loadData(false);
        }
    }

    /**
     * A gesture made while a request runs is ended at once. Otherwise page is advanced, and
     * loadData's failure paths step it back.
     */
    public void loadMore() {
        if (loading) {
            swipeLayout.setLoadingMore(false);
            return;
        }
        ++page;
        loadData(false);
    }

    private void onRequestComplete() {
        stopLoadingAnimation();
    }

    /**
     * Walks getParentFragment up to the outermost fragment, and returns this fragment when it has
     * no parent.
     */
    private Fragment getRootFragment() {
        Fragment parentFragment, fragment;
        fragment = this;
        parentFragment = this.getParentFragment();
        if (parentFragment != null) {
            fragment = parentFragment;
            while (true) {
                parentFragment = fragment.getParentFragment();
                if (parentFragment == null) {
                    break;
                }
                fragment = parentFragment;
            }
        }
        return fragment;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_TWEET) {
            // Result code 12 carries the edited entry's guid under "index". Missing count extras
            // fall back to the entry's current values, and a true "delete" extra removes the entry
            // instead.
            if (resultCode == 12) {
                int index = findPosition(data.getStringExtra("index"));
                // A guid that is no longer in the list leaves it untouched.
                if (index < 0) {
                    return;
                }
                SquareEntity currentEntity = entities.get(index);
                int comments_count = data.getIntExtra("comments_count", currentEntity.commentCount);
                int recommends_count = data.getIntExtra("recommends_count", currentEntity.recommendsCount);
                boolean viewerRecommended = data.getBooleanExtra("viewer_recommended", currentEntity.recommend);
                if (data.getBooleanExtra("delete", false)) {
                    entities.remove(index);
                } else {
                    entities.get(index).commentCount = comments_count;
                    entities.get(index).recommendsCount = recommends_count;
                    entities.get(index).recommend = viewerRecommended;
                }
                adapter.notifyDataSetChanged();
            }
        } else if (requestCode == REQUEST_LOGIN) { //登录
            if (JDReadApplicationLike.getInstance().isLogin()) {
                if (entities.size() == 0) { //数据为空的时候才需要判断
                    page = 1;
                    loadData(true);
                }
            }
        } else if (requestCode == REQUEST_COMMENT) {
            // RESULT_OK adds one to the entry's comment count locally, so 4 becomes 5 without a
            // reload.
            if (resultCode == Activity.RESULT_OK) {
                int index = findPosition(data.getStringExtra("entityGuid"));
                if (index < 0) {
                    return;
                }
                int comments_count = entities.get(index).commentCount;
                entities.get(index).commentCount = comments_count + 1;
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Linear search by guid. Returns -1 when nothing matches. A null guid throws.
     */
    private int findPosition(String entityGuid) {
        for (int i = 0; i < entities.size(); i++) {
            SquareEntity entity = entities.get(i);
            // The argument is on the left of equals, so entries whose guid is null simply do not
            // match.
            if (entityGuid.equals(entity.guid)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Assigned in onCreateView and null before then, which stopLoadingAnimation and
     * setRefreshingState check for.
     */
    protected SwipeToLoadLayout swipeLayout ;

    /**
     * Ends whichever indicator is active, checking refresh first; when a refresh was running, the
     * load-more state is left alone.
     */
    private void stopLoadingAnimation() {
        if (null != swipeLayout && swipeLayout.isRefreshing()) {
            setRefreshingState(false);//refresh
        } else if (null != swipeLayout && swipeLayout.isLoadingMore()) {
            swipeLayout.setLoadingMore(false);//more
        }
    }

    private void setRefreshingState(final boolean refreshing) {
        if (swipeLayout != null) {
            swipeLayout.setRefreshing(refreshing);
        }
    }
}
