/*
 * Shows the user's borrowed books as a paged, pull-to-refresh list with keyword search, delete and
 * live download status, built on state inherited from AddBookFragment (presenter, swipeLayout,
 * listView, page counters, keyword). Normal-list replies are handled in onStart and search replies
 * in onError. Each fills allBooksList or searchBooksList and copies the active one into
 * myBooksList, the list handed to BorrowBookAdapter. Download callbacks and URL-failure events go
 * through updateDownloadState to patch entities and button text, and onProgress handles delete
 * results. A bottom menu slides in and out with scroll direction through one shared Runnable.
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
import com.weltetia.app.reader.bookshelf.DeletedBookListActivity;
import com.weltetia.app.reader.bookshelf.adapter.BorrowBookAdapter;
import com.weltetia.app.reader.bookstore.BookDetailActivity;
import com.weltetia.app.reader.entity.bookshelf.BorrowBook;
import com.weltetia.app.reader.entity.bookshelf.JDBorrowBookEntity;
import com.weltetia.app.reader.utils.CheckClickWithTimeImpl;
import com.weltetia.app.reader.utils.ICheckClickWithTime;
import com.weltetia.app.reader.view.bookshelf.CustomListViewForScrollListen;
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
import com.weltetia.sdk.jdreader.common.base.view.dialog.AlertDialogBase;
import com.weltetia.sdk.jdreader.common.base.view.dialog.AlertDialogBottom;
import com.weltetia.sdk.jdreader.common.base.view.dialog.DialogClickListener;
import com.weltetia.sdk.jdreader.common.entity.event_bus_event.BaseEvent;
import com.weltetia.sdk.jdreader.common.entity.event_bus_event.DeleteBookShelfBookEvent;
import com.weltetia.sdk.jdreader.common.login.LoginUser;
import com.weltetia.sdk.jdreader.jebreader.util.MZLog;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;
import org.json.JSONObject;
import org.wlf.filedownloader.DownloadFileInfo;
import org.wlf.filedownloader.listener.OnFileDownloadStatusListener;

/**
 * The inherited isSearchMode picks which counters apply: pageIndex and isLoadingMore for the
 * normal list, pageCount and hasMore for search. Every presenter call here passes list type 3.
 */
public class BorrowBookFragment extends AddBookFragment {

    private LinearLayout emptyLayout;
    private LinearLayout loadFailLayout;
    private LinearLayout loadingLayout;
    private TextView alertText;
    private TextView emptyButton;
    private ImageView emptyImageView;
    private ImageView loadingImage;
    private LinearLayout mBottomMenu;
    private RelativeLayout deleteListButton = null;
    private TextView mDeleteButton = null;
    private int bottomMenuHeight;

    /**
     * Handed to BorrowBookAdapter in initList and only changed in place with clear and addAll
     * before notifyDataSetChanged, so it must stay this same instance. It is kept as an ordered
     * copy of allBooksList or searchBooksList, which the index-based removal in onProgress relies
     * on.
     */
    private List<JDBorrowBookEntity> myBooksList = new ArrayList<>(); // 当前展示的列表
    private List<JDBorrowBookEntity> allBooksList = new ArrayList<>(); // 全部列表（非搜索结果列表）
    private List<JDBorrowBookEntity> searchBooksList = new ArrayList<>(); // 搜索结果列表
    /**
     * Set while a search request is outstanding so startSearch ignores repeats. resetLoadingState
     * and showSearchResults clear it, and the retry tap in onComplete sets it again.
     */
    private boolean requestSearch = false;

