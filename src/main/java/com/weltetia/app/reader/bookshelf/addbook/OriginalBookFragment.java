/*
 * Lists the signed-in user's purchased e-books in a pull-to-refresh list, with a keyword search
 * mode and live download status on each row. The presenter's results come back through callbacks:
 * onStart handles normal page loads, onError handles search pages, onProgress handles the result
 * of deleting a book, and onComplete handles a failed request. Normal pages accumulate in
 * ebookList and search pages in searchResultList. bookList, the list the adapter shows, is rebuilt
 * as a full copy of one of them. A download listener, registered only while the page is visible,
 * and EventBus events update the status text of rows already on screen.
 */
package com.weltetia.app.reader.bookshelf.addbook;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.aspsine.swipetoloadlayout.OnLoadMoreListener;
import com.aspsine.swipetoloadlayout.OnRefreshListener;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.weltetia.app.reader.LauncherActivity;
import com.weltetia.app.reader.R;
import com.weltetia.app.reader.application.JDReadApplicationLike;
import com.weltetia.app.reader.bookshelf.AddBookActivity;
import com.weltetia.app.reader.bookshelf.adapter.AddBookAdapter;
import com.weltetia.app.reader.bookstore.BookDetailActivity;
import com.weltetia.app.reader.utils.CheckClickWithTimeImpl;
import com.weltetia.app.reader.utils.ICheckClickWithTime;
import com.weltetia.app.reader.view.bookshelf.CustomListViewForScrollListen;
import com.weltetia.app.reader.view.xlistview.PullRefreshHeadView;
import com.weltetia.sdk.jdreader.common.Ebook;
import com.weltetia.sdk.jdreader.common.base.db.dao_manager.CommonDaoManager;
import com.weltetia.sdk.jdreader.common.base.filedownloader.core.FileDownloadManagerUtils;
import com.weltetia.sdk.jdreader.common.base.filedownloader.core.interf.InterfFileDownloadStatusListener;
import com.weltetia.sdk.jdreader.common.base.filedownloader.eventbuspost.IDetectUrlFileFailedPost;
import com.weltetia.sdk.jdreader.common.base.imageloader.CommonImageConfig;
import com.weltetia.sdk.jdreader.common.base.imageloader.ImageLoader;
import com.weltetia.sdk.jdreader.common.base.utils.AppStatisticsManager;
import com.weltetia.sdk.jdreader.common.base.utils.GsonUtils;
import com.weltetia.sdk.jdreader.common.base.utils.JDThemeStyleUtils;
import com.weltetia.sdk.jdreader.common.base.utils.ScreenUtils;
import com.weltetia.sdk.jdreader.common.base.utils.ToastUtil;
import com.weltetia.sdk.jdreader.common.entity.BuyedEbook;
import com.weltetia.sdk.jdreader.common.entity.JDEBook;
import com.weltetia.sdk.jdreader.common.entity.event_bus_event.BaseEvent;
import com.weltetia.sdk.jdreader.common.entity.event_bus_event.DeleteBookShelfBookEvent;
import com.weltetia.sdk.jdreader.common.entity.event_bus_event.LoginSuccessEvent;
import com.weltetia.sdk.jdreader.common.login.LoginActivity;
import com.weltetia.sdk.jdreader.common.login.LoginUser;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;
import org.json.JSONObject;
import org.wlf.filedownloader.DownloadFileInfo;
import org.wlf.filedownloader.listener.OnFileDownloadStatusListener;

public class OriginalBookFragment extends AddBookFragment {

    private Button uploadBookButton;
    private ImageView emptyImage;
    private TextView alertText;
    private TextView emptyButton;
    private LinearLayout loadFailLayout;
    private LinearLayout loadingLayout;
    private LinearLayout emptyLayout;
    private LinearLayout bottomMenuLayout;
    private ImageView loadingImage;
    private RelativeLayout deleteListButton = null;
    private TextView deleteText = null;
    /**
     * One throttle shared by list-row clicks and the error-view image, so a fast tap on either
     * counts against the same interval.
     */
    ICheckClickWithTime clickChecker4 = new CheckClickWithTimeImpl();

    /**
     * 电子书
     */
    private List<JDEBook> bookList = new ArrayList<>();
    /**
     * 电子书
     */
    private List<JDEBook> ebookList = new ArrayList<>();

