/*
 * Base fragment for a search screen that switches among three panes: search history with hot
 * words, a suggestion list, and a paged result list inside a swipe-to-load layout. onAttach stores
 * the host SearchActivity; onCreateView then inflates the layout, binds the views, calls the
 * subclass's initData and sets viewCreated. Scrolling to the end of the result list triggers
 * load-more, which reaches the subclass's loadMore. History lives in the searchHistory field and
 * is persisted to SharedPreferences under a key scoped to the current user. loadHistory refills
 * that same list, so adapters holding it see the change.
 */
package com.weltetia.app.reader.search.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.aspsine.swipetoloadlayout.OnLoadMoreListener;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.weltetia.app.reader.R;
import com.weltetia.app.reader.application.JDReadApplicationLike;
import com.weltetia.app.reader.search.SearchActivity;
import com.weltetia.app.reader.search.adapter.HotWordAdapter;
import com.weltetia.app.reader.search.adapter.SearchBookStoreAdapter;
import com.weltetia.app.reader.search.adapter.SearchHistoryAdapter;
import com.weltetia.app.reader.search.adapter.ThinkSearchAdapter;
import com.weltetia.app.reader.view.bookshelf.DragGridView;
import com.weltetia.app.reader.view.bookstore.ModuleGridView;
import com.weltetia.app.reader.view.bookstore.ModuleListView;
import com.weltetia.sdk.jdreader.common.base.utils.JDThemeStyleUtils;
import com.weltetia.sdk.jdreader.common.base.utils.SharedPreferences.SharedPreferencesUtils;
import com.weltetia.sdk.jdreader.common.base.utils.enc_decryption.Base64;
import com.weltetia.sdk.jdreader.common.base.view.EmptyLayout;
import com.weltetia.sdk.jdreader.common.login.LoginUser;

import java.io.IOException;
import java.util.ArrayList;

public abstract class SearchBaseFragment extends Fragment {

    /**
     * Created in the constructor so it exists before initViews registers it; it only delegates to
     * the subclass's loadMore.
     */
    protected OnLoadMoreListener loadMoreListener;


    public SearchActivity activity;
    public View rootView;

    public ScrollView historyScroll;
    protected SwipeToLoadLayout swipeLayout;
    public ModuleGridView bookstoreGrid;

    public SearchHistoryAdapter historyAdapter;
    public ModuleListView historyListView;
    public LinearLayout deleteHistoryLayout;
    public LinearLayout historyLayout;

    public ThinkSearchAdapter thinkAdapter;
    public ListView thinkListView;

    public SearchBookStoreAdapter bookStoreAdapter;

    public int tabIndex;
    /**
     * Base names for the per-tab history keys; historyKey adds a user prefix before they reach
     * SharedPreferences.
     */
    public final String bookstoreHistoryKey = "bookstore_history";
    public final String bookshelfHistoryKey = "bookshelf_history";
    public final String communityHistoryKey = "community_history";
    public String keyword = "";
    public boolean loading = false;
    public boolean viewCreated = false;
    public int pageSize = 20;
    public int pageIndex = 1;
    /**
     * Ends up as twice the bookstore column count after initViews, while the grid itself gets half
     * of it.
     */
    public int columnCount = 10;


    public ListView swipeTarget;

    public EmptyLayout emptyLayout;

    public RelativeLayout fluentRelativeLayout;
    public TextView bookNumText;
    public LinearLayout checkFluentLayout;
    public ImageView selectFluentImage;
    public ImageView fluentFilterMarkImage;
    public TextView fluentFilterMarkText;

    public ArrayList<String> hotWords = new ArrayList<>();
    public HotWordAdapter hotWordAdapter;

    public ArrayList<String> searchHistory = new ArrayList<>();



