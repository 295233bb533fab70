/*
 * Lists timeline entities from a TimeLineModel through a TimelineAdapter, with pull-to-refresh,
 * load-more paging and an empty layout that retries when tapped. Every load path goes through
 * load, which refuses to run while another request is out and keeps track of the page number and
 * of whether more pages seem to exist. Tapping a row opens the detail page with this fragment as
 * the result target. onActivityResult then copies the returned counts into the matching entity, or
 * removes the entity when the result asks for a delete.
 */
package com.weltetia.app.reader.find.friend_circle;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.aspsine.swipetoloadlayout.OnLoadMoreListener;
import com.aspsine.swipetoloadlayout.OnRefreshListener;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.weltetia.app.reader.R;
import com.weltetia.app.reader.entity.find.Entity;
import com.weltetia.app.reader.find.friend_circle.model.TimeLineModel;
import com.weltetia.sdk.jdreader.common.base.base.CommonFragment;
import com.weltetia.sdk.jdreader.common.base.utils.NetWorkUtils;
import com.weltetia.sdk.jdreader.common.base.utils.my_interface.MyResponseListner;
import com.weltetia.sdk.jdreader.common.base.view.EmptyLayout;

/**
 * 朋友圈（书友圈）：关注的人的动态。下拉刷新、上拉翻页，点一条进动态详情，详情里有改动时回来刷新。
 * 参数 isFullScreen、from 只说明所在的界面（主界面的页或发现里的页）。
 */
public class FriendCircleFragment extends CommonFragment implements AdapterView.OnItemClickListener {

    /**
     * Page size sent with each request; a page that returns fewer new rows than this turns
     * load-more off.
     */
    private static final int PAGE_SIZE = 10;

    private SwipeToLoadLayout swipeToLoadLayout;
    private ListView listView;
    private EmptyLayout emptyLayout;
    private TimeLineModel timeLineModel;
    private TimelineAdapter adapter;
    /**
     * Context used for the adapter, the network check and opening details; it comes from the
     * constructor or, failing that, from getActivity once the activity exists.
     */
    private Activity hostActivity;
    /**
     * Last page loaded successfully; starts at 1 and changes only in onSuccess.
     */
    private int page = 1;
    /**
     * True while a request is out, so a refresh and a load-more cannot overlap.
     */
    private boolean loading = false;

    public FriendCircleFragment() {
    }

