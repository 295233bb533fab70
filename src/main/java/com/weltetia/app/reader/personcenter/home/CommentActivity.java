/*
 * Shows one user's timeline, either book comments or tweets, chosen by whether the title extra
 * equals "书评". Every fetch goes through load: the first load fetches page 1, reaching the bottom
 * fetches the next page, and a tap on the empty layout retries page 1. A loading flag blocks
 * overlapping requests, and noMore stops paging after a short page. Results land in the
 * TimeLineModel that both the adapter and item clicks read by position.
 */
package com.weltetia.app.reader.personcenter.home;

import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.weltetia.app.reader.R;
import com.weltetia.app.reader.entity.find.Entity;
import com.weltetia.app.reader.find.friend_circle.FriendCircleViewHelper;
import com.weltetia.app.reader.find.friend_circle.TimelineAdapter;
import com.weltetia.app.reader.find.friend_circle.model.TimeLineModel;
import com.weltetia.sdk.jdreader.common.base.base.BaseFragmentActivityWithTopBar;
import com.weltetia.sdk.jdreader.common.base.utils.my_interface.MyResponseListner;
import com.weltetia.sdk.jdreader.common.base.view.EmptyLayout;

/**
 * 某个用户的动态列表：标题为“书评”时是他的书评，否则（“随便说说”）是他的动态。
 * 额外参数：title、user_id、jd_user_name。滑到底部加载下一页，点一条进动态详情。
 */
public class CommentActivity extends BaseFragmentActivityWithTopBar {

    /**
     * Also the threshold for noMore: a load that adds fewer than this many items marks the end.
     */
    private static final int PAGE_SIZE = 10;

    private EmptyLayout emptyLayout;
    private ListView listView;
    private TimeLineModel model;
    private TimelineAdapter adapter;
    private String userId;
    private String url;
    /**
     * The last page that loaded successfully. It only advances in onSuccess, so a failed next-page
     * load asks for the same page number again.
     */
    private int page = 1;
    /**
     * True from the start of a request until onSuccess or onFail.
     */
    private boolean loading;
    /**
     * Only MODE_NEXT checks this flag. Every successful load recomputes it, including a first
     * load.
     */
    private boolean noMore;

    /** 用户的书评或动态的地址 */
    private static String userTimelineUrl(boolean bookComments) {
        // Keeps the timeline URL up to its last slash and appends the user path. For example,
        // "a/b/timeline.json" becomes "a/b/users/tweets.json".
        String timeline = TimeLineModel.timelineUrl();
        String base = timeline.substring(0, timeline.lastIndexOf('/'));
        return base + (bookComments ? "/users/book_comments.json" : "/users/tweets.json");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_comments);
        String title = getIntent().getStringExtra("title");
        getTopBarView().setTitle(title);
        userId = getIntent().getStringExtra("user_id");
        // Only the exact title "书评" selects book comments; any other title, or null, selects
        // tweets.
        url = userTimelineUrl("书评".equals(title));

        emptyLayout = (EmptyLayout) findViewById(R.id.empty_layout);
        listView = (ListView) findViewById(R.id.listview);
        model = new TimeLineModel();
        adapter = new TimelineAdapter(this, model, false, null);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // No header view is added to the list, so the click position indexes the model
                // directly.
                Entity entity = model.getEntityAt(position);
                if (entity != null) {
                    FriendCircleViewHelper.openTweetDetail(CommentActivity.this, null, entity);
                }
            }
        });
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Fires only when scrolling stops with the last row visible. load's guard drops
                // the call if a request is running or no pages are left.
                if (scrollState == SCROLL_STATE_IDLE && view.getLastVisiblePosition() == view.getCount() - 1) {
                    load(TimeLineModel.MODE_NEXT);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });
        emptyLayout.setOnLayoutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                load(TimeLineModel.MODE_FIRST);
            }
        });
        load(TimeLineModel.MODE_FIRST);
    }

    private void load(final int mode) {
        // At most one request runs at a time, and no next-page request follows a short page.
        if (loading || (mode == TimeLineModel.MODE_NEXT && noMore)) {
            return;
        }
        loading = true;
        if (mode == TimeLineModel.MODE_FIRST) {
            // Only a first load switches the empty layout, so paging leaves the current list on
            // screen.
            emptyLayout.setErrorType(2);
        }
        // The next page is page + 1, while a first load always asks for page 1. For example, after
        // pages 1 and 2 a retry requests page 1 again.
        final int requestPage = mode == TimeLineModel.MODE_NEXT ? page + 1 : 1;
        // When paging, the guid of the last entity held goes with the request as beforeGuid. First
        // loads, and paging on an empty model, send an empty string.
        String beforeGuid = mode == TimeLineModel.MODE_NEXT && model.getLength() > 0
                ? model.getEntityAt(model.getLength() - 1).getGuid() : "";
        // The item count before the request, used afterwards to work out how many items this page
        // added.
        final int before = model.getLength();
        model.loadEntity(this, mode, requestPage, PAGE_SIZE, beforeGuid, url, userId, "", 0, new MyResponseListner() {
            @Override
            public void onSuccess() {
                loading = false;
                page = requestPage;
                // For the next page, the items added are length minus before; for a first load,
                // the whole length counts. For example, before 20 and after 27 gives 7, which is
                // below 10, so noMore becomes true; a first load of 10 gives false.
                noMore = model.getLength() - (mode == TimeLineModel.MODE_NEXT ? before : 0) < PAGE_SIZE;
                adapter.notifyDataSetChanged();
                // The layout state depends on whether the model holds anything at all, not only on
                // this page.
                if (model.getLength() == 0) {
                    emptyLayout.setErrorType(3);
                    emptyLayout.setAlertText("还没有内容");
                } else {
                    emptyLayout.setErrorType(4);
                }
            }

            @Override
            public void onFail() {
                loading = false;
                // A failed next-page load leaves the list visible; the layout changes only when
                // the model is empty.
                if (model.getLength() == 0) {
                    emptyLayout.setErrorType(1);
                }
            }
        });
    }
}
