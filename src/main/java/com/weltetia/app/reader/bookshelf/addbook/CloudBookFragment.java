/*
 * Shows the user's cloud-disk books in a paged, swipe-refreshable list, with keyword search,
 * deletion, opening of downloaded books and live download status on each row. Requests go out
 * through the inherited presenter. List pages come back in onStart, search pages in onError, and
 * delete results in onProgress. Each page is parsed as a CloudBook, its file types are normalized
 * and its local Document state is merged in. It is then appended to cloudBooks or searchResults,
 * and displayBooks is refilled from that list for the adapter. isSearchMode picks which list and
 * which page counter (pageCount or pageIndex) every step uses, while download callbacks and
 * EventBus events go through updateDownloadState. A bottom menu slides in and out with scroll
 * direction through menuAnimationRunnable.
 */
package com.weltetia.app.reader.bookshelf.addbook;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;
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
import com.weltetia.app.reader.bookshelf.BookUploadToCloudDiskActivity;
import com.weltetia.app.reader.bookshelf.DeletedBookListActivity;
import com.weltetia.app.reader.bookshelf.adapter.CloudBookAdapter;
import com.weltetia.app.reader.entity.bookshelf.CloudBook;
import com.weltetia.app.reader.entity.bookshelf.JDCloudEBook;
import com.weltetia.app.reader.utils.open_book_util.OpenBookHelper;
import com.weltetia.app.reader.utils.open_book_util.OpenBookInfo;
import com.weltetia.app.reader.view.bookshelf.CustomListViewForScrollListen;
import com.weltetia.sdk.jdreader.common.Document;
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
import com.weltetia.sdk.jdreader.common.base.utils.StatisticsReportUtil;
import com.weltetia.sdk.jdreader.common.base.utils.ToastUtil;
import com.weltetia.sdk.jdreader.common.base.utils.URLText;
import com.weltetia.sdk.jdreader.common.base.view.dialog.AlertDialogBase;
import com.weltetia.sdk.jdreader.common.base.view.dialog.AlertDialogBottom;
import com.weltetia.sdk.jdreader.common.base.view.dialog.DialogClickListener;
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

public class CloudBookFragment extends AddBookFragment {
    private ImageView loadingImage;
    private Button uploadButton;
    private ImageView emptyImage;
    private LinearLayout loadingLayout;
    private LinearLayout loadFailLayout;
    private LinearLayout bottomButtonLayout;
    private TextView emptyButton;
    private LinearLayout emptyLayout;
    private TextView alertText;

    /**
     * The same list object is handed to the adapter in setupListView and afterwards is only
     * cleared and refilled, so every change here is what the list view shows once
     * notifyDataSetChanged runs.
     */
    private List<JDCloudEBook> displayBooks = new ArrayList<JDCloudEBook>();
    /**
     * Accumulates every page of the normal, non-search listing. It is kept intact during a search
     * so restoreCloudBooks can show it again without a new request.
     */
    private List<JDCloudEBook> cloudBooks = new ArrayList<JDCloudEBook>();
    /**
     * Accumulates pages of the current search. It is emptied when the first page of a search
     * arrives and when restoreCloudBooks leaves search mode.
     */
    private List<JDCloudEBook> searchResults = new ArrayList<JDCloudEBook>();
    /**
     * Set when a search request is sent and cleared by stopLoading or restoreCloudBooks. While it
     * is true, searchBooks drops new keywords instead of queueing them.
     */
    private boolean hasPendingLoad = false;
    private CloudBookAdapter bookAdapter;

    private RelativeLayout deleteListButton = null;
    private LinearLayout bottomMenu;
    private TextView deleteText = null;
    /**
     * The pixel size of 44dp, used both as the bottom menu's slide distance and as the unit of the
     * swipe layout's bottom padding.
     */
    private int bottomMenuHeight;