    public FriendCircleFragment(Activity activity) {
        this.hostActivity = activity;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.base_timeline_fragment, container, false);
        swipeToLoadLayout = (SwipeToLoadLayout) view.findViewById(R.id.swipeToLoadLayout);
        listView = (ListView) view.findViewById(R.id.swipe_target);
        emptyLayout = (EmptyLayout) view.findViewById(R.id.empty_layout);
        swipeToLoadLayout.setRefreshEnabled(true);
        swipeToLoadLayout.setLoadMoreEnabled(true);
        swipeToLoadLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                load(TimeLineModel.MODE_REFRESH);
            }
        });
        swipeToLoadLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                load(TimeLineModel.MODE_NEXT);
            }
        });
        emptyLayout.setOnLayoutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                load(TimeLineModel.MODE_FIRST);
            }
        });
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (hostActivity == null) {
            hostActivity = getActivity();
        }
        // The model and adapter are created here and not in onCreateView, so the first load runs
        // only after hostActivity is known.
        timeLineModel = new TimeLineModel();
        adapter = new TimelineAdapter(hostActivity, timeLineModel, false, this);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        load(TimeLineModel.MODE_FIRST);
    }

    private void load(final int mode) {
        if (loading) {
            return;
        }
        // When offline, the spinners are stopped and the error state is shown only if nothing is
        // listed; existing rows stay.
        if (!NetWorkUtils.isNetworkConnected(hostActivity)) {
            stopLoading();
            if (timeLineModel.getLength() == 0) {
                emptyLayout.setErrorType(1);
            }
            return;
        }
        loading = true;
        if (mode == TimeLineModel.MODE_FIRST) {
            emptyLayout.setErrorType(2);
        }
        // A next-page load asks for page + 1 and anchors on the guid of the last row; refresh and
        // first load start again at page 1 with no anchor.
        final int requestPage = mode == TimeLineModel.MODE_NEXT ? page + 1 : 1;
        String beforeGuid = "";
        if (mode == TimeLineModel.MODE_NEXT && timeLineModel.getLength() > 0) {
            beforeGuid = timeLineModel.getEntityAt(timeLineModel.getLength() - 1).getGuid();
        }
        // Row count before the request, used to work out how many rows a next-page load added.
        final int before = timeLineModel.getLength();
        timeLineModel.loadEntities(hostActivity, mode, requestPage, PAGE_SIZE, "before_guid", beforeGuid, "", 0,
                new MyResponseListner() {
                    @Override
                    public void onSuccess() {
                        // The flag is cleared before the isAdded check, so a fragment detached in
                        // the middle of a request does not stay locked.
                        loading = false;
                        if (!isAdded()) {
                            return;
                        }
                        // The page advances only on success, so a failed next-page load retries
                        // the same page.
                        page = requestPage;
                        stopLoading();
                        adapter.notifyDataSetChanged();
                        // For a next page, the added rows are compared with PAGE_SIZE: going from
                        // 10 rows to 17 adds 7, which is under 10 and turns load-more off. For
                        // refresh and first load, the whole length is compared.
                        swipeToLoadLayout.setLoadMoreEnabled(timeLineModel.getLength() - (mode == TimeLineModel.MODE_NEXT ? before : 0) >= PAGE_SIZE);
                        if (timeLineModel.getLength() == 0) {
                            emptyLayout.setErrorType(3);
                            emptyLayout.setAlertText("还没有动态");
                        } else {
                            emptyLayout.setErrorType(4);
                        }
                    }

                    @Override
                    public void onFail() {
                        loading = false;
                        if (!isAdded()) {
                            return;
                        }
                        stopLoading();
                        // A failure keeps whatever is listed and shows the error state only on an
                        // empty list.
                        if (timeLineModel.getLength() == 0) {
                            emptyLayout.setErrorType(1);
                        }
                    }
                });
    }

    private void stopLoading() {
        // Each indicator is reset only if it is running.
        if (swipeToLoadLayout.isRefreshing()) {
            swipeToLoadLayout.setRefreshing(false);
        }
        if (swipeToLoadLayout.isLoadingMore()) {
            swipeToLoadLayout.setLoadingMore(false);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Entity entity = timeLineModel.getEntityAt(position);
        if (entity != null) {
            FriendCircleViewHelper.openTweetDetail(hostActivity, this, entity);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result code is not checked; a detail page that had no entity returns no intent, and
        // that result is ignored here.
        if (requestCode == FriendCircleViewHelper.REQUEST_TWEET_DETAIL && data != null) {
            if (data.getBooleanExtra("delete", false)) {
                if (timeLineModel.delete(data.getStringExtra("index"))) {
                    adapter.notifyDataSetChanged();
                }
            } else {
                // Rows are matched by the returned guid, and any missing extra falls back to the
                // entity's current value.
                int index = timeLineModel.indexOf(data.getStringExtra("index"));
                Entity entity = timeLineModel.getEntityAt(index);
                if (entity != null) {
                    entity.setCommentNumber(data.getIntExtra("comments_count", entity.getCommentNumber()));
                    entity.setRecommendsCount(data.getIntExtra("recommends_count", entity.getRecommendsCount()));
                    entity.setViewerRecommended(data.getBooleanExtra("viewer_recommended", entity.isViewerRecommended()));
                    adapter.notifyDataSetChanged();
                }
            }
        }
    }
}