    /**
     * Accumulates every page of the current search. After each page, bookList is cleared and
     * refilled from either this list or ebookList, so index i in bookList names the same book as
     * index i in the source list. The delete handling relies on that.
     */
    private List<JDEBook> searchResultList = new ArrayList<>();

    private AddBookAdapter adapter;

    /**
     * Set while a search request is in flight so that searchBooks drops further calls. It is
     * cleared by resetLoadingState when any presenter callback arrives, and by showBookList.
     */
    private boolean isRequesting = false;

    private int bottomMenuHeight;

    /**
     * Builds the view and starts loading. Signed-out users get the login error view instead of a
     * request. A "keyword" argument immediately switches the fragment into search mode on top of
     * that first load.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = View.inflate(context, R.layout.fragment_publishbook_list, null);
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        initViews();
        // Set before the argument-driven search below so searchBooks takes its immediate branch
        // instead of re-posting itself every 500 ms.
        isEmpty = true;
        initListView();
        if (JDReadApplicationLike.getInstance().isLogin()) {
            loadFirstPage();
        } else {
            resetLoadingState();
            showErrorView(true);
        }
        // This runs after loadFirstPage, so search mode is already on when the list response can
        // arrive, and onStart ignores list responses while in search mode.
        if (getArguments() != null) {
            keyword = getArguments().getString("keyword");
            searchBooks(keyword, 0);
        }
        return rootView;
    }

    /**
     * Unregisters the download listener here as well, in case the fragment is destroyed while
     * still visible, because setUserVisibleHint only unregisters it on hide.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        FileDownloadManagerUtils.unresigerDownloadListerCustom(downloadStatusListener);
    }

    /**
     * Pairs the statistics page start and end with visibility, choosing the enterprise or the
     * other string by version status. The download listener is registered only while the page is
     * visible, so hidden pages receive no row updates.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (!isVisibleToUser) {
            if (JDReadApplicationLike.getInstance().getVersionStatus() == LauncherActivity.VERSION_ENTERPRISE) {
                AppStatisticsManager.onPageEnd(context, R.string.sta_tob_bookshelf_addbook_buyed);
            } else {
                AppStatisticsManager.onPageEnd(context, R.string.sta_toc_bookshelf_addbook_buyed);
            }
            FileDownloadManagerUtils.unresigerDownloadListerCustom(downloadStatusListener);
        } else {
            if (JDReadApplicationLike.getInstance().getVersionStatus() == LauncherActivity.VERSION_ENTERPRISE) {
                AppStatisticsManager.onPageStart(context, R.string.sta_tob_bookshelf_addbook_buyed);
            } else {
                AppStatisticsManager.onPageStart(context, R.string.sta_toc_bookshelf_addbook_buyed);
            }
            FileDownloadManagerUtils.resigerDownloadListerCustom(downloadStatusListener);
        }
    }

    /**
     * A URL-detect failure marks the matching book as failed (state 7, zero progress). A login
     * success reloads page one, which replaces the login error view shown at creation.
     */
    @Subscribe
    public void onEventMainThread(BaseEvent trcEvent) {
        if (trcEvent instanceof IDetectUrlFileFailedPost) {
            IDetectUrlFileFailedPost downloadFailedPost = (IDetectUrlFileFailedPost)trcEvent;
            if (!TextUtils.isEmpty(downloadFailedPost.getDownloadUrl())) {
                // Progress and size are passed as 0 because the failure event carries only the
                // URL, so a percent computed from them would be 0.
                updateDownloadState(7, downloadFailedPost.getDownloadUrl(), 0, 0);
            }
        } else if (trcEvent instanceof LoginSuccessEvent) {
            loadFirstPage();
        }
    }