    /**
     * Message what 0 retries searchBooks, with the keyword in obj and the action type in arg1;
     * what 1 retries restoreCloudBooks. Both are posted with a 500 ms delay while isEmpty is
     * false, so the call keeps re-posting itself until isEmpty becomes true.
     */
    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                searchBooks(msg.obj.toString(), msg.arg1);
            } else if (msg.what == 1) {
                restoreCloudBooks();
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = View.inflate(context, R.layout.fragment_publishbook_list, null);
        // greenrobot EventBus throws if the same subscriber registers twice, and this method can
        // run again while the fragment is still registered; onDestroy is the matching unregister.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        initViews();
        // Must be true before the first search or restore, or searchBooks and restoreCloudBooks
        // keep deferring themselves through messageHandler.
        isEmpty = true;
        setupListView();
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // The download listener is also attached and detached in setUserVisibleHint; this call
        // covers the case where the fragment is destroyed while visible.
        FileDownloadManagerUtils.unresigerDownloadListerCustom(downloadStatusListener);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // Hiding the tab ends the statistics page and detaches the download listener, so row
        // labels stop updating off-screen. Showing it starts the page, re-attaches the listener,
        // then either loads or shows the not-logged-in error.
        super.setUserVisibleHint(isVisibleToUser);
        if (!isVisibleToUser) {
            if (JDReadApplicationLike.getInstance().getVersionStatus() == LauncherActivity.VERSION_ENTERPRISE) {
                AppStatisticsManager.onPageEnd(getActivity(), R.string.sta_tob_bookshelf_addbook_cloudbook);
            } else {
                AppStatisticsManager.onPageEnd(getActivity(), R.string.sta_toc_bookshelf_addbook_cloudbook);
            }
            FileDownloadManagerUtils.unresigerDownloadListerCustom(downloadStatusListener);
        } else {
            if (JDReadApplicationLike.getInstance().getVersionStatus() == LauncherActivity.VERSION_ENTERPRISE) {
                AppStatisticsManager.onPageStart(getActivity(), R.string.sta_tob_bookshelf_addbook_cloudbook);

            } else {
                AppStatisticsManager.onPageStart(getActivity(), R.string.sta_toc_bookshelf_addbook_cloudbook);
            }
            FileDownloadManagerUtils.resigerDownloadListerCustom(downloadStatusListener);
            if (JDReadApplicationLike.getInstance().isLogin()) {
                // Fetches only when nothing is cached and no search is active. Switching back to
                // the tab after books were loaded keeps the existing list instead of reloading it.
                if (cloudBooks.size() <= 0 && TextUtils.isEmpty(keyword)) {
                    loadBooks();
                }
            } else {
                stopLoading();
                showErrorState(true);
            }
        }
    }

    /**
     * 刷新下载状态
     *
     * @param downloadState 状态
     * @param url           url
     */
    private void updateDownloadState(int downloadState, String url, long progress, long fileSize) {
        if (displayBooks.size() >= 0) {
            // In search mode the matching copy in cloudBooks is updated too, so the state is still
            // correct after restoreCloudBooks swaps that list back in.
            if (isSearchMode && cloudBooks != null && cloudBooks.size() > 0) {
                for (int i = 0; i < cloudBooks.size(); i++) {
                    if (url.equals(cloudBooks.get(i).getUrl())) {
                        cloudBooks.get(i).setDownloadProgress(progress);
                        cloudBooks.get(i).setFileSize(fileSize);
                        cloudBooks.get(i).setDownloadState(downloadState);
                    }
                }
            }
            // Only the first displayed book whose URL matches the download URL is updated, because
            // of the break below. URLs come from fillDownloadState, which copies the local
            // Document's download URL.
            for (int i = 0; i < displayBooks.size(); i++) {
                JDCloudEBook jdCloudEBook = displayBooks.get(i);
                if (url.equals(jdCloudEBook.getUrl())) {
                    // When no local Document exists for this book id, nothing changes for this
                    // row, in memory or on screen, and the loop moves on to later rows.
                    Document document = CommonDaoManager.getDocumentDaoManager().getDocumentByebookId(jdCloudEBook.getId());
                    if (document != null) {
                        document.setBookState(downloadState);
                        document.setProgress(progress);
                        CommonDaoManager.getDocumentDaoManager().insertOrUpdateEBook(document);
                        displayBooks.get(i).setDownloadProgress(progress);
                        displayBooks.get(i).setFileSize(fileSize);
                        displayBooks.get(i).setDownloadState(downloadState);
                        JDCloudEBook cloudBook = displayBooks.get(i);

                        // Rows tag their button with the book URL. A row that is scrolled
                        // off-screen has no view, so only the model and database change, and the
                        // adapter redraws from them later.
                        Button operateButton = (Button) listView.findViewWithTag(cloudBook.getUrl());
                        if (operateButton != null) {
                            // State numbers match downloadStatusListener: 1 waiting, 2 preparing,
                            // 3 prepared, 4 downloading, 5 completed, 6 paused, 7 failed. The
                            // Chinese labels are the button texts for each state.
                            if (1 == downloadState) {
                                operateButton.setText("等待");
                            } else if (2 == downloadState || 3 == downloadState) {
                                operateButton.setText("准备");
                            } else if (4 == downloadState) {
                                int percent = 0;
                                if (fileSize > 0) {
                                    // Integer division runs before the multiply by 1.0, so the
                                    // result is truncated. For example, progress 512000 and
                                    // fileSize 2048000 give 100*512000/2048000 = 25. A fileSize of
                                    // 0 leaves 0% rather than dividing by zero.
                                    percent = (int) ((100 * progress / fileSize) * 1.0);
                                }
                                // The adapter keeps per-URL percentages so a redrawn row can show
                                // the same value. Completion removes the entry again.
                                if (bookAdapter != null)
                                    bookAdapter.putProgress(url, percent);
                                operateButton.setText(percent + "%");
                            } else if (6 == downloadState) {
                                operateButton.setText("继续");
                            } else if (5 == downloadState) {
                                if (bookAdapter != null)
                                    bookAdapter.removeProgress(url);
                                operateButton.setText("阅读");
                            } else if (7 == downloadState) {//下载失败
                                // The toast appears on every failure callback, including failures
                                // that arrive through onEventMainThread with zero progress.
                                ToastUtil.showToast(context, context.getResources().getString(R.string.status_download_error));
                                operateButton.setText("重试");
                            }
                        }
                        break;
                    }
                }
            }
        }
    }


    @Subscribe
    public void onEventMainThread(BaseEvent event) {
        // A failed URL check is treated like a failed download (state 7) with zero progress. A
        // login success reloads the first page and shows the bottom upload bar that initViews hid
        // for logged-out users.
        if (event instanceof IDetectUrlFileFailedPost) {
            IDetectUrlFileFailedPost detectUrlFileFailedPost = (IDetectUrlFileFailedPost) event;
            if (!TextUtils.isEmpty(detectUrlFileFailedPost.getDownloadUrl())) {
                updateDownloadState(7, detectUrlFileFailedPost.getDownloadUrl(), 0, 0);
            }
        } else if (event instanceof LoginSuccessEvent) {
            loadBooks();
            if (bottomButtonLayout != null)
                bottomButtonLayout.setVisibility(View.VISIBLE);
        }

    }

    private void initViews() {
        swipeLayout = (SwipeToLoadLayout) rootView.findViewById(R.id.swipeToLoadLayout);
        listView = (CustomListViewForScrollListen) rootView.findViewById(R.id.swipe_target);
        swipeLayout.setOnRefreshListener(refreshListener);
        swipeLayout.setOnLoadMoreListener(loadMoreListener);

        // When scrolling stops at the last item and the list cannot move further down, the swipe
        // layout is put into its loading-more state. loadMoreListener then asks for the next page.
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollState == SCROLL_STATE_IDLE) {
                    if (view.getLastVisiblePosition() == view.getCount() - 1) {
                        if (!ViewCompat.canScrollVertically(view, 1)) {
                            swipeLayout.setLoadingMore(true);
                        }
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });

        loadingImage = (ImageView) rootView.findViewById(R.id.loading_image);
        bottomButtonLayout = (LinearLayout) rootView.findViewById(R.id.bootom_btn_ll);
        uploadButton = (Button) rootView.findViewById(R.id.upload_book);

        emptyImage = (ImageView) rootView.findViewById(R.id.empty_image);
        emptyLayout = (LinearLayout) rootView.findViewById(R.id.empty_ll);
        loadFailLayout = (LinearLayout) rootView.findViewById(R.id.loadfail);
        loadingLayout = (LinearLayout) rootView.findViewById(R.id.loading);
        alertText = (TextView) rootView.findViewById(R.id.alert_text);
        emptyButton = (TextView) rootView.findViewById(R.id.empty_btn);

        // The upload bar is shown only to logged-in users. LoginSuccessEvent makes it visible
        // later.
        if (JDReadApplicationLike.getInstance().isLogin()) {
            bottomButtonLayout.setVisibility(View.VISIBLE);
        } else {
            bottomButtonLayout.setVisibility(View.GONE);
        }
        //导入图书
        uploadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The inherited click checker throttles repeated taps so only one upload screen
                // opens.
                if (clickChecker.checkPassedClickInterval()) {
                    if (JDReadApplicationLike.getInstance().getVersionStatus() == LauncherActivity.VERSION_ENTERPRISE) {
                        AppStatisticsManager.onEvent(context, R.string.sta_tob_event_bookshelf_addbook_cloudbook_upload);
                    } else {
                        AppStatisticsManager.onEvent(context, R.string.sta_toc_event_bookshelf_addbook_cloudbook_upload);
                    }
                    startActivity(new Intent(getActivity(), BookUploadToCloudDiskActivity.class));
                }
            }
        });

        JDThemeStyleUtils.checkViewBGStyle(emptyButton);
        JDThemeStyleUtils.checkTextViewStyle(uploadButton);

        deleteListButton = (RelativeLayout) rootView.findViewById(R.id.mDeleteListBtn);
        deleteText = (TextView) rootView.findViewById(R.id.mDeleteText);
        JDThemeStyleUtils.checkTextViewStyle(deleteText);
        // The menu starts translated down by its own height. That matches menuHidden being false,
        // the state menuAnimationRunnable animates from.
        bottomMenuHeight = ScreenUtils.dip2px(context, 44.0F);
        bottomMenu = (LinearLayout) rootView.findViewById(R.id.mBottomMenu);
        deleteListButton.setVisibility(View.VISIBLE);
        bottomMenu.setTranslationY(bottomMenuHeight);
    }

    private void loadBooks() {
        // Swipe refresh and load-more stay disabled until onStart re-enables them, so a pull
        // gesture cannot start a second first-page request.
        enableLoadMore(false);
        enableRefresh(false);
        showLoading();
        // Resetting to 1 makes parseCloudBooks clear both lists, so the reply replaces the listing
        // instead of appending to it.
        pageIndex = 1;
        presenter.loadBookList(4, pageIndex, PAGE_SIZE);
    }

    private void setupListView() {
        bookAdapter = new CloudBookAdapter(context, displayBooks);
        listView.setAdapter(bookAdapter);

        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                if (listView != null) {
                    // The long-press position is shifted by the header count before indexing
                    // displayBooks. The book is captured as final so the dialog callback deletes
                    // the row that was pressed, even if the list changes meanwhile.
                    final JDCloudEBook ebook = displayBooks.get(position - listView.getHeaderViewsCount());
                    AlertDialogBottom alertDialog = new AlertDialogBottom(context,
                            AlertDialogBottom.DELET_INFO,
                            context.getString(R.string.is_delete_this_book),
                            context.getString(R.string.delete_book_alert),
                            context.getString(R.string.cancel),
                            context.getString(R.string.delete),
                            new DialogClickListener() {
                                @Override
                                public void onClick(AlertDialogBase dialog, int buttonIndex) {
                                    // Only button index 1 sends the request. Both buttons dismiss
                                    // the dialog. onProgress handles a delete result by removing
                                    // the book with the matching id.
                                    if (buttonIndex == 1) {
                                        //删除
                                        presenter.deleteOrRecoveryBook("deleteOrRecoveryCloudBook", ebook.getBookId(), ebook.getId());
                                    }
                                    dialog.dismiss();
                                }
                            });
                    alertDialog.show();
                }
                return true;
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (position >= 0 && position < displayBooks.size()) {
                    JDCloudEBook ebook = displayBooks.get(position);
                    // State 5 is the completed state from downloadStatusListener. The local
                    // document id is looked up by the book's sign and opened. Every other state,
                    // and any out-of-range position, only shows a toast.
                    if (5 == ebook.getDownloadState()) {//下载完成
                        long documentId = CommonDaoManager.getDocumentDaoManager().getDocumentId(ebook.getSign());
                        OpenBookInfo info = new OpenBookInfo(documentId);
                        OpenBookHelper.openDocument((Activity) context, info, null);
                    } else {
                        ToastUtil.showToast(context, "本地导入图书无详情信息");
                    }
                } else {
                    ToastUtil.showToast(context, "本地导入图书无详情信息");
                }
            }
        });
        listView.setOnDirectionListener(new CustomListViewForScrollListen.OnDirectionListener() {
            @Override
            public void onDirection(boolean down) {
                // Ignored while the menu is animating. Repeated direction changes within 100 ms
                // collapse into one run of menuAnimationRunnable.
                if (bottomMenu.getAnimation() == null) {
                    // The direction is stored first, because menuAnimationRunnable reads
                    // scrollDown when it finally runs.
                    scrollDown = down;
                    listView.removeCallbacks(menuAnimationRunnable);
                    listView.postDelayed(menuAnimationRunnable, 100);
                }
            }
        });

        deleteListButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (clickChecker.checkPassedClickInterval()) {
                    Intent intent = new Intent(context, DeletedBookListActivity.class);
                    intent.putExtra("deleteListType", "deletedCloudBookList");
                    // Request code 3 is the one onActivityResult checks before refreshing after
                    // the deleted-books screen returns.
                    startActivityForResult(intent, 3);
                }
            }
        });
    }

    public void refreshBooks() {
        // Resets whichever page counter the current mode uses and requests page 1 again. The
        // append methods clear their list when that page arrives.
        if (isSearchMode) {
            pageCount = 1;
            presenter.searchBookList(4, 1, keyword, pageCount, PAGE_SIZE);
        } else {
            pageIndex = 1;
            presenter.loadBookList(4, pageIndex, PAGE_SIZE);
        }
    }

    public void loadMoreBooks() {
        // Sends the counter as it stands. appendCloudBooks and appendSearchBooks already advanced
        // it past the last page received, so this asks for the following page.
        if (isSearchMode) {
            presenter.searchBookList(4, 1, keyword, pageCount, PAGE_SIZE);
        } else {
            presenter.loadBookList(4, pageIndex, PAGE_SIZE);
        }
    }

    public void searchBooks(String keyword, int actionType) {
        // While isEmpty is false the call is re-posted every 500 ms with the same arguments
        // instead of running.
        if (!isEmpty) {
            Message message = Message.obtain();
            message.what = 0;
            message.arg1 = actionType;
            message.obj = keyword;
            messageHandler.sendMessageDelayed(message, 500);
            return;
        }

        // A search already in flight swallows this one. The keyword is dropped, not queued, until
        // stopLoading clears hasPendingLoad.
        if (!hasPendingLoad) {
            this.isSearchMode = true;
            this.hasPendingLoad = true;
            this.keyword = keyword;
            this.pageCount = 1;
            // Action type 0 marks a refresh. onError then uses isRefreshing to push bubble counts,
            // and showErrorState uses it to pick the retry action type.
            this.isRefreshing = (actionType == 0);
            presenter.searchBookList(4, actionType, keyword, pageCount, PAGE_SIZE);
        }
    }

    public void restoreCloudBooks() {
        // Does nothing outside search mode or when the fragment has no context, so repeated calls
        // are harmless.
        if (!isSearchMode || context == null) {
            return;
        }
        if (!isEmpty) {
            messageHandler.sendEmptyMessageDelayed(1, 500);
            return;
        }
        isSearchMode = false;
        hasPendingLoad = false;
        stopLoading();
        pageCount = 1;
        searchResults.clear();
        displayBooks.clear();
        // Restores the cached listing without a network request. Only an empty cache falls through
        // to loadBooks below.
        displayBooks.addAll(cloudBooks);
        if (emptyLayout.getVisibility() == View.VISIBLE) {
            emptyLayout.setVisibility(View.GONE);
        }
        bookAdapter.notifyDataSetChanged();
        //列表为空时重新加载云端书籍
        if (displayBooks.size() == 0) {
            loadBooks();
        }
    }

    public void showLoading() {
        // The loading spinner sits inside emptyLayout, so that container has to be visible for the
        // spinner to show.
        emptyLayout.setVisibility(View.VISIBLE);
        loadingLayout.setVisibility(View.VISIBLE);
        loadFailLayout.setVisibility(View.GONE);
        ImageLoader.loadGifResId(loadingImage,
                R.drawable.loading_gif,
                CommonImageConfig.getGifDefaultDisplayOptions(),
                null);
    }

    @Override
    public void onStart(String mode) {
        // Handles a list-page reply: it stops the indicators, re-enables the gestures that
        // loadBooks disabled, then parses the payload.
        stopLoading();
        enableLoadMore(true);
        enableRefresh(true);
        parseCloudBooks(mode);
    }

    private void parseCloudBooks(String mode) {
        // A listing reply that arrives after a search has started is ignored, so it cannot replace
        // search results on screen.
        if (isSearchMode) {
            return;
        }
        stopLoading();
        if (emptyLayout.getVisibility() == View.VISIBLE) {
            emptyLayout.setVisibility(View.GONE);
        }
        // A payload that fails to parse or carries a non-zero code goes to onComplete. That shows
        // the error screen on page 1 or a toast on later pages.
        CloudBook cloudBook = GsonUtils.fromJson(mode, CloudBook.class);

        if (cloudBook != null && cloudBook.code == 0) {
            if (pageIndex == 1) {
                displayBooks.clear();
                cloudBooks.clear();
                emptyLayout.setVisibility(View.GONE);
            }
            appendCloudBooks(cloudBook);
        } else {
            onComplete();
        }
    }

    private void appendCloudBooks(CloudBook data) {
        List<JDCloudEBook> books = data.getResultList();
        // A first page of fewer than 10 books sets scrollDown and schedules the menu animation,
        // sliding the menu in without waiting for a scroll. A short list may never report a
        // direction.
        if (1 == pageIndex && books.size() < 10) {
            scrollDown = true;
            listView.removeCallbacks(menuAnimationRunnable);
            listView.postDelayed(menuAnimationRunnable, 100);
        }
        if (books.size() == 0 && pageIndex == 1) {
            showEmptyState();
        } else {
            pageIndex++;
            // The counter is advanced before comparison. For example, with totalPage 3, receiving
            // page 3 moves pageIndex to 4, and 4 > 3 turns load-more off.
            if (pageIndex > data.totalPage) {
                enableLoadMore(false);
            } else {
                enableLoadMore(true);
            }
            List<JDCloudEBook> cloudBooks2 = normalizeFileTypes(books);
            // An empty normalized page returns here after pageIndex has already advanced, so the
            // list and load-more flag stay as they were.
            if (cloudBooks2 == null || cloudBooks2.size() <= 0) {
                return;
            }
            cloudBooks.addAll(fillDownloadState(cloudBooks2));
            displayBooks.clear();
            displayBooks.addAll(cloudBooks);
            // This count check sets the final load-more state and overrides the page check above.
            // For example, amount 25 with 20 books loaded keeps load-more on.
            if (displayBooks.size() >= data.amount) {
                enableLoadMore(false);
            } else {
                enableLoadMore(true);
            }
            bookAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Updates each book in place and returns the same list. Books with no local Document keep the
     * server's values. For books with one, state, progress and URL come from the database, and
     * null becomes 0 or an empty string.
     */
    private List<JDCloudEBook> fillDownloadState(List<JDCloudEBook> books) {
        for (int i = 0; i < books.size(); i++) {
            JDCloudEBook cloudBook = books.get(i);
            Document document = CommonDaoManager.getDocumentDaoManager().getDocumentByebookId(cloudBook.getId());
            if (document != null) {
                if (document.getBookState() != null) {
                    books.get(i).setDownloadState(document.getBookState());
                } else {
                    books.get(i).setDownloadState(0);
                }

                if (document.getProgress() != null) {
                    books.get(i).setDownloadProgress(document.getProgress());
                } else {
                    books.get(i).setDownloadProgress(0);
                }

                if (document.getDownloadUrl() != null) {
                    // Replacing the URL with the local download URL is what lets
                    // updateDownloadState match download callbacks to this row.
                    books.get(i).setUrl(document.getDownloadUrl());
                } else {
                    books.get(i).setUrl("");
                }
            }
        }
        return books;
    }

    @Override
    public void onError(String message) {
        stopLoading();

        // Outside search mode this reply only stops the indicators. In search mode the message is
        // parsed as a page of search results, the same way parseCloudBooks treats a listing page.
        if (!isSearchMode) {
            return;
        }

        if (emptyLayout.getVisibility() == View.VISIBLE) {
            emptyLayout.setVisibility(View.GONE);
        }

        CloudBook cloudBook = GsonUtils.fromJson(message, CloudBook.class);

        if (cloudBook != null && cloudBook.code == 0) {
            if (pageCount == 1) {
                // Bubble counts are pushed only on the first page of a refresh search. The cast
                // means the host activity must be an AddBookActivity.
                if (isRefreshing && cloudBook.bubbleCount != null) {
                    ((AddBookActivity) getActivity()).updateBubbles(cloudBook.bubbleCount);
                }
                displayBooks.clear();
                searchResults.clear();
                // The adapter is notified right after clearing, so the old rows disappear even if
                // the new page turns out to be empty.
                bookAdapter.notifyDataSetChanged();
                emptyLayout.setVisibility(View.GONE);
            }
            appendSearchBooks(cloudBook);
        } else {
            onComplete();
        }
    }

    private void appendSearchBooks(CloudBook data) {
        List<JDCloudEBook> books = data.getResultList();
        // An empty first page turns load-more off and shows the empty screen. On later pages an
        // empty reply still advances pageCount.
        if (books.size() == 0 && pageCount == 1) {
            enableLoadMore(false);
            showEmptyState();
        } else {
            pageCount++;
            if (pageCount > data.totalPage) {
                enableLoadMore(false);
            } else {
                enableLoadMore(true);
            }
            List<JDCloudEBook> books2 = normalizeFileTypes(books);
            if (books2 == null || books2.size() <= 0) {
                return;
            }
            searchResults.addAll(fillDownloadState(books2));
            displayBooks.clear();
            displayBooks.addAll(searchResults);
            // As in appendCloudBooks, the count against amount sets the final load-more state
            // after the page check.
            if (displayBooks.size() >= data.amount) {
                enableLoadMore(false);
            } else {
                enableLoadMore(true);
            }

            bookAdapter.notifyDataSetChanged();
            // pageCount is 2 right after the first page is appended. isLoading is set only by
            // onActivityResult, so this scroll to the top happens once, for a refresh started on
            // return from the deleted-books screen.
            if (pageCount == 2 && isLoading) {
                isLoading = false;
                listView.smoothScrollToPosition(0);
            }
        }
    }

    /**
     * Books with an empty URL are left untouched. Otherwise entityType is replaced by the type
     * read from the URL when it is empty or not contained in the URL. For example, URL
     * "a/b.EPUB?x=1" with type "pdf" becomes "epub". The contains check is case-sensitive, unlike
     * getFileType.
     */
    private List<JDCloudEBook> normalizeFileTypes(List<JDCloudEBook> list) {
        if (list == null || list.size() == 0) {
            return list;
        }

        for (int i = 0; i < list.size(); i++) {
            JDCloudEBook book = list.get(i);
            if (!TextUtils.isEmpty(book.getUrl())) {
                if (!TextUtils.isEmpty(book.getEntityType())) {
                    if (!book.getUrl().contains(book.getEntityType())) {
                        book.setEntityType(getFileType(book.getUrl()));
                    }
                } else {
                    book.setEntityType(getFileType(book.getUrl()));
                }
            }
        }
        return list;
    }

    /**
     * A null book gives an empty string. Otherwise the query carries the login pin, the book id,
     * the client version, the screen width*height and the device UUID, appended as they are.
     */
    private String buildDownloadUrl(JDCloudEBook book) {
        if (book == null) {
            return "";
        }

        StringBuilder url = new StringBuilder();
        url.append(URLText.MZ_BOOK_YUNPAN_DOWNLOAD_URL)
                .append("?jd_user_name=").append(LoginUser.getpin())
                .append("&document_id=").append(book.getId())
                .append("&clientVersion=").append(StatisticsReportUtil.
                getSoftwareVersionName())
                .append("&client=android&screen=")
                .append(ScreenUtils.getWidthJust())
                .append("*").append(ScreenUtils.getHeightJust())
                .append("&uuid=").append(StatisticsReportUtil.readDeviceUUID());
        return url.toString();
    }

    private String getFileType(String url) {
        // Everything from the first '?' on is dropped and the rest is lowercased before the suffix
        // check. For example, "x/book.PDF?t=1" becomes "x/book.pdf" and returns "pdf". Any suffix
        // other than epub or pdf gives an empty string.
        String fileName = url.contains("?") ? url.substring(0, url.indexOf("?")).toLowerCase() : url.toLowerCase();
        if (fileName.endsWith("epub")) {
            return "epub";
        } else if (fileName.endsWith("pdf")) {
            return "pdf";
        } else {
            return "";
        }
    }

    @Override
    public void onProgress(String message, long bookId, long id) {
        // Handles a delete reply. An empty message or invalid JSON shows the load-error toast, and
        // a non-zero code shows the delete-failed toast.
        if (!TextUtils.isEmpty(message)) {
            try {
                JSONObject jsonObject = new JSONObject(message);
                int code = jsonObject.getInt("code");
                if (code == 0) {
                    if (isSearchMode) {
                        // In search mode the book also leaves cloudBooks, so restoreCloudBooks
                        // cannot bring a deleted book back.
                        for (int j = 0; j < cloudBooks.size(); j++) {
                            if (cloudBooks.get(j).getId() == id) {
                                cloudBooks.remove(j);
                                break;
                            }
                        }
                        for (int i = 0; i < searchResults.size(); i++) {
                            if (searchResults.get(i).getId() == id) {
                                searchResults.remove(i);
                                // The same index is valid in displayBooks because
                                // appendSearchBooks fills it from searchResults in order. The
                                // non-search branch relies on displayBooks mirroring cloudBooks in
                                // the same way.
                                displayBooks.remove(i);
                                bookAdapter.notifyDataSetChanged();
                                postBookDeletedEvent(id);
                                break;
                            }
                        }
                    } else {
                        for (int i = 0; i < cloudBooks.size(); i++) {
                            if (cloudBooks.get(i).getId() == id) {
                                cloudBooks.remove(i);
                                displayBooks.remove(i);
                                bookAdapter.notifyDataSetChanged();
                                postBookDeletedEvent(id);
                                break;
                            }
                        }
                    }
                    // When the last visible book is gone, the first page of the current mode is
                    // requested again if the inherited isLoadingMore or hasMore flag is set.
                    // Otherwise the empty screen is shown.
                    if (displayBooks.size() == 0) {
                        emptyLayout.setVisibility(View.VISIBLE);
                        if ((!isSearchMode && isLoadingMore) || (isSearchMode && hasMore)) {
                            if (isSearchMode) {
                                pageCount = 1;
                                presenter.searchBookList(4, 1, keyword, pageCount, AddBookFragment.PAGE_SIZE);
                            } else {
                                pageIndex = 1;
                                presenter.loadBookList(4, pageIndex, PAGE_SIZE);
                            }
                        } else {
                            showEmptyState();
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
     * Looks up the local Document by the cloud book id and posts its local id. A book that was
     * never downloaded has no Document, so no event is posted.
     */
    private void postBookDeletedEvent(long bookId) {
        Document document = CommonDaoManager.getDocumentDaoManager().getDocumentByebookId(bookId);
        if (document != null) {
            EventBus.getDefault().post(new DeleteBookShelfBookEvent(-1L, document.getId()));
        }
    }

    @Override
    public void onComplete() {
        stopLoading();
        // A failure on the first page of the active mode replaces the list with the error screen.
        // Later pages only toast, so rows already loaded stay visible. For example, pageIndex 3
        // shows just the server-busy toast.
        if ((isSearchMode ? pageCount : pageIndex) == 1) {
            showErrorState(false);
        } else {
            ToastUtil.showToast(context, context.getString(R.string.server_busy));
        }
    }

    /**
     * The flag selects both the message and what tapping the image does: open the login screen, or
     * retry.
     */
    private void showErrorState(final boolean isNotLogin) {
        emptyLayout.setVisibility(View.VISIBLE);
        loadingLayout.setVisibility(View.GONE);
        loadFailLayout.setVisibility(View.VISIBLE);
        emptyImage.setImageResource(R.mipmap.pic_internet_error);
        if (isNotLogin) {
            alertText.setText(context.getString(R.string.no_login_alert));
        } else {
            alertText.setText(context.getString(R.string.load_fail_alert));
        }
        emptyButton.setVisibility(View.GONE);
        emptyImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickChecker.checkPassedClickInterval()) {
                    if (isNotLogin) {
                        Intent intent = new Intent(context, LoginActivity.class);
                        startActivity(intent);
                    } else {
                        // A search retry reuses the current pageCount and chooses action type 0 or
                        // 1 from isRefreshing. It sets hasPendingLoad, so new searches are dropped
                        // until a reply arrives.
                        if (!isSearchMode) {
                            loadBooks();
                        } else {
                            showLoading();
                            hasPendingLoad = true;
                            presenter.searchBookList(4, (isRefreshing ? 0 : 1),
                                    keyword, pageCount, PAGE_SIZE);
                        }
                    }
                }
            }
        });
    }

    private void showEmptyState() {
        // scrollDown is forced to true and the menu animation is scheduled, so the menu slides in
        // even though the list cannot be scrolled.
        scrollDown = true;
        listView.removeCallbacks(menuAnimationRunnable);
        listView.postDelayed(menuAnimationRunnable, 100);

        emptyLayout.setVisibility(View.VISIBLE);
        loadingLayout.setVisibility(View.GONE);
        loadFailLayout.setVisibility(View.VISIBLE);
        emptyImage.setImageResource(R.mipmap.lackofbooks);

        alertText.setText(getResources().getString(R.string.no_books_tryslid));
        // Both search branches set the same text whatever the version. Outside search mode the
        // consumer version points to the bookstore and any other version to the reading room.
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
        // Replaces any retry or login listener that showErrorState left on the image, so tapping
        // the empty picture does nothing.
        emptyImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        emptyButton.setVisibility(View.VISIBLE);
        emptyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gotoBookStore();
            }
        });
    }

    /**
     * Each callback maps to one state number for updateDownloadState, and callbacks with null info
     * are ignored. The failure callback uses the info's URL rather than its url parameter. The
     * listener is attached while the tab is visible and detached when it is hidden or destroyed.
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

        @Override
        public String getSingleMark() {
            // The mark is built from this listener object's hashCode, turned into a string.
            return "" + hashCode();
        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 3 is the deleted-books screen. On OK, isLoading is set for
        // appendSearchBooks to consume, and the inherited refresh is shown.
        if (resultCode == Activity.RESULT_OK && requestCode == 3) {
            isLoading = true;
            showRefreshing(true);
        }
    }

    /**
     * The last direction reported by the list, also forced to true by showEmptyState and by a
     * short first page. Read when menuAnimationRunnable runs and on every animation frame.
     */
    boolean scrollDown = false;
    /**
     * Set to true when a slide ends at translation 0 and to false when it ends at
     * bottomMenuHeight, matching the starting translation set in initViews.
     */
    boolean menuHidden = false;
    Runnable menuAnimationRunnable = new Runnable() {
        @Override
        public void run() {
            // The test is true only when scrollDown differs from menuHidden and no animation is
            // running. scrollDown true with menuHidden false slides the menu from bottomMenuHeight
            // to 0; scrollDown false with menuHidden true slides it back. Equal values mean the
            // menu is already in place.
            if (bottomMenu.getAnimation() == null && (scrollDown || menuHidden) && (!scrollDown || !menuHidden)) {
                Animation menuAnimations = new Animation() {
                    @Override
                    protected void applyTransformation(float interpolatedTime, Transformation t) {
                        if (!scrollDown) {
                            bottomMenu.setTranslationY(bottomMenuHeight * interpolatedTime);
                        } else {
                            // Padding follows the slide. For example, with bottomMenuHeight 132 it
                            // moves from 2*132-132 = 132 at the start to 264 at the end, so the
                            // list keeps clear of the incoming menu.
                            int yTrans = (int) (bottomMenuHeight * (1 - interpolatedTime));
                            bottomMenu.setTranslationY(yTrans);
                            swipeLayout.setPadding(0, 0, 0, bottomMenuHeight * 2 - yTrans);
                        }
                    }

                    @Override
                    public boolean willChangeBounds() {
                        return true;
                    }
                };
                menuAnimations.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        // Clearing the animation lets onDirection and this runnable accept the
                        // next change. The final translation is set explicitly so it does not
                        // depend on the last frame.
                        bottomMenu.setAnimation(null);
                        if (!scrollDown) {
                            bottomMenu.setTranslationY(bottomMenuHeight);
                            menuHidden = false;
                        } else {
                            bottomMenu.setTranslationY(0);
                            menuHidden = true;
                        }
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
                menuAnimations.setDuration(300);
                bottomMenu.setAnimation(menuAnimations);
                bottomMenu.startAnimation(menuAnimations);
                // When sliding out, the padding drops to one menu height at once instead of
                // animating with the menu.
                if (!scrollDown) {
                    swipeLayout.setPadding(0, 0, 0, bottomMenuHeight);
                }
            }
        }
    };


    protected OnLoadMoreListener loadMoreListener = new OnLoadMoreListener() {

        @Override
        public void onLoadMore() {
            // A load-more swipe delegates to loadMoreBooks, which asks for the next page of
            // whichever mode is active.
            loadMoreBooks();
        }

    };

    protected OnRefreshListener refreshListener = new OnRefreshListener() {
        @Override
        public void onRefresh() {
            // A pull to refresh delegates to refreshBooks, which reloads page 1 of the active
            // mode.
            refreshBooks();
        }
    };

    private void stopLoading() {
        // Skipped when the fragment has no context. Otherwise it clears hasPendingLoad, so every
        // reply or error unblocks searchBooks, and it releases the loading animation.
        if (context != null) {
            hasPendingLoad = false;
            stopRefreshing();
            ImageLoader.recycle(loadingImage);
        }
    }

    private void stopRefreshing() {
        // Load-more takes precedence. If both indicators are active, only load-more is stopped in
        // this call.
        if (swipeLayout != null && swipeLayout.isLoadingMore()) {
            swipeLayout.setLoadingMore(false);
        } else if (swipeLayout != null && swipeLayout.isRefreshing()) {
            swipeLayout.setRefreshing(false);

        }
    }
}