    private BorrowBookAdapter adapter;
    /**
     * Shared throttle for item taps, the deleted-list button and the retry image; a tap that
     * arrives before the interval has passed is dropped.
     */
    ICheckClickWithTime clickChecker2 = new CheckClickWithTimeImpl();
    /**
     * Deferred search work: what 0 replays startSearch with the keyword in obj and the search type
     * in arg1, and what 1 replays showSearchResults. Both methods post here to retry every 500 ms
     * while isEmpty is false. The no-argument Handler binds to the looper of the thread that
     * builds the fragment.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                startSearch(msg.obj.toString(), msg.arg1);
            } else if (msg.what == 1) {
                showSearchResults();
            }

        }
    };
    /**
     * Maps each downloader callback to one numeric state for updateDownloadState: 1 waiting, 2
     * preparing, 3 prepared, 4 downloading, 5 completed, 6 paused, 7 failed. Callbacks with a null
     * DownloadFileInfo are ignored. The listener is registered only while the fragment is visible
     * to the user, and on destroy.
     */
    InterfFileDownloadStatusListener downloadStatusListener = new InterfFileDownloadStatusListener(){

        @Override
        public void onFileDownloadStatusWaiting(DownloadFileInfo downloadFileInfo) {
            if (downloadFileInfo != null)
                updateDownloadState(1, downloadFileInfo.getUrl(),
                        downloadFileInfo.getDownloadedSizeLong(), downloadFileInfo.getFileSize());
        }

        @Override
        public void onFileDownloadStatusPreparing(DownloadFileInfo downloadFileInfo) {
            if (downloadFileInfo != null)
                updateDownloadState(2, downloadFileInfo.getUrl(),
                        downloadFileInfo.getDownloadedSizeLong(), downloadFileInfo.getFileSize());
        }

        @Override
        public void onFileDownloadStatusPrepared(DownloadFileInfo downloadFileInfo) {
            if (downloadFileInfo != null)
                updateDownloadState(3, downloadFileInfo.getUrl(),
                        downloadFileInfo.getDownloadedSizeLong(), downloadFileInfo.getFileSize());
        }

        @Override
        public void onFileDownloadStatusDownloading(DownloadFileInfo downloadFileInfo, float downloadSpeed, long remainingTime) {
            if (downloadFileInfo != null)
                updateDownloadState(4, downloadFileInfo.getUrl(),
                        downloadFileInfo.getDownloadedSizeLong(), downloadFileInfo.getFileSize());
        }

        @Override
        public void onFileDownloadStatusPaused(DownloadFileInfo downloadFileInfo) {
            if (downloadFileInfo != null)
                updateDownloadState(6, downloadFileInfo.getUrl(),
                        downloadFileInfo.getDownloadedSizeLong(), downloadFileInfo.getFileSize());
        }

        @Override
        public void onFileDownloadStatusCompleted(DownloadFileInfo downloadFileInfo) {
            if (downloadFileInfo != null)
                updateDownloadState(5, downloadFileInfo.getUrl(),
                        downloadFileInfo.getDownloadedSizeLong(), downloadFileInfo.getFileSize());
        }

        @Override
        public void onFileDownloadStatusFailed(String fileUrl, DownloadFileInfo downloadFileInfo, OnFileDownloadStatusListener.FileDownloadStatusFailReason failReason) {
            if (downloadFileInfo != null)
                updateDownloadState(7, downloadFileInfo.getUrl(),
                        downloadFileInfo.getDownloadedSizeLong(), downloadFileInfo.getFileSize());
        }

        // Identifies this listener instance by its own hash code as a string.
        @Override
        public String getSingleMark() {
            return hashCode() + "";
        }
    };
    /**
     * showBottomMenu is the target, set by scroll direction or by list loads. bottomMenuShown is
     * the state reached when the last animation ended. Both start false, matching the menu pushed
     * off screen in initViews.
     */
    boolean showBottomMenu = false;
    boolean bottomMenuShown = false;
    // 底部菜单的目标状态与当前状态不同时，滑入或滑出底部菜单
    Runnable toggleBottomMenu = new Runnable() {
        @Override
        public void run() {
            // The animation only starts when nothing is animating yet and the target state differs
            // from the current one. The busy check reads mBottomMenu, which carries the animation.
            if (mBottomMenu.getAnimation() == null
                    && (showBottomMenu || bottomMenuShown)
                    && (!showBottomMenu || !bottomMenuShown)) {
                // Drives the slide through translationY. Hiding moves the menu from 0 down to
                // bottomMenuHeight. Showing moves it up and grows the list's bottom padding in
                // step. With bottomMenuHeight at 132 px and interpolatedTime 0.5 while showing,
                // offset is 66, so the menu sits 66 px low and the padding is 66 px. At 1.0,
                // offset is 0 and padding is 132.
                Animation animation = new Animation() {
                    @Override
                    protected void applyTransformation(float interpolatedTime, Transformation t) {
                        if (!showBottomMenu) {
                            mBottomMenu.setTranslationY(bottomMenuHeight * interpolatedTime);
                        } else {
                            int offset = (int) (bottomMenuHeight * (1.0f - interpolatedTime));
                            mBottomMenu.setTranslationY(offset);
                            swipeLayout.setPadding(0, 0, 0, bottomMenuHeight - offset);
                        }
                    }

                    @Override
                    public boolean willChangeBounds() {
                        return true;
                    }
                };
                animation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        // Clearing the animation is what lets the next toggleBottomMenu run pass
                        // its busy check. The final translation is then set exactly, and
                        // bottomMenuShown records the state reached.
                        mBottomMenu.setAnimation(null);
                        if (!showBottomMenu) {
                            mBottomMenu.setTranslationY(bottomMenuHeight);
                            bottomMenuShown = false;
                        } else {
                            mBottomMenu.setTranslationY(0f);
                            bottomMenuShown = true;
                        }
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
                animation.setDuration(300);
                mBottomMenu.setAnimation(animation);
                mBottomMenu.startAnimation(animation);
                // On hide the padding drops at once rather than animating, so the list reclaims
                // the space before the menu has finished sliding away.
                if (!showBottomMenu) {
                    swipeLayout.setPadding(0, 0, 0, 0);
                }
            }
        }
    };
    /**
     * Both listeners are set on swipeLayout in initViews. Pulling up calls loadMore and pulling
     * down calls refreshList.
     */
    protected OnLoadMoreListener loadMoreListener = new OnLoadMoreListener() {
        @Override
        public void onLoadMore() {
            loadMore();
        }
    };
    protected OnRefreshListener refreshListener = new OnRefreshListener() {
        @Override
        public void onRefresh() {
            refreshList();
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Registers with EventBus only when not already registered, since onCreateView can run
        // again for the same fragment instance while onDestroy unregisters once. isEmpty is set
        // true after the views and adapter exist, which lets startSearch and showSearchResults act
        // at once instead of deferring.
        rootView = View.inflate(context, R.layout.fragment_publishbook_list, null);
        if(!EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().register(this);
        }
        initViews();
        initList();
        isEmpty = true;
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Also unregisters the download listener, covering a fragment destroyed while still
        // visible.
        EventBus.getDefault().unregister(this);
        FileDownloadManagerUtils.unresigerDownloadListerCustom(downloadStatusListener);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Hiding the page ends its statistics page and stops download updates. Showing it starts
        // the page, re-registers the listener, and fetches page 1 only when nothing is loaded yet
        // and no search keyword is set. The statistics label differs between the enterprise
        // version and the others.
        if (!isVisibleToUser) {
            if (JDReadApplicationLike.getInstance().getVersionStatus() == LauncherActivity.VERSION_ENTERPRISE) {
                AppStatisticsManager.onPageEnd(getActivity(), R.string.sta_tob_bookshelf_addbook_borrow);
            } else {
                AppStatisticsManager.onPageEnd(getActivity(), R.string.sta_toc_bookshelf_addbook_borrow);
            }
            FileDownloadManagerUtils.unresigerDownloadListerCustom(downloadStatusListener);
        } else {
            if (JDReadApplicationLike.getInstance().getVersionStatus() == LauncherActivity.VERSION_ENTERPRISE) {
                AppStatisticsManager.onPageStart(getActivity(), R.string.sta_tob_bookshelf_addbook_borrow);
            } else {
                AppStatisticsManager.onPageStart(getActivity(), R.string.sta_toc_bookshelf_addbook_borrow);
            }
            FileDownloadManagerUtils.resigerDownloadListerCustom(downloadStatusListener);
            if (allBooksList.size() <= 0 && TextUtils.isEmpty(keyword)) {
                requestFirstPage();
            }
        }

    }

    /**
     * Looks up the local Ebook for the download URL and acts only on books whose source is
     * borrowed_book or user_borrowed_book. While searching, it first stores progress, size and
     * state on every matching entity in allBooksList, so the normal list is current when search
     * ends. It then updates the first match in myBooksList and relabels its button: the listView
     * child tagged with the eBookId. If no such view is found, as for a row off screen, only the
     * data changes.
     */
    private void updateDownloadState(int downloadState,String downloadUrl, long downloadProgress, long fileSize){
        if(myBooksList.size()>=0) {
            long eBookId = CommonDaoManager.getEbookDaoManager().getEBookId(downloadUrl);
            if (eBookId > 0) {
                Ebook eBook = CommonDaoManager.getEbookDaoManager().getEBook(LoginUser.getpin(), eBookId);
                if (eBook == null) {
                    return;
                }
                String source = eBook.getSource();
                if (TextUtils.isEmpty(source)) {
                    return;
                }
                if (!source.equals("borrowed_book") && !source.equals("user_borrowed_book")) {
                    //不是借阅书籍
                    return;
                }
                //更新downloadState队列
                if (isSearchMode && allBooksList != null && allBooksList.size() > 0) {
                    for (int i = 0; i < allBooksList.size(); i++) {
                        if (eBookId == allBooksList.get(i).getEbookId()) {
                            allBooksList.get(i).setDownloadProgress(downloadProgress);
                            allBooksList.get(i).setFileSize(fileSize);
                            allBooksList.get(i).setDownloadState(downloadState);
                        }
                    }
                }
                for (int i = 0; i < myBooksList.size(); i++) {
                    JDBorrowBookEntity data = myBooksList.get(i);
                    if (data == null) {
                        continue;
                    }
                    if (eBookId == data.getEbookId()) {
                        myBooksList.get(i).setDownloadProgress(downloadProgress);
                        myBooksList.get(i).setFileSize(fileSize);
                        myBooksList.get(i).setDownloadState(downloadState);
                        //更新downloadState界面button状态
                        JDBorrowBookEntity entity = myBooksList.get(i);
                        Button btnDownload = (Button) listView.findViewWithTag(eBookId);
                        if (btnDownload == null) {
                            break;
                        }
                        if (1 == downloadState) {
                            btnDownload.setText("等待");
                        } else if (2 == downloadState || 3 == downloadState) {
                            btnDownload.setText("准备");
                        } else if (4 == downloadState) {
                            // The percent is integer division of bytes done by total size. For
                            // example, 3,000,000 of 12,000,000 bytes gives 300,000,000 /
                            // 12,000,000 = 25, shown as 25% and passed to the adapter for its
                            // progress display.
                            int iDownload = (int) ((entity.getDownloadProgress() * 100) / entity.getFileSize());
                            if(adapter!=null)adapter.setDownloadProgress(entity.getEbookId(),iDownload);
                            btnDownload.setText(iDownload + "%");
                        } else if (6 == downloadState) {
                            btnDownload.setText("继续");
                        } else if (5 == downloadState) {
                            // A finished download drops the adapter's progress entry for the book,
                            // and the button now offers reading.
                            if(adapter!=null)adapter.removeDownloadProgress(entity.getEbookId());
                            btnDownload.setText("阅读");
                        } else if (7 == downloadState) {
                            ToastUtil.showToast(context, context.getResources().getString(R.string.status_download_error));
                            btnDownload.setText("重试");
                        }
                        // Returns at the first matching row, so only one entry per eBookId in
                        // myBooksList is touched.
                        return;
                    }
                }
            }
        }
    }

    @Subscribe
    public void onEventMainThread(BaseEvent baseEvent) {
        if(baseEvent instanceof IDetectUrlFileFailedPost){
            IDetectUrlFileFailedPost myEvent = (IDetectUrlFileFailedPost)baseEvent;
            if(!TextUtils.isEmpty(myEvent.getDownloadUrl())){
                updateDownloadState(7, myEvent.getDownloadUrl(), 0L, 0L);
            }
        }
    }

    private void initViews() {
        swipeLayout = (SwipeToLoadLayout) rootView.findViewById(R.id.swipeToLoadLayout);
        listView = (CustomListViewForScrollListen) rootView.findViewById(R.id.swipe_target);
        swipeLayout.setOnRefreshListener(refreshListener);
        swipeLayout.setOnLoadMoreListener(loadMoreListener);
        // When scrolling stops with the last row visible and the list cannot scroll further down,
        // this asks swipeLayout to enter its loading-more state by hand.
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE &&
                        view.getLastVisiblePosition() == (view.getCount() - 1) &&
                        !ViewCompat.canScrollVertically(view, 1)) {

                    swipeLayout.setLoadingMore(true);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });
        loadingImage = (ImageView) rootView.findViewById(R.id.loading_image);
        emptyImageView = (ImageView) rootView.findViewById(R.id.empty_image);
        emptyLayout = (LinearLayout) rootView.findViewById(R.id.empty_ll);
        loadFailLayout = (LinearLayout) rootView.findViewById(R.id.loadfail);
        loadingLayout = (LinearLayout) rootView.findViewById(R.id.loading);
        alertText = (TextView) rootView.findViewById(R.id.alert_text);
        emptyButton = (TextView) rootView.findViewById(R.id.empty_btn);
        JDThemeStyleUtils.checkViewBGStyle(emptyButton);
        deleteListButton = (RelativeLayout) rootView.findViewById(R.id.mDeleteListBtn);
        mDeleteButton = (TextView) rootView.findViewById(R.id.mDeleteText);
        JDThemeStyleUtils.checkTextViewStyle(mDeleteButton);
        // 44 dp in pixels. It is used both as the menu's hidden offset and as the list padding
        // while the menu is shown.
        bottomMenuHeight = ScreenUtils.dip2px(context, 44f);
        mBottomMenu = (LinearLayout) rootView.findViewById(R.id.mBottomMenu);