    /**
     * Finds the views and wires the swipe layout's refresh and load-more listeners to refreshBooks
     * and loadMoreBooks.
     */
    private void initViews() {
        new PullRefreshHeadView(context);
        swipeLayout = (SwipeToLoadLayout)rootView.findViewById(R.id.swipeToLoadLayout);
        listView = (CustomListViewForScrollListen) rootView.findViewById(R.id.swipe_target);
        swipeLayout.setOnRefreshListener(refreshListener);
        swipeLayout.setOnLoadMoreListener(loadMoreListener);
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // All three checks must hold: scrolling has stopped, the last row is visible and
                // the list cannot move further down. Only then is the swipe layout put into its
                // load-more state.
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && view.getLastVisiblePosition() == (view.getCount() - 1) && !ViewCompat.canScrollVertically(view, 1)) {
                    swipeLayout.setLoadingMore(true);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });
        loadingImage = (ImageView)rootView.findViewById(R.id.loading_image);
        uploadBookButton = (Button) rootView.findViewById(R.id.upload_book);
        emptyImage = (ImageView)rootView.findViewById(R.id.empty_image);
        emptyLayout = (LinearLayout) rootView.findViewById(R.id.empty_ll);
        loadFailLayout = (LinearLayout) rootView.findViewById(R.id.loadfail);
        loadingLayout = (LinearLayout) rootView.findViewById(R.id.loading);
        alertText = (TextView)rootView.findViewById(R.id.alert_text);
        emptyButton = (TextView)rootView.findViewById(R.id.empty_btn);
        JDThemeStyleUtils.checkViewBGStyle(emptyButton);

        deleteListButton = (RelativeLayout) rootView.findViewById(R.id.mDeleteListBtn);
        deleteText = (TextView) rootView.findViewById(R.id.mDeleteText);
        JDThemeStyleUtils.checkTextViewStyle(deleteText);
        // The bottom menu is pushed down by its own 44 dp height, which starts it fully below its
        // visible position.
        bottomMenuHeight = ScreenUtils.dip2px(context, 44);
        bottomMenuLayout = (LinearLayout) rootView.findViewById(R.id.mBottomMenu);
        deleteListButton.setVisibility(View.VISIBLE);
        bottomMenuLayout.setTranslationY(bottomMenuHeight);
    }

    /**
     * Restarts the normal list from page 1 and shows the loading overlay until onStart or
     * onComplete answers.
     */
    private void loadFirstPage() {
        showLoading();
        pageIndex = 1;
        presenter.loadBookList(6, pageIndex, PAGE_SIZE);
    }

    /**
     * The adapter holds bookList itself, so every change to bookList must be followed by
     * notifyDataSetChanged.
     */
    private void initListView() {
        adapter = new AddBookAdapter(context, bookList);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (listView != null) {
                    if (clickChecker4.checkPassedClickInterval()) {
                        // Row positions include header views, so the header count is subtracted,
                        // and anything outside bookList (header or footer) is ignored.
                        int realPosition = position - listView.getHeaderViewsCount();
                        if (realPosition >= 0 && realPosition < bookList.size()) {
                            final JDEBook book = bookList.get(realPosition);
                            Intent intent  = new Intent(context, BookDetailActivity.class);
                            intent.putExtra("bookId",book.getBookId());
                            context.startActivity(intent);
                            if (context instanceof Activity) {
                                ((Activity) context).overridePendingTransition(R.anim.bottom_in, 0);
                            }
                        }
                    }
                }
            }
        });
    }



    /**
     * Both swipe gestures delegate to public methods so the same logic can be reached from outside
     * the gesture.
     */
    protected OnLoadMoreListener loadMoreListener = new OnLoadMoreListener() {

        @Override
        public void onLoadMore() {
            loadMoreBooks();
        }

    };

    protected OnRefreshListener refreshListener = new OnRefreshListener() {

        @Override
        public void onRefresh() {
            refreshBooks();
        }

    };

    /**
     * Resets the active mode's page counter to 1 and requests again. A search refresh passes
     * refresh type 1 and leaves isRefreshing unchanged.
     */
    public void refreshBooks() {
        if (isSearchMode) {
            pageCount = 1;
            presenter.searchBookList(6, 1, keyword, pageCount, PAGE_SIZE);
        } else {
            pageIndex = 1;
            presenter.loadBookList(6, pageIndex, PAGE_SIZE);
        }
    }

    /**
     * hasMore gates normal paging and isLoadingMore gates search paging. Both are set by the
     * result handlers. With nothing left to load, the swipe spinner is stopped instead of
     * requesting.
     */
    public void loadMoreBooks() {
        if ((!isSearchMode && hasMore) || (isSearchMode && isLoadingMore)) {
            if (isSearchMode) {
                presenter.searchBookList(6, 1, keyword, pageCount, PAGE_SIZE);
            } else {
                presenter.loadBookList(6, pageIndex, PAGE_SIZE);
            }
        } else {
            resetLoadingState();
        }
    }

    /**
     * Starts a search from page 1 with the given refresh type. An empty keyword still starts a
     * search; it only re-enables load-more first.
     */
    public void searchBooks(String keyword, int refreshType) {
        if (TextUtils.isEmpty(keyword)) {
            if (listView != null) enableLoadMore(true);
        }
        // While isEmpty is false the call is re-posted to the handler after 500 ms with the same
        // keyword and type, so it keeps retrying until isEmpty becomes true.
        if (!isEmpty) {
            Message message = Message.obtain();
            message.what = 0;
            message.arg1 = refreshType;
            message.obj = keyword;
            handler.sendMessageDelayed(message, 500);
        } else {
            // A call that arrives while a search is in flight is dropped, not queued.
            if (!isRequesting) {
                isRequesting = true;
                isSearchMode = true;
                this.keyword = keyword;
                pageCount = 1;
                // Type 0 marks a refresh. onError uses this to decide whether to push the bubble
                // counts to the activity.
                isRefreshing = (refreshType == 0);
                presenter.searchBookList(6, refreshType, keyword, pageCount, PAGE_SIZE);
            }
        }
    }
    /**
     * Message 0 retries searchBooks with the stored keyword and type, and message 1 retries
     * showBookList. Both exist for the 500 ms wait on isEmpty.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                searchBooks(msg.obj.toString(), msg.arg1);
            }else if (msg.what == 1){
                showBookList();
            }
        }
    };
    /**
     * Leaves search mode and puts the cached normal list back on screen. Outside search mode, or
     * with no context, it does nothing.
     */
    public void showBookList() {
        if (isSearchMode && context != null) {
            if (!isEmpty){
                handler.sendEmptyMessageDelayed(1,500);
            } else {
                isSearchMode = false;
                isRequesting = false;
                pageCount = 1;
                resetLoadingState();
                searchResultList.clear();
                bookList.clear();
                // ebookList still holds the pages loaded before the search, so the normal list
                // returns without a new request. If it was never filled, page one is requested
                // below.
                bookList.addAll(ebookList);
                if (emptyLayout.getVisibility() == View.VISIBLE) {
                    emptyLayout.setVisibility(View.GONE);
                }
                adapter.notifyDataSetChanged();
                if (bookList.size() == 0) {
                    loadFirstPage();
                }
            }
        }
    }
    /**
     * The loading overlay and the failure layout share emptyLayout, so showing one hides the
     * other.
     */
    public void showLoading() {
        emptyLayout.setVisibility(View.VISIBLE);
        loadingLayout.setVisibility(View.VISIBLE);
        loadFailLayout.setVisibility(View.GONE);
        ImageLoader.loadGifResId(loadingImage, R.drawable.loading_gif, CommonImageConfig.getGifDefaultDisplayOptions(), null);
    }

    /**
     * Handles a normal list page. Responses that arrive in search mode are dropped. A missing body
     * or a non-zero code is routed to onComplete's error handling.
     */
    @Override
    public void onStart(String data) {
        resetLoadingState();
        if (context != null && !isSearchMode) {
            if (emptyLayout.getVisibility() == View.VISIBLE) {
                emptyLayout.setVisibility(View.GONE);
            }
            BuyedEbook buyedEbook = GsonUtils.fromJson(data, BuyedEbook.class);
            if (buyedEbook != null && buyedEbook.code == 0) {
                // Page 1 replaces everything, so both the visible list and the cache are cleared
                // before the new rows are appended.
                if (pageIndex == 1) {
                    bookList.clear();
                    ebookList.clear();
                    emptyLayout.setVisibility(View.GONE);
                }
                handleOnlineBooks(buyedEbook);
            } else {
                onComplete();
            }
        }
    }

    /**
     * Appends a normal page. The counter is advanced before the comparison, so with totalPage 3
     * and page 3 just loaded, pageIndex becomes 4 and hasMore turns false.
     */
    private void handleOnlineBooks(BuyedEbook buyedEbook) {
        List<JDEBook> apiBookList = buyedEbook.resultList;
        if (apiBookList.size() == 0 && pageIndex == 1) {
            showEmptyView();
        } else {
            pageIndex++;
            if (pageIndex > buyedEbook.totalPage) {
                hasMore = false;
                enableLoadMore(false);
            } else {
                hasMore = true;
                enableLoadMore(true);
            }
            if (apiBookList.size() > 0) {
                ebookList.addAll(fillDownloadStates(apiBookList));
                bookList.clear();
                bookList.addAll(ebookList);
                // The amount check overrides the page-count decision above. For example, 40 rows
                // shown with amount 40 disables load-more even if totalPage claims more.
                if (bookList.size() >= buyedEbook.amount) {
                    enableLoadMore(false);
                }else {
                    enableLoadMore(true);
                }
                adapter.notifyDataSetChanged();
                // isLoading is set only by onActivityResult. pageIndex 2 means page 1 was just
                // loaded, so the list jumps to the top once after returning from that activity.
                if (pageIndex == 2 && isLoading) {
                    isLoading = false;
                    listView.smoothScrollToPosition(0);
                }
            }
        }
    }

    /**
     * Handles a search page, mirroring onStart but only in search mode and driven by pageCount. On
     * a refreshed first page it also passes bubble counts to the hosting AddBookActivity, and the
     * cast assumes that host.
     */
    @Override
    public void onError(String data) {
        resetLoadingState();
        if (context != null && isSearchMode) {
            if (emptyLayout.getVisibility() == View.VISIBLE) {
                emptyLayout.setVisibility(View.GONE);
            }
            BuyedEbook buyedEbook = GsonUtils.fromJson(data, BuyedEbook.class);
            if (buyedEbook != null && buyedEbook.code == 0) {
                if (pageCount == 1) {
                    // Bubble counts are forwarded only on page one of a search started with
                    // refresh type 0.
                    if (isRefreshing && buyedEbook.bubbleCount != null) {
                        ((AddBookActivity)context).updateBubbles(buyedEbook.bubbleCount);
                    }
                    bookList.clear();
                    searchResultList.clear();
                    adapter.notifyDataSetChanged();
                    emptyLayout.setVisibility(View.GONE);
                }
                handleSearchBooks(buyedEbook);
            } else {
                onComplete();
            }
        }
    }

    /**
     * Same paging rules as handleOnlineBooks, applied to pageCount and isLoadingMore. An empty
     * first page also disables load-more before showing the empty view.
     */
    private void handleSearchBooks(BuyedEbook buyedEbook) {
        List<JDEBook> apiBookList = buyedEbook.resultList;
        if (apiBookList.size() == 0 && pageCount == 1) {
            enableLoadMore(false);
            showEmptyView();
        } else {
            pageCount++;
            if (pageCount > buyedEbook.totalPage) {
                isLoadingMore = false;
                enableLoadMore(false);
            } else {
                enableLoadMore(true);
                isLoadingMore = true;
            }
            if (apiBookList.size() > 0) {
                searchResultList.addAll(fillDownloadStates(apiBookList));
                bookList.clear();
                bookList.addAll(searchResultList);
                if (bookList.size() >= buyedEbook.amount) {
                    enableLoadMore(false);
                }else {
                    enableLoadMore(true);
                }
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Overlays locally stored download state, progress and URL for the current user onto each
     * book, writing 0, 0 or "" where the stored value is null. It changes the given list in place
     * and returns that same list. Books with no local record keep the values they arrived with.
     */
    private List<JDEBook> fillDownloadStates(List<JDEBook> apiBookList) {
        for (int i = 0; i < apiBookList.size(); i++) {
            JDEBook jdEBook = apiBookList.get(i);
            Ebook ebook = CommonDaoManager.getEbookDaoManager().getEBookByEbookId(jdEBook.getBookId(), JDReadApplicationLike.getInstance().getLoginUserPin());
            if (ebook != null) {
                if (ebook.getBookState() != null) {
                    apiBookList.get(i).setDownloadState(ebook.getBookState());
                } else {
                    apiBookList.get(i).setDownloadState(0);
                }
                if (ebook.getProgress() != null) {
                    apiBookList.get(i).setDownloadProgress(ebook.getProgress());
                } else {
                    apiBookList.get(i).setDownloadProgress(0);
                }
                if (ebook.getUrl() != null) {
                    apiBookList.get(i).setDownloadUrl(ebook.getUrl());
                } else {
                    apiBookList.get(i).setDownloadUrl("");
                }
            }
        }
        return apiBookList;
    }

    /**
     * Handles the result of deleting the book that matches both bookId and orderId. On code 0 the
     * book is removed from the visible list and its source list, and a DeleteBookShelfBookEvent is
     * posted. The success toast is shown on code 0 even when no row matched. A missing or
     * unparsable response shows the load-error toast.
     */
    @Override
    public void onProgress(String data, long bookId, long orderId) {
        if (!TextUtils.isEmpty(data)) {
            try {
                JSONObject jsonObject = new JSONObject(data);
                if (jsonObject.getInt("code") == 0) {
                    // In search mode the book is also removed from the cached normal list so it
                    // does not reappear when showBookList restores that list.
                    if (isSearchMode) {
                        for (int j = 0; j < ebookList.size(); j++) {
                            if (ebookList.get(j).getBookId() == bookId && ebookList.get(j).getOrderId() == orderId) {
                                ebookList.remove(j);
                                break;
                            }
                        }
                        for (int i = 0; i < searchResultList.size(); i++) {
                            if (searchResultList.get(i).getBookId() == bookId && searchResultList.get(i).getOrderId() == orderId) {
                                searchResultList.remove(i);
                                // Removing bookList at the same index is correct only because
                                // bookList is an in-order copy of searchResultList, or of
                                // ebookList below.
                                bookList.remove(i);
                                adapter.notifyDataSetChanged();
                                EventBus.getDefault().post(new DeleteBookShelfBookEvent(bookId, -1));
                                break;
                            }
                        }
                    } else {
                        for (int i = 0; i < ebookList.size(); i++) {
                            if (ebookList.get(i).getBookId() == bookId && ebookList.get(i).getOrderId() == orderId) {
                                ebookList.remove(i);
                                bookList.remove(i);
                                adapter.notifyDataSetChanged();
                                EventBus.getDefault().post(new DeleteBookShelfBookEvent(bookId, -1));
                                break;
                            }
                        }
                    }
                    // If the deletion emptied the screen and more pages exist, the active mode
                    // restarts from page 1. Otherwise the empty view is shown.
                    if (bookList.size() == 0){
                        emptyLayout.setVisibility(View.VISIBLE);
                        if ((!isSearchMode && hasMore) || (isSearchMode && isLoadingMore)) {
                            if (isSearchMode) {
                                pageCount = 1;
                                presenter.searchBookList(6, 1, keyword, pageCount, PAGE_SIZE);
                            } else {
                                pageIndex = 1;
                                presenter.loadBookList(6, pageIndex, PAGE_SIZE);
                            }
                        } else {
                            showEmptyView();
                        }
                    }
                    ToastUtil.showToast(context, getString(R.string.delete_book_success));
                } else {
                    ToastUtil.showToast(context, getString(R.string.delete_book_fail));
                }
            } catch (JSONException e) {
                e.printStackTrace();
                ToastUtil.showToast(context, getString(R.string.book_load_error));
            }
        } else {
            ToastUtil.showToast(context, getString(R.string.book_load_error));
        }
    }

    /**
     * Counters still at 1 mean no page has loaded yet, so the full error view with retry replaces
     * the list. Once rows are on screen, only a toast is shown and the rows stay.
     */
    @Override
    public void onComplete() {
        resetLoadingState();
        if ((!isSearchMode && pageIndex == 1) || (isSearchMode && pageCount == 1)) {
            showErrorView(false);
        } else {
            ToastUtil.showToast(context, context.getString(R.string.server_busy));
        }
    }

    /**
     * Shows the failure layout and makes the image the retry target. With needLogin it opens
     * LoginActivity; otherwise it retries the active mode.
     */
    private void showErrorView(boolean needLogin) {
        emptyLayout.setVisibility(View.VISIBLE);
        loadingLayout.setVisibility(View.GONE);
        loadFailLayout.setVisibility(View.VISIBLE);
        emptyImage.setImageResource(R.mipmap.pic_internet_error);
        if (needLogin) {
            alertText.setText(context.getString(R.string.no_login_alert));
        } else {
            alertText.setText(context.getString(R.string.load_fail_alert));
        }
        emptyButton.setVisibility(View.GONE);
        emptyImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (clickChecker4.checkPassedClickInterval()) {
                    if (needLogin) {
                        Intent intent = new Intent(context, LoginActivity.class);
                        startActivity(intent);
                    } else {
                        if (!isSearchMode) {
                            loadFirstPage();
                        } else {
                            showLoading();
                            isRequesting = true;
                            // Retries the same search page, rebuilding refresh type 0 or 1 from
                            // isRefreshing.
                            presenter.searchBookList(6, (isRefreshing ? 0 : 1), keyword, pageCount, PAGE_SIZE);
                        }
                    }
                }
            }
        });
    }

    /**
     * Shows the no-books layout and the button that leads out to the store through gotoBookStore.
     * In search mode both version branches set the same label.
     */
    private void showEmptyView() {
        emptyLayout.setVisibility(View.VISIBLE);
        loadingLayout.setVisibility(View.GONE);
        loadFailLayout.setVisibility(View.VISIBLE);
        emptyImage.setImageResource(R.mipmap.lackofbooks);
        alertText.setText(getResources().getString(R.string.no_books_tryslid));
        if (isSearchMode) {
            if (JDReadApplicationLike.getInstance().getVersionStatus() == LauncherActivity.VERSION_CONSUMER) {
                emptyButton.setText(getString(R.string.to_bookstore_search));
            } else {
                emptyButton.setText(getString(R.string.to_bookstore_search));
            }
        } else {
            if (JDReadApplicationLike.getInstance().getVersionStatus() == LauncherActivity.VERSION_CONSUMER) {
                emptyButton.setText(getString(R.string.to_bookstore));
            } else {
                emptyButton.setText(getString(R.string.to_readingroom));
            }
        }
        // Replaces the retry listener that showErrorView may have left on this shared image, so
        // tapping the empty picture does nothing.
        emptyImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
        emptyButton.setVisibility(View.VISIBLE);
        emptyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gotoBookStore();
            }
        });
    }

    /**
     * Only request code 0 with RESULT_OK triggers this. It sets isLoading, which handleOnlineBooks
     * uses to scroll back to the top after the next first page.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 0) {
                isLoading = true;
                showRefreshing(true);
            }
        }
    }


    /**
     * Every presenter callback starts here: it re-allows searches, stops the swipe indicator and
     * releases the loading GIF.
     */
    private void resetLoadingState() {
        isRequesting = false;
        stopRefreshing();
        ImageLoader.recycle(loadingImage);
    }

    /**
     * Only one indicator is stopped per call, load-more first. Since only one gesture runs at a
     * time, that one is enough.
     */
    private void stopRefreshing() {
        if (swipeLayout != null && swipeLayout.isLoadingMore()) {
            swipeLayout.setLoadingMore(false);
        } else if (swipeLayout != null && swipeLayout.isRefreshing()) {
            swipeLayout.setRefreshing(false);
        }
    }

    /**
     * 更新书籍的下载状态
     *
     * @param downLoadStatue 当前的下载状态
     * @param downLoadUrl    更新的下载URL
     * @param progress       当前的下载进度
     * @param fileSize       当前文件的大小
     */
    private void updateDownloadState(int downLoadStatue, String downLoadUrl, long progress, long fileSize) {
        // Updates the model row for a download URL, then the status button of that row if it is on
        // screen.
        if (bookList.size() >= 0) {
            long bookId = CommonDaoManager.getEbookDaoManager().getEBookId(downLoadUrl);
            if (bookId > 0) {
                Ebook ebook = CommonDaoManager.getEbookDaoManager().getEBook(LoginUser.getpin(), bookId);
                // Only books whose local record has the source "buyed_book" are updated; all other
                // downloads are ignored.
                if (ebook != null && !TextUtils.isEmpty(ebook.getSource()) && ebook.getSource().equals("buyed_book")) {
                    // Keeps the cached normal list current during a search, so restored rows show
                    // the latest state.
                    if (isSearchMode && ebookList != null && ebookList.size() > 0) {
                        for (int i = 0; i < ebookList.size(); i++) {
                            if (bookId == ebookList.get(i).getBookId()) {
                                ebookList.get(i).setDownloadProgress(progress);
                                ebookList.get(i).setFileSize(fileSize);
                                ebookList.get(i).setDownloadState(downLoadStatue);
                            }
                        }
                    }
                    for (int i = 0; i < bookList.size(); i++) {
                        JDEBook book = bookList.get(i);
                        if (book == null) {
                            continue;
                        }
                        if (bookId == book.getBookId()) {
                            bookList.get(i).setDownloadProgress(progress);
                            bookList.get(i).setFileSize(fileSize);
                            bookList.get(i).setDownloadState(downLoadStatue);
                            JDEBook bookData = bookList.get(i);
                            // Buttons are tagged with the book id, so only rows currently on
                            // screen are found. For off-screen rows the model was already updated
                            // above and shows the new state when the row is bound again.
                            Button checkTextView = (Button) listView.findViewWithTag(bookId);
                            if (checkTextView == null) {
                                return;
                            }
                            if (1 == downLoadStatue) {
                                checkTextView.setText("等待");
                            } else if (2 == downLoadStatue || 3 == downLoadStatue) {
                                checkTextView.setText("准备");
                            } else if (4 == downLoadStatue) {
                                // Long arithmetic truncates before the 1.0 factor. For example,
                                // 1023 of 2048 bytes gives 102300 / 2048 = 49, so "49%" is shown.
                                // A zero file size gives 0% instead of dividing by zero.
                                int progressIntr = 0;
                                if (fileSize > 0) {
                                    progressIntr = (int)((progress * 100 / fileSize) * 1.0);
                                }
                                if (adapter != null) {
                                    adapter.setDownloadProgress(bookData.getBookId(), progressIntr);
                                }
                                checkTextView.setText(progressIntr + "%");
                            } else if (6 == downLoadStatue) {
                                checkTextView.setText("继续");
                            } else if (5 == downLoadStatue) {
                                if (adapter != null) {
                                    adapter.removeDownloadProgress(bookData.getBookId());
                                }
                                checkTextView.setText("阅读");
                            } else if (7 == downLoadStatue) {
                                ToastUtil.showToast(context, context.getResources().getString(R.string.status_download_error));
                                checkTextView.setText("重试");
                            }
                            return;
                        }
                    }
                }
            }
        }
    }

    /**
     * Maps each download callback to a status number used by updateDownloadState: 1 waiting, 2
     * preparing, 3 prepared, 4 downloading, 6 paused, 5 completed, 7 failed. Callbacks with null
     * info are ignored.
     */
    InterfFileDownloadStatusListener downloadStatusListener = new InterfFileDownloadStatusListener() {

        @Override
        public void onFileDownloadStatusWaiting(DownloadFileInfo downloadFileInfo) {
            if (downloadFileInfo != null) {
                updateDownloadState(1, downloadFileInfo.getUrl(), downloadFileInfo.getDownloadedSizeLong(), downloadFileInfo.getFileSize());
            }
        }

        @Override
        public void onFileDownloadStatusPreparing(DownloadFileInfo downloadFileInfo) {
            if (downloadFileInfo != null) {
                updateDownloadState(2, downloadFileInfo.getUrl(), downloadFileInfo.getDownloadedSizeLong(), downloadFileInfo.getFileSize());
            }
        }

        @Override
        public void onFileDownloadStatusPrepared(DownloadFileInfo downloadFileInfo) {
            if (downloadFileInfo != null) {
                updateDownloadState(3, downloadFileInfo.getUrl(), downloadFileInfo.getDownloadedSizeLong(), downloadFileInfo.getFileSize());
            }
        }

        @Override
        public void onFileDownloadStatusDownloading(DownloadFileInfo downloadFileInfo, float downloadSpeed, long remainingTime) {
            if (downloadFileInfo != null) {
                updateDownloadState(4, downloadFileInfo.getUrl(), downloadFileInfo.getDownloadedSizeLong(), downloadFileInfo.getFileSize());
            }
        }

        @Override
        public void onFileDownloadStatusPaused(DownloadFileInfo downloadFileInfo) {
            if (downloadFileInfo != null) {
                updateDownloadState(6, downloadFileInfo.getUrl(), downloadFileInfo.getDownloadedSizeLong(), downloadFileInfo.getFileSize());
            }
        }

        @Override
        public void onFileDownloadStatusCompleted(DownloadFileInfo downloadFileInfo) {
            if (downloadFileInfo != null) {
                updateDownloadState(5, downloadFileInfo.getUrl(), downloadFileInfo.getDownloadedSizeLong(), downloadFileInfo.getFileSize());
            }
        }

        @Override
        public void onFileDownloadStatusFailed(String url, DownloadFileInfo downloadFileInfo, OnFileDownloadStatusListener.FileDownloadStatusFailReason failReason) {
            if (downloadFileInfo != null) {
                updateDownloadState(7, downloadFileInfo.getUrl(), downloadFileInfo.getDownloadedSizeLong(), downloadFileInfo.getFileSize());
            }
        }

        // The mark is built from this listener object's hash code, so each fragment's listener
        // gets its own mark.
        @Override
        public String getSingleMark() {
            return hashCode() + "";
        }
    };
}