    public SearchBaseFragment() {
        super();
        loadMoreListener = new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                loadMore();
            }
        };
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host must be a SearchActivity; any other activity fails this cast.
        this.activity = (SearchActivity) activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // initViews runs before initData so subclasses can use the bound views, and viewCreated
        // becomes true only after both finish.
        rootView = inflater.inflate(R.layout.fragment_search_unify, null);
        initViews();
        initData();
        viewCreated = true;
        return rootView;
    }

    private void initViews() {
        historyScroll = (ScrollView) rootView.findViewById(R.id.search_history);
        bookstoreGrid = (ModuleGridView) rootView.findViewById(R.id.bookstore_grid);
        historyLayout = (LinearLayout) rootView.findViewById(R.id.search_history_ll);
        historyListView = (ModuleListView) rootView.findViewById(R.id.search_histore_list);
        deleteHistoryLayout = (LinearLayout) rootView.findViewById(R.id.delete_history);
        thinkListView = (ListView) rootView.findViewById(R.id.think_list);

        swipeLayout = (SwipeToLoadLayout) rootView.findViewById(R.id.swipeToLoadLayout);
        swipeLayout.setRefreshEnabled(false);
        swipeLayout.setOnLoadMoreListener(loadMoreListener);
        swipeTarget = (ListView) rootView.findViewById(R.id.swipe_target);
        swipeTarget.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Fires only when scrolling has stopped with the last row visible and the list
                // unable to scroll further down, so load-more is not requested mid-fling or while
                // rows remain below.
                if (scrollState == SCROLL_STATE_IDLE && view.getLastVisiblePosition() == view.getCount() - 1 && !ViewCompat.canScrollVertically(view, 1)) {
                    // Puts the swipe layout into its load-more state, the state that
                    // loadMoreListener is attached to.
                    swipeLayout.setLoadingMore(true);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });

        fluentRelativeLayout = (RelativeLayout) rootView.findViewById(R.id.select_flunt_rl);
        bookNumText = (TextView) rootView.findViewById(R.id.book_num);
        checkFluentLayout = (LinearLayout) rootView.findViewById(R.id.check_flunt);
        selectFluentImage = (ImageView) rootView.findViewById(R.id.select_flunt);
        fluentFilterMarkImage = (ImageView) rootView.findViewById(R.id.flunt_filter_mark_imageview);
        fluentFilterMarkText = (TextView) rootView.findViewById(R.id.flunt_filter_mark_textView);

        emptyLayout = (EmptyLayout) rootView.findViewById(R.id.empty_layout);

        // 自动算出书架展示列数
        columnCount = DragGridView.getGridColumnOfBookstore(activity);
        bookstoreGrid.setNumColumns(columnCount);
        // columnCount is doubled here and halved again for the grid, so the grid keeps the same
        // number of columns; with 3 columns, columnCount becomes 6 and the grid stays at 3.
        columnCount = DragGridView.getGridColumnOfBookstore(activity) * 2;
        bookstoreGrid.setNumColumns(columnCount / 2);


        // The grid shares the hotWords list, so refilling that list and notifying the adapter
        // updates the grid.
        hotWordAdapter = new HotWordAdapter(activity, hotWords);
        bookstoreGrid.setAdapter(hotWordAdapter);

        JDThemeStyleUtils.checkImageViewStyle(selectFluentImage);
        JDThemeStyleUtils.checkImageViewStyle(fluentFilterMarkImage);
        JDThemeStyleUtils.checkTextViewStyle(fluentFilterMarkText);
    }

    /**
     * 0 shows history, 1 the suggestion list and 2 the result list. Any other value changes
     * nothing, and calls made before the views are bound return early.
     */
    public void showPage(int whichPage) {
        if (historyScroll == null || swipeLayout == null || thinkListView == null) {
            return;
        }
        switch (whichPage) {
            case 0:
                historyScroll.setVisibility(View.VISIBLE);
                swipeLayout.setVisibility(View.GONE);
                thinkListView.setVisibility(View.GONE);
                break;
            case 1:
                historyScroll.setVisibility(View.GONE);
                swipeLayout.setVisibility(View.GONE);
                thinkListView.setVisibility(View.VISIBLE);
                break;
            case 2:
                historyScroll.setVisibility(View.GONE);
                swipeLayout.setVisibility(View.VISIBLE);
                thinkListView.setVisibility(View.GONE);
                break;
        }
    }

    public void saveHistory(String keyword, boolean isDel, String key) {
        searchHistory.trimToSize();
        // An empty keyword leaves the list unchanged but still rewrites the stored string and
        // refreshes the panel's visibility.
        if (!TextUtils.isEmpty(keyword)) {
            // Deletion removes the keyword. Otherwise the keyword moves to the front, and a new
            // keyword arriving at the cap of 10 first drops the oldest entry at the end; with ten
            // entries and a new word, the last one is removed and the list stays at ten.
            if (isDel) {
                searchHistory.remove(keyword);
            } else {
                if (searchHistory.contains(keyword)) {
                    searchHistory.remove(keyword);
                    searchHistory.add(0, keyword);
                } else {
                    if (searchHistory.size() < 10) {
                        searchHistory.add(0, keyword);
                    } else {
                        searchHistory.remove(searchHistory.size() - 1);
                        searchHistory.add(0, keyword);
                    }
                }
            }
        }
        // Each keyword is stored as Base64 after a space, so two keywords become " <b64> <b64>"
        // and keywords that contain spaces survive the split in loadHistory. An empty list is
        // written as "", so a deleted last keyword does not come back.
        String newStr = "";
        if (searchHistory != null && searchHistory.size() > 0) {
            for (int i = 0; i < searchHistory.size(); i++) {
                newStr += " " + Base64.encodeBytes(searchHistory.get(i).getBytes());
            }
        }
        SharedPreferencesUtils.getInstance().putString(activity, historyKey(key), newStr);

        // The history panel hides when the list is empty; the adapter is notified only when
        // entries remain.
        if (searchHistory.isEmpty()) {
            historyLayout.setVisibility(View.GONE);
        } else {
            historyLayout.setVisibility(View.VISIBLE);
            if (historyAdapter != null) {
                historyAdapter.notifyDataSetChanged();
            }
        }
    }

    public ArrayList<String> loadHistory(String key) {
        // Clearing and refilling this same searchHistory instance keeps any adapter built on it in
        // step.
        final String records = SharedPreferencesUtils.getInstance().getString(activity, historyKey(key));
        if (searchHistory != null && searchHistory.size() > 0) {
            searchHistory.clear();
        }
        if (!TextUtils.isEmpty(records)) {
            // Because the stored string starts with a space, the split yields an empty first
            // token.
            String[] recordsArray = records.split(" ");
            if (recordsArray != null) {
                for (int i = 0; i < recordsArray.length; i++) {
                    try {
                        // A token that fails to decode is dropped by the empty catch, and one that
                        // decodes to an empty string is skipped, so the leading empty token adds
                        // nothing.
                        String keyWord = new String(Base64.decode(recordsArray[i]));
                        if (!TextUtils.isEmpty(keyWord)) {
                            searchHistory.add(keyWord);
                        }
                    } catch (Exception e) {
                    }
                }
            }
        }
        return searchHistory;
    }

    public String historyKey(String key) {
        // Scopes history to the account: when logged out, "bookstore_history" becomes
        // "noUserLogin_bookstore_history"; when logged in, the user's pin and an underscore are
        // prefixed instead.
        if (!JDReadApplicationLike.getInstance().isLogin()) {
            key = "noUserLogin_" + key;
        } else {
            key = LoginUser.getpin() + "_" + key;
        }
        return key;
    }

    /**
     * Called from onCreateView once the views are bound.
     */
    public abstract void initData();

    public abstract void initListeners();

    public abstract void initAdapters();

    /**
     * Invoked through loadMoreListener when the result list reaches its end.
     */
    public abstract void loadMore();

    public abstract void clearData();

    public abstract void refreshData();
}
