/*
 * Shows one ranking list, reading the module type and the ranking type from its arguments and
 * asking RankPresenter for pages of 20 books. Replies come back as JSON through onRankLoadFailed,
 * which fills or extends the list and decides whether more pages may load. Errors before any data
 * show on the empty layout, with a retry for some codes, and later errors show a toast. Pull-down
 * refresh starts again at page 1, and pull-up or scrolling to the end asks for the next page, up
 * to page 10.
 */
package com.weltetia.app.reader.bookstore;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.aspsine.swipetoloadlayout.OnLoadMoreListener;
import com.aspsine.swipetoloadlayout.OnRefreshListener;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.weltetia.app.reader.R;
import com.weltetia.app.reader.application.JDReadApplicationLike;
import com.weltetia.app.reader.bookstore.adapter.RankBookAdapter;
import com.weltetia.app.reader.bookstore.presenter.RankPresenter;
import com.weltetia.app.reader.bookstore.presenter.RankPresenterImpl;
import com.weltetia.app.reader.bookstore.view.RankView;
import com.weltetia.app.reader.entity.bookstore.RankEntity;
import com.weltetia.app.reader.utils.CheckClickWithTimeImpl;
import com.weltetia.app.reader.utils.ICheckClickWithTime;
import com.weltetia.app.reader.view.bookstore.RecyclerBaseAdapter;
import com.weltetia.sdk.jdreader.common.base.utils.ToastUtil;
import com.weltetia.sdk.jdreader.common.base.utils.statistics.StatisticsUtils;
import com.weltetia.sdk.jdreader.common.base.view.EmptyLayout;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 榜单书籍fragment
 */

public class RankBookFragment extends Fragment implements RankView {