        deleteListButton.setVisibility(View.VISIBLE);
        // Starts the menu pushed fully below its slot, matching bottomMenuShown = false.
        mBottomMenu.setTranslationY(bottomMenuHeight);
    }

    /**
     * Shows the loading layout and requests page 1. onStart clears both lists when a successful
     * reply for page 1 arrives.
     */
    private void requestFirstPage() {
        showLoadingState();
        pageIndex = 1;
        presenter.loadBookList(3, pageIndex, PAGE_SIZE);
    }

    private void initList() {
        adapter = new BorrowBookAdapter(context, myBooksList);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (listView == null) {
                    return;
                }
                if (!clickChecker2.checkPassedClickInterval()) {
                    return;
                }
                // Header rows are subtracted so the position maps into myBooksList. Taps on
                // headers or past the end are ignored.
                int pos = position - listView.getHeaderViewsCount();
                if (pos < 0 || pos >= myBooksList.size()) {
                    return;
                }
                JDBorrowBookEntity entity = myBooksList.get(pos);
                Intent intent = new Intent(context, BookDetailActivity.class);
                intent.putExtra("bookId", entity.getEbookId());
                context.startActivity(intent);
                if (context instanceof Activity) {
                    ((Activity) context).overridePendingTransition(R.anim.bottom_in, 0);
                }
            }
        });

        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // Asks for confirmation before deleting. Result 1 asks the presenter to delete
                // this borrowed book by eBookId, and the dialog closes either way. Returning true
                // consumes the long press, so onItemClick does not also open the detail page.
                final JDBorrowBookEntity entity = myBooksList.get(position - listView.getHeaderViewsCount());
                AlertDialogBottom dialog = new AlertDialogBottom(context, AlertDialogBottom.DELET_INFO, context.getString(R.string.is_delete_this_book), context.getString(R.string.delete_book_alert),
                        context.getString(R.string.cancel), context.getString(R.string.delete), new DialogClickListener() {
                    @Override
                    public void onClick(AlertDialogBase dialog, int result) {
                        if (result == 1) {
                            presenter.deleteOrRecoveryBook("deleteOrRecoveryBorrowBook", entity.getEbookId(), 0L);
                        }
                        dialog.dismiss();
                    }
                });
                dialog.show();
                return true;
            }
        });

        // Only direction changes seen while no slide is running set the target. Removing the
        // pending Runnable before reposting means a burst of changes within 100 ms leads to a
        // single toggle that uses the last direction.
        listView.setOnDirectionListener(new CustomListViewForScrollListen.OnDirectionListener() {
            @Override
            public void onDirection(boolean downward) {
                MZLog.eOutConsole(ChangDuBookFragment.class.getSimpleName(), "onDirection:" + downward);
                if (mBottomMenu.getAnimation() == null) {
                    showBottomMenu = downward;
                    listView.removeCallbacks(toggleBottomMenu);
                    listView.postDelayed(toggleBottomMenu, 100);
                }
            }
        });

        deleteListButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickChecker2 != null) {
                    if (!clickChecker2.checkPassedClickInterval()) {
                        return;
                    }
                }
                Intent intent = new Intent(context, DeletedBookListActivity.class);
                intent.putExtra("deleteListType", "deletedBorrowList");
                // Request code 2 is matched in onActivityResult, which refreshes the list when the
                // deleted-books page returns RESULT_OK.
                startActivityForResult(intent, 2);
            }
        });
    }

    /**
     * Restarts at page 1 of whichever list is active. The reply's page-1 handling clears that list
     * before filling it.
     */
    public void refreshList() {
        if (isSearchMode) {
            pageCount = 1;
            presenter.searchBookList(3, 1, keyword, pageCount, PAGE_SIZE);
        } else {
            pageIndex = 1;
            presenter.loadBookList(3, pageIndex, PAGE_SIZE);
        }
    }

    /**
     * pageIndex and pageCount already point at the next page, because the page handlers increment
     * them after each reply. Load-more proceeds only when isLoadingMore (normal list) or hasMore
     * (search) says another page exists; otherwise the spinner is stopped right away.
     */
    public void loadMore() {
        if ((!isSearchMode && isLoadingMore) || (isSearchMode && hasMore)) {
            if (isSearchMode) {
                presenter.searchBookList(3, 1, keyword, pageCount, PAGE_SIZE);
            } else {
                presenter.loadBookList(3, pageIndex, PAGE_SIZE);
            }
        } else {
            resetLoadingState();
        }
    }

    /**
     * While isEmpty is false, the call is reposted through handler every 500 ms. Once isEmpty is
     * true, a search starts only if none is pending. It enters search mode, restarts at page 1,
     * and records type 0 as a refresh, so onError may update the activity's bubbles and a retry
     * repeats type 0.
     */
    public void startSearch(String keyword, int searchType) {
        if (!isEmpty) {
            Message msg = Message.obtain();
            msg.what = 0;
            msg.arg1 = searchType;
            msg.obj = keyword;
            handler.sendMessageDelayed(msg, 500);
        } else if (!requestSearch) {
            isSearchMode = true;
            requestSearch = true;
            this.keyword = keyword;
            pageCount = 1;
            isRefreshing = searchType == 0 ? true : false;
            presenter.searchBookList(3, searchType, keyword, pageCount, PAGE_SIZE);
        }
    }

    /**
     * Leaves search mode and restores the full list from allBooksList without a request; page 1 is
     * fetched only if that cache is empty. Like startSearch, it defers every 500 ms while isEmpty
     * is false, and it does nothing when not searching.
     */
    public void showSearchResults() {
        if (!isSearchMode || context == null) {
            return;
        }
        if (!isEmpty) {
            handler.sendEmptyMessageDelayed(1, 500);
        } else {
            isSearchMode = false;
            requestSearch = false;
            resetLoadingState();
            pageCount = 1;
            searchBooksList.clear();
            myBooksList.clear();
            myBooksList.addAll(allBooksList);
            if (emptyLayout.getVisibility() == View.VISIBLE) {
                emptyLayout.setVisibility(View.GONE);
            }

            adapter.notifyDataSetChanged();

            if (myBooksList.size() == 0) {
                requestFirstPage();
            }
        }
    }

    /**
     * Used before first-page and retry requests. resetLoadingState later recycles the gif loaded
     * here.
     */
    public void showLoadingState() {
        emptyLayout.setVisibility(View.VISIBLE);
        loadingLayout.setVisibility(View.VISIBLE);
        loadFailLayout.setVisibility(View.GONE);
        ImageLoader.loadGifResId(loadingImage, R.drawable.loading_gif, CommonImageConfig.getGifDefaultDisplayOptions(), null);
    }

    @Override
    public void onStart(String bookListString) {
        if (context == null || isSearchMode) {
            return;
        }
        if (emptyLayout.getVisibility() == View.VISIBLE) {
            emptyLayout.setVisibility(View.GONE);
        }

        BorrowBook book = GsonUtils.fromJson(bookListString, BorrowBook.class);

        if (book != null && book.code == 0) {
            if (pageIndex == 1) {
                myBooksList.clear();
                allBooksList.clear();
                emptyLayout.setVisibility(View.GONE);
            }
            handleNormalPage(book);
        } else {
            onComplete();
        }

        resetLoadingState();
    }

    /**
     * With totalPage 3, page 1 moves pageIndex to 2 and keeps load-more on. Page 3 moves it to 4,
     * which turns load-more off and sets isLoadingMore false. The amount check afterwards can
     * still disable it: with amount 25 and 25 rows held, load-more is off even if totalPage
     * allowed more.
     */
    private void handleNormalPage(BorrowBook book) {
        resetLoadingState();

        List<JDBorrowBookEntity> entities = book.resultList;
        // A first page under 10 rows forces the bottom menu in, using the same delayed toggle as
        // the scroll listener.
        if (1 == pageIndex && entities.size() < 10) {
            showBottomMenu = true;
            listView.removeCallbacks(toggleBottomMenu);
            listView.postDelayed(toggleBottomMenu, 100);
        }

        // An empty later page still advances pageIndex and recomputes load-more, but leaves the
        // lists unchanged.
        if (entities.size() == 0 && pageIndex == 1) {
            showEmptyState();
        } else {
            pageIndex++;
            if (pageIndex > book.totalPage) {
                enableLoadMore(false);
                isLoadingMore = false;
            } else {
                enableLoadMore(true);
                isLoadingMore = true;
            }

            if (entities.size() > 0) {
                allBooksList.addAll(fillDownloadStatus(entities));
                myBooksList.clear();
                myBooksList.addAll(allBooksList);
                if (myBooksList.size() >= book.amount) {
                    enableLoadMore(false);
                } else {
                    enableLoadMore(true);
                }
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Overlays the locally stored state, progress and URL onto the server entities in place and
     * returns the same list. Books with no local Ebook keep what the server sent, and null local
     * fields become 0, 0 and an empty URL.
     */
    private List<JDBorrowBookEntity> fillDownloadStatus(List<JDBorrowBookEntity> entitys) {
        for (int i = 0; i < entitys.size(); i++) {
            JDBorrowBookEntity jdBorrowBookEntity = entitys.get(i);
            Ebook ebook = CommonDaoManager.getEbookDaoManager().getEBookByEbookId(jdBorrowBookEntity.getEbookId(), JDReadApplicationLike.getInstance().getLoginUserPin());
            if (ebook != null) {
                if (ebook.getBookState() != null) {
                    entitys.get(i).setDownloadState(ebook.getBookState());
                } else {
                    entitys.get(i).setDownloadState(0);
                }
                if (ebook.getProgress() != null) {
                    entitys.get(i).setDownloadProgress(ebook.getProgress());
                } else {
                    entitys.get(i).setDownloadProgress(0L);
                }
                if (ebook.getUrl() != null) {
                    entitys.get(i).setDownloadUrl(ebook.getUrl());
                } else {
                    entitys.get(i).setDownloadUrl("");
                }
            }
        }
        return entitys;
    }

    @Override
    public void onError(String bookListString) {
        resetLoadingState();
        if (context == null || !isSearchMode) {
            return;
        }
        if (emptyLayout.getVisibility() == View.VISIBLE) {
            emptyLayout.setVisibility(View.GONE);
        }

        BorrowBook book = GsonUtils.fromJson(bookListString, BorrowBook.class);

        if (book != null && book.code == 0) {
            if (pageCount == 1) {
                if (isRefreshing && book.bubbleCount != null) {
                    AddBookActivity activity = (AddBookActivity) getActivity();
                    activity.updateBubbles(book.bubbleCount);
                }
                myBooksList.clear();
                searchBooksList.clear();
                adapter.notifyDataSetChanged();

                emptyLayout.setVisibility(View.GONE);
            }
            handleSearchPage(book);
        } else {
            onComplete();
        }
    }

    /**
     * Uses the same paging rules as handleNormalPage, but on pageCount, hasMore and
     * searchBooksList. An empty first page also disables load-more before showing the empty state.
     */
    private void handleSearchPage(BorrowBook book) {
        List<JDBorrowBookEntity> entities = book.resultList;
        if (entities.size() == 0 && pageCount == 1) {

            enableLoadMore(false);

            showEmptyState();
        } else {
            pageCount++;
            if (pageCount > book.totalPage) {
                hasMore = false;
                enableLoadMore(false);
            } else {
                enableLoadMore(true);
                hasMore = true;
            }

            if (entities.size() > 0) {
                searchBooksList.addAll(fillDownloadStatus(entities));
                myBooksList.clear();
                myBooksList.addAll(searchBooksList);
                if (myBooksList.size() >= book.amount) {
                    enableLoadMore(false);
                } else {
                    enableLoadMore(true);
                }
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onProgress(String resultString, long progress, long total) {//progress = eBookId
        if (!TextUtils.isEmpty(resultString))
            try {
                JSONObject object = new JSONObject(resultString);
                if (object.getInt("code") == 0) {
                    if (isSearchMode) {
                        for (int j = 0; j < allBooksList.size(); j++) {
                            if (allBooksList.get(j).getEbookId() == progress) {
                                allBooksList.remove(j);
                                break;
                            }
                        }
                        for (int i = 0; i < searchBooksList.size(); i++) {
                            if (searchBooksList.get(i).getEbookId() == progress) {
                                searchBooksList.remove(i);
                                myBooksList.remove(i);
                                adapter.notifyDataSetChanged();
                                //收藏和阅读界面更新删除事件
                                EventBus.getDefault().post(new DeleteBookShelfBookEvent(progress, -1L));
                                break;
                            }
                        }
                    } else {
                        for (int i = 0; i < allBooksList.size(); i++) {
                            if (allBooksList.get(i).getEbookId() == progress) {
                                allBooksList.remove(i);
                                myBooksList.remove(i);
                                adapter.notifyDataSetChanged();
                                //收藏和阅读界面更新删除事件
                                EventBus.getDefault().post(new DeleteBookShelfBookEvent(progress, -1L));
                                break;
                            }
                        }
                    }

                    // When the last shown book is deleted, page 1 is fetched again if more pages
                    // were reported; otherwise the empty state is shown.
                    if(myBooksList.size() == 0){
                        emptyLayout.setVisibility(View.VISIBLE);
                        if ((!isSearchMode && isLoadingMore) || (isSearchMode && hasMore)) {
                            if (isSearchMode) {
                                pageCount = 1;
                                presenter.searchBookList(3, 1, keyword, pageCount, PAGE_SIZE);
                            } else {
                                pageIndex = 1;
                                presenter.loadBookList(3, pageIndex, PAGE_SIZE);
                            }
                        } else{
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
        else {
            ToastUtil.showToast(context, getString(R.string.book_load_error));
        }

    }

    @Override
    public void onComplete() {
        resetLoadingState();
        if (context == null) {
            return;
        }
        if ((!isSearchMode && pageIndex == 1) || (isSearchMode && pageCount == 1)) {
            emptyLayout.setVisibility(View.VISIBLE);
            loadingLayout.setVisibility(View.GONE);
            loadFailLayout.setVisibility(View.VISIBLE);
            emptyImageView.setImageResource(R.mipmap.pic_internet_error);
            alertText.setText(context.getString(R.string.load_fail_alert));
            emptyButton.setVisibility(View.GONE);
            emptyImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (clickChecker2 != null) {
                        if (!clickChecker2.checkPassedClickInterval()) {
                            return;
                        }
                    }
                    if (!isSearchMode) {
                        requestFirstPage();
                    } else {
                        showLoadingState();
                        requestSearch = true;
                        presenter.searchBookList(3, isRefreshing ? 0 : 1, keyword, pageCount, PAGE_SIZE);
                    }
                }
            });
        } else {
            ToastUtil.showToast(context, context.getString(R.string.server_busy));
        }
    }

    /**
     * Forces the bottom menu in and shows the no-books layout. The image's click listener is
     * replaced with a no-op, so the retry set by onComplete does not linger. The button label
     * depends on search mode and, outside search, on whether this is the consumer version.
     */
    private void showEmptyState() {
        showBottomMenu = true;
        resetLoadingState();

        listView.removeCallbacks(toggleBottomMenu);
        listView.postDelayed(toggleBottomMenu, 100);

        emptyLayout.setVisibility(View.VISIBLE);
        loadingLayout.setVisibility(View.GONE);
        loadFailLayout.setVisibility(View.VISIBLE);
        emptyImageView.setImageResource(R.mipmap.lackofbooks);
        alertText.setText(getResources().getString(R.string.no_books_tryslid));
        emptyImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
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
        emptyButton.setVisibility(View.VISIBLE);
        emptyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gotoBookStore();
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a RESULT_OK from the deleted-books list (request code 2) triggers a refresh.
        if (resultCode == Activity.RESULT_OK && requestCode == 2) {
            showRefreshing(true);
        }
    }

    /**
     * Common end of every request: clears requestSearch so a new search may start, stops the swipe
     * indicator and frees the loading gif. Does nothing once context is null.
     */
    private void resetLoadingState() {
        if (context == null) {
            return;
        }
        requestSearch = false;
        stopRefreshOrLoadMore();
        ImageLoader.recycle(loadingImage);
    }

    /**
     * Stops only one indicator per call, checking load-more before refresh.
     */
    private void stopRefreshOrLoadMore() {
        if (swipeLayout != null && swipeLayout.isLoadingMore()) {
            swipeLayout.setLoadingMore(false);
        } else if (swipeLayout != null && swipeLayout.isRefreshing()) {
            swipeLayout.setRefreshing(false);
        }
    }
}
