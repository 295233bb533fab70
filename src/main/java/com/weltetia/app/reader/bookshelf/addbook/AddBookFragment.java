/*
 * Base class for the add-book pages, holding the shared paging, search and loading flags that
 * subclasses update. It also holds the pull-to-refresh helpers and the jump to the store.
 * gotoBookStore() reads the context saved in onAttach, so it only works once the fragment is
 * attached. The transfer and list callbacks are empty here, and a subclass overrides the ones it
 * needs. The presenter is built with this fragment as its TransferCallback.
 */
package com.weltetia.app.reader.bookshelf.addbook;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;

import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.weltetia.app.reader.LauncherActivity;
import com.weltetia.app.reader.R;
import com.weltetia.app.reader.application.JDReadApplicationLike;
import com.weltetia.app.reader.bookshelf.presenter.UploadPresenter;
import com.weltetia.app.reader.bookshelf.presenter.UploadPresenterImpl;
import com.weltetia.app.reader.bookshelf.view.TransferCallback;
import com.weltetia.app.reader.search.SearchActivity;
import com.weltetia.app.reader.tob.TobBookStoreActivity;
import com.weltetia.app.reader.utils.CheckClickWithTimeImpl;
import com.weltetia.app.reader.utils.ICheckClickWithTime;
import com.weltetia.app.reader.view.bookshelf.CustomListViewForScrollListen;
import com.weltetia.app.reader.view.xlistview.XListView;
import com.weltetia.sdk.jdreader.common.base.utils.AppStatisticsManager;

/**
 * Description:添加书籍子界面基类
 * <p/>
 * 本类的主要功能是：
 * 1、添加公用方法，如跳转图书商城
 * 2、设置统一的特征参数
 */
public class AddBookFragment extends Fragment implements TransferCallback, XListView.IXListViewListener {

    /**
     * Type codes that tell the add-book lists apart.
     */
    public static final int TYPE_PUBLISH = 1;
    public static final int TYPE_ORIGINAL = 2;
    public static final int TYPE_BUYED = 3;
    public static final int TYPE_SEARCH = 4;
    public static final int TYPE_RECENT = 5;
    public static final int TYPE_LOCAL = 6;

    public static final int STATE_IDLE = 0;
    public static final int STATE_LOADING = 1;

    /**
     * Number of items a subclass asks for per page; it is static, so all instances share it.
     */
    public static int PAGE_SIZE = 20;

    protected CustomListViewForScrollListen listView;

    protected SwipeToLoadLayout swipeLayout;

    /**
     * Pages are counted from 1.
     */
    public int pageIndex = 1;
    public int pageCount = 1;

    public boolean isSearchMode = false;

    public boolean isLoading = false;
    public boolean isRefreshing = false;
    public boolean isLoadingMore = false;

    /**
     * Cleared when no further page is expected, so that load-more can stop.
     */
    public boolean hasMore = true;

    public boolean isEmpty = false;

    public String keyword;

    /**
     * Guards gotoBookStore() against repeated taps within the checker's interval.
     */
    ICheckClickWithTime clickChecker = new CheckClickWithTimeImpl();

    public View rootView;
    public Context context;

    /**
     * Created while the fields are set up, and handed this fragment as its TransferCallback.
     */
    public UploadPresenter presenter = new UploadPresenterImpl(this);

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Kept for the statistics calls and intents in gotoBookStore().
        context = activity;
    }

    public void gotoBookStore() {
        // A tap inside the interval is ignored and sends neither an event nor an intent.
        if (clickChecker.checkPassedClickInterval()) {

            // The enterprise build logs the tob event ids and any other status logs the toc ids,
            // each with a search variant.
            if (JDReadApplicationLike.getInstance().getVersionStatus() == LauncherActivity.VERSION_ENTERPRISE) {
                if (isSearchMode) {
                    AppStatisticsManager.onEvent(context, R.string.sta_tob_event_bookshelf_addbook_gotobookstore_search);
                } else {
                    AppStatisticsManager.onEvent(context, R.string.sta_tob_event_bookshelf_addbook_gotobookstore);
                }
            } else {
                if (isSearchMode) {
                    AppStatisticsManager.onEvent(context, R.string.sta_toc_event_bookshelf_addbook_gotobookstore_search);
                } else {
                    AppStatisticsManager.onEvent(context, R.string.sta_toc_event_bookshelf_addbook_gotobookstore);
                }

            }

            Intent intent = new Intent();
            // In search mode the search screen opens on tab 1 with the current keyword, whatever
            // the version status.
            if (isSearchMode) {
                intent.setClass(context, SearchActivity.class);
                intent.putExtra("tab", 1);
                intent.putExtra("result", keyword);
            } else {
                if (JDReadApplicationLike.getInstance().getVersionStatus() == LauncherActivity.VERSION_ENTERPRISE) {
                    intent.setClass(context, TobBookStoreActivity.class);
                } else {
                    intent.setClass(context, LauncherActivity.class);
                    // In the non-enterprise build an OriginalBookFragment lands on the original
                    // tab, and any other subclass lands on the store tab.
                    if(this instanceof OriginalBookFragment) {
                        intent.putExtra(LauncherActivity.TAB_INDEX_KEY, LauncherActivity.TAB_ORIGINAL);
                    } else {
                        intent.putExtra(LauncherActivity.TAB_INDEX_KEY, LauncherActivity.TAB_BOOK_STORE);
                    }
                }
            }
            startActivity(intent);
        }
    }


    @Override
    public void onProgress(String key, long progress, long total) {

    }

    @Override
    public void onStart(String key) {

    }

    @Override
    public void onError(String msg) {

    }

    @Override
    public void onComplete() {

    }

    @Override
    public void onRefresh() {}

    @Override
    public void onLoadMore() {}

    protected void enableLoadMore(boolean enable) {
        // swipeLayout is only set by a subclass, so these helpers do nothing until it is assigned.
        if (swipeLayout != null) {
            swipeLayout.setLoadMoreEnabled(enable);
        }
    }

    protected void enableRefresh(boolean enable) {
        if (swipeLayout != null) {
            swipeLayout.setRefreshEnabled(enable);
        }
    }

    protected void showRefreshing(boolean show) {
        if (swipeLayout != null) {
            swipeLayout.setRefreshing(show);
        }
    }
}