    private SwipeToLoadLayout swipeLayout;
    private RecyclerView recyclerView;
    private EmptyLayout emptyLayout;
    private RankBookAdapter adapter;
    private RankPresenter presenter;
    private int moduleType;
    private int type;
    /**
     * page is 1-based and grows only after a page comes back with books, so load more always asks
     * for the next unseen page.
     */
    private int page = 1;
    private int pageSize = 20;
    private List<RankEntity> rankEntities = new ArrayList<>();
    private int pendingCount;
    private ICheckClickWithTime clickChecker = new CheckClickWithTimeImpl();
    /**
     * Stays true until a reply with code 0 arrives; while it is true, asking for page 1 shows
     * error type 2 on the empty layout.
     */
    private boolean firstLoad = true;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_rank_book_layout, null);
        if (getArguments() != null) {
            moduleType = getArguments().getInt(RankBookActivity.MODULE_TYPE);
            // -1 marks a missing type; then no presenter is made and error type 3 is shown.
            type = getArguments().getInt(RankBookActivity.TYPE, -1);
            initViews(view);

            if (type != -1) {
                presenter = new RankPresenterImpl(this);
                requestBooks();
            }else {
                emptyLayout.setErrorType(3);
            }
        }

        return view;
    }

    private void initViews(View view) {
        emptyLayout = (EmptyLayout) view.findViewById(R.id.empty_layout);
        swipeLayout = (SwipeToLoadLayout) view.findViewById(R.id.swipeToLoadLayout);
        swipeLayout.setRefreshEnabled(true);
        swipeLayout.setOnRefreshListener(refreshListener);
        swipeLayout.setOnLoadMoreListener(loadMoreListener);

        recyclerView = (RecyclerView) view.findViewById(R.id.swipe_target);
        LinearLayoutManager layoutManager = new LinearLayoutManager(JDReadApplicationLike.getInstance().getApplication());
        recyclerView.setLayoutManager(layoutManager);

        adapter = new RankBookAdapter(JDReadApplicationLike.getInstance().getApplication());

        adapter.setItemClickListener(new RecyclerBaseAdapter.ItemOnclickLinstener() {
            @Override
            public void setItemOnclickLinsteners(View v, int position, int type) {
                // Taps within the checker's interval are ignored, and nothing happens once the
                // fragment has no activity.
                if (clickChecker.checkPassedClickInterval()) {
                    if (getActivity() == null) {
                        return;
                    }

                    Intent bookDetailActivity = new Intent(getActivity(), BookDetailActivity.class);
                    bookDetailActivity.putExtra("bookId", rankEntities.get(position).getEbookId());
                    startActivity(bookDetailActivity);
                    getActivity().overridePendingTransition(R.anim.bottom_in, 0);

                    // The statistics index is 0 for module type 6 and 1 otherwise; positions 0 to
                    // 19 also count toward the top-20 click total.
                    int index = 0;
                    if (moduleType != 6) {
                        index = 1;
                    }
                    if (position < 20) {
                        StatisticsUtils.getInstance().onActionClick(getActivity(), index, "书籍前20总点击");
                    }
                    StatisticsUtils.getInstance().onActionClick(getActivity(), index, "书籍总点击");
                }
            }
        });

        recyclerView.setAdapter(adapter);
        // When scrolling stops and the list cannot move further down, the layout is put into its
        // loading-more state, as a pull-up would.
        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // 判断是否滚动到底部
                    if (!ViewCompat.canScrollVertically(recyclerView, 1)) {
                        swipeLayout.setLoadingMore(true);
                    }
                }
            }
        });
    }

    /**
     * Asks for the current page of this module and type; the reply comes back through
     * onRankLoadFailed.
     */
    private void requestBooks() {
        if (page == 1 && firstLoad) {
            emptyLayout.setErrorType(2);
        }
        presenter.loadRankBooks(moduleType, type, page, pageSize);
    }

    @Override
    public void onRankLoaded(String entites) {

    }

    /**
     * Every reply is parsed here; the indicators are stopped and error type 4 is set before
     * parsing, so JSON that fails to parse leaves the list as it was.
     */
    @Override
    public void onRankLoadFailed(String msg) {
        finishRefreshing();
        emptyLayout.setErrorType(4);
        try {
            JSONObject jsonObject = new JSONObject(msg);
            int code = jsonObject.optInt("code");
            if (code == 0) {
                firstLoad = false;
                if (!jsonObject.isNull("bookList")) {
                    List<RankEntity> entities = (new Gson()).fromJson(jsonObject.optString("bookList"), new TypeToken<List<RankEntity>>() {
                    }.getType());
                    if (entities != null && entities.size() > 0) {
                        swipeLayout.setLoadMoreEnabled(true);
                        // Page 1 replaces both the list and the adapter's rows, so a refresh adds
                        // no duplicates; later pages append.
                        if (page == 1) {
                            rankEntities = entities;
                            adapter.setEntities(rankEntities);
                        } else {
                            rankEntities.addAll(entities);
                            adapter.appendEntities(entities);
                        }
                        // Paging stops at 10 pages: after page 10 (up to 200 rows at 20 per page)
                        // load more is turned off and page stays at 10.
                        if (page >= 10) {
                            swipeLayout.setLoadMoreEnabled(false);
                        } else {
                            page++;
                        }
                    } else {
                        // An empty or missing list ends paging; only on page 1 is it shown as
                        // error type 3.
                        swipeLayout.setLoadMoreEnabled(false);
                        if (page == 1) {
                            showErrorState(3);
                        }
                    }
                } else {
                    swipeLayout.setLoadMoreEnabled(false);
                    if (page == 1) {
                        showErrorState(3);
                    }
                }

            } else {
                // Any code other than 0 goes to showErrorState with error type 1.
                showErrorState(1);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * On page 1 the error shows on the empty layout, and codes 1 and 8 add a tap that restarts
     * from page 1 with the loading state shown again; on later pages only a toast is shown.
     */
    @Override
    public void showErrorState(int errorcode) {
        if (page == 1) {
            if (errorcode == 1 || errorcode == 8) {
                emptyLayout.setOnLayoutClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        page = 1;
                        firstLoad = true;
                        requestBooks();
                    }
                });
            }
            emptyLayout.setErrorType(errorcode);
        } else {
            if (getActivity() != null) {
                ToastUtil.showToast(getActivity(), getActivity().getString(R.string.load_data_fail));
            }
        }
    }

    /**
     * Refresh restarts at page 1 but leaves firstLoad as it is, so after a successful load no
     * full-screen loading state appears.
     */
    protected OnRefreshListener refreshListener = new OnRefreshListener() {
        @Override
        public void onRefresh() {
            page = 1;
            requestBooks();
        }
    };

    /**
     * Asks for the current page, which onRankLoadFailed has already moved past the last loaded
     * page.
     */
    protected OnLoadMoreListener loadMoreListener = new OnLoadMoreListener() {
        @Override
        public void onLoadMore() {
            requestBooks();
        }
    };

    /**
     * Stops whichever indicator is running, checking load-more first; only one is cleared per
     * call.
     */
    private void finishRefreshing() {
        if (swipeLayout != null && swipeLayout.isLoadingMore()) {
            swipeLayout.setLoadingMore(false);
        } else if (swipeLayout != null && swipeLayout.isRefreshing()) {
            swipeLayout.setRefreshing(false);
        }
    }
}
