/*
 * Shows the logged-in user's purchased books as a paged list that can switch into a keyword-search
 * mode and back, and lets the user open, delete or track downloads of each book. Requests go
 * through the inherited presenter. Results come back through onStart for the normal list, onError
 * for search pages, onProgress for a delete and onComplete for a failure. normalBookList and
 * searchBookList collect the pages of each mode, and displayedBooks is rebuilt from whichever one
 * is active before the adapter is notified. Download callbacks and EventBus events write progress
 * into the same book objects and relabel the matching row button. A bottom menu holding the
 * deleted-books entry slides in or out as the list's scroll direction changes.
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
import com.weltetia.sdk.jdreader.common.base.view.dialog.AlertDialogBase;
import com.weltetia.sdk.jdreader.common.base.view.dialog.AlertDialogBottom;
import com.weltetia.sdk.jdreader.common.base.view.dialog.DialogClickListener;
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

/**
 * 已发布书籍
 */
public class PublishBookFragment extends AddBookFragment
{
    private LinearLayout loadingLayout;

    private LinearLayout loadFailLayout;

    private ImageView emptyImage;

    private TextView alertText;

    private TextView emptyButton;

    private ImageView loadingImage;

    private Button uploadBookButton;

    private LinearLayout emptyLayout;

    /**
     * The list given to the adapter in initListView; the code only clears and refills it, then
     * calls notifyDataSetChanged, so it always mirrors the active mode's list in the same order.
     */
    private List<JDEBook> displayedBooks = new ArrayList<>();

    /**
     * Every page of the normal purchased list loaded so far; kept during a search so
     * showSearchResult can restore it without a new request.
     */
    private List<JDEBook> normalBookList = new ArrayList<>();

    /**
     * Every page of the current search loaded so far; onProgress removes from it and from
     * displayedBooks at the same index, which relies on that mirroring.
     */
    private List<JDEBook> searchBookList = new ArrayList<>();

    private AddBookAdapter adapter;

    /**
     * Blocks a second search request while one is outstanding; resetLoadingState clears it
     * whenever any response or failure is handled.
     */
    private boolean searchRequesting = false;

    // 删除列表按钮
    private RelativeLayout deleteListButton = null;
    private TextView deleteText = null;
    // 按钮点击检测
    ICheckClickWithTime clickChecker5 = new CheckClickWithTimeImpl();

    /**
     * Runs deferred work on the main thread: what 0 retries searchBooks with the keyword in obj
     * and the page in arg1, and what 1 retries showSearchResult; both are posted with a 500 ms
     * delay while isEmpty is false.
     */
    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg)
        {
            if(msg.what == 0)
            {
                searchBooks(msg.obj.toString(), msg.arg1);
            }
            else if(msg.what == 1)
            {
                showSearchResult();
            }
        }
    };

    /**
     * 下载状态监听
     */
    InterfFileDownloadStatusListener downloadStatusListener = new InterfFileDownloadStatusListener() {
        // Each download callback forwards a numeric state to updateDownloadState: 1 waiting, 2
        // preparing, 3 prepared, 4 downloading, 6 paused, 5 completed, 7 failed; a null info
        // object is ignored.
        @Override
        public void onFileDownloadStatusWaiting(DownloadFileInfo downloadFileInfo)
        {
            if(downloadFileInfo != null)
            {
                updateDownloadState(1, downloadFileInfo.getUrl(), downloadFileInfo.getDownloadedSizeLong(),
                        downloadFileInfo.getFileSize());
            }
        }

        @Override
        public void onFileDownloadStatusPreparing(DownloadFileInfo downloadFileInfo)
        {
            if(downloadFileInfo != null)
            {
                updateDownloadState(2, downloadFileInfo.getUrl(), downloadFileInfo.getDownloadedSizeLong(),
                        downloadFileInfo.getFileSize());
            }
        }

        @Override
        public void onFileDownloadStatusPrepared(DownloadFileInfo downloadFileInfo)
        {
            if(downloadFileInfo != null)
            {
                updateDownloadState(3, downloadFileInfo.getUrl(), downloadFileInfo.getDownloadedSizeLong(),
                        downloadFileInfo.getFileSize());
            }
        }

        @Override
        public void onFileDownloadStatusDownloading(DownloadFileInfo downloadFileInfo, float v, long l)
        {
            if(downloadFileInfo != null)
            {
                updateDownloadState(4, downloadFileInfo.getUrl(), downloadFileInfo.getDownloadedSizeLong(),
                        downloadFileInfo.getFileSize());
            }
        }

        @Override
        public void onFileDownloadStatusPaused(DownloadFileInfo downloadFileInfo)
        {
            if(downloadFileInfo != null)
            {
                updateDownloadState(6, downloadFileInfo.getUrl(), downloadFileInfo.getDownloadedSizeLong(),
                        downloadFileInfo.getFileSize());
            }
        }

        @Override
        public void onFileDownloadStatusCompleted(DownloadFileInfo downloadFileInfo)
        {
            if(downloadFileInfo != null)
            {
                updateDownloadState(5, downloadFileInfo.getUrl(), downloadFileInfo.getDownloadedSizeLong(),
                        downloadFileInfo.getFileSize());
            }
        }

        @Override
        public void onFileDownloadStatusFailed(String s, DownloadFileInfo downloadFileInfo,
                                               OnFileDownloadStatusListener.FileDownloadStatusFailReason fileDownloadStatusFailReason)
        {
            if(downloadFileInfo != null)
            {
                updateDownloadState(7, downloadFileInfo.getUrl(), downloadFileInfo.getDownloadedSizeLong(),
                        downloadFileInfo.getFileSize());
            }
        }

        @Override
        public String getSingleMark()
        {
            // Identity string for this listener built from its hashCode, so it is the same for
            // every call on this one instance.
            return hashCode() + "";
        }
    };

    /**
     * Requested menu state, set from the scroll direction, from a short first page or from the
     * empty view.
     */
    boolean menuVisible = false;
    /**
     * Actual menu state, changed only when a slide animation ends; menuToggleTask animates only
     * when it differs from menuVisible.
     */
    boolean menuShown = false;
    /**
     * Menu height in pixels, also used as the hidden offset and as the list's bottom padding while
     * the menu is shown.
     */
    private int bottomMenuHeight;
    private LinearLayout bottomMenu;
    /**
     * Slides the bottom menu toward the requested state; posted with a 100 ms delay and any
     * pending copy removed first, so a burst of direction changes ends in one toggle that uses the
     * last value.
     */
    Runnable menuToggleTask = new Runnable() {
        @Override
        public void run()
        {
            // A running slide is never interrupted; the request is dropped and the next direction
            // change posts the task again.
            if(bottomMenu.getAnimation() != null)
            {
                // 动画正在处理中
                return;
            }
            // With both flags false the menu is already hidden and nothing happens; with both true
            // it is already shown and the task returns.
            if(menuVisible || menuShown)
            {
                boolean shouldAnimation = true;
                if(menuVisible && menuShown) shouldAnimation = false;
                if(!shouldAnimation) return;

                Animation reveal = new Animation()
                {
                    @Override
                    protected void applyTransformation(float interpolatedTime, Transformation t)
                    {
                        // Hiding moves the menu from 0 down to bottomMenuHeight; the list padding
                        // was already cleared when the animation started.
                        if(!menuVisible)
                        {
                            bottomMenu.setTranslationY(bottomMenuHeight * interpolatedTime);
                        }
                        else
                        {
                            // Showing moves the menu up while padding grows by the same amount.
                            // For example, with a 132 px menu at interpolatedTime 0.5:
                            // actualHeight 66, translation 66, padding 66, so the list is never
                            // covered.
                            int actualHeight = (int)(bottomMenuHeight * (1 - interpolatedTime));
                            bottomMenu.setTranslationY(actualHeight);
                            swipeLayout.setPadding(0, 0, 0, bottomMenuHeight - actualHeight);
                        }
                    }

                    @Override
                    public boolean willChangeBounds()
                    {
                        return true;
                    }
                };
                reveal.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation)
                    {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation)
                    {
                        // Clearing the animation lets the next toggle and onDirection run again,
                        // and the final offset and menuShown are set exactly even if the last
                        // frame stopped short.
                        bottomMenu.setAnimation(null);
                        if(!menuVisible)
                        {
                            bottomMenu.setTranslationY(bottomMenuHeight);
                            menuShown = false;
                        }
                        else
                        {
                            bottomMenu.setTranslationY(0);
                            menuShown = true;
                        }
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation)
                    {
                    }
                });
                reveal.setDuration(300);
                bottomMenu.setAnimation(reveal);
                bottomMenu.startAnimation(reveal);

                // When hiding, padding returns to zero at once so the list fills the space the
                // menu is leaving.
                if(!menuVisible)
                {
                    swipeLayout.setPadding(0, 0, 0, 0);
                }
            }
        }
    };

    protected OnLoadMoreListener loadMoreListener = new OnLoadMoreListener() {
        @Override
        public void onLoadMore()
        {
            loadMoreBooks();
        }
    };

    protected OnRefreshListener refreshListener = new OnRefreshListener() {
        @Override
        public void onRefresh()
        {
            refreshList();
        }
    };

    /**
     * Builds the views, then starts a list load when logged in, or shows the login prompt in the
     * failure layout otherwise.
     */
    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        rootView = View.inflate(context, R.layout.fragment_publishbook_list, null);
        // 注册事件总线
        if(!EventBus.getDefault().isRegistered(this))
        {
            // The isRegistered guard keeps a repeat onCreateView on the same instance from
            // registering it with EventBus twice.
            EventBus.getDefault().register(this);
        }
        // initViews must run first because initListView attaches listeners to listView,
        // deleteListButton and bottomMenu found there.
        initViews();
        // isEmpty is true here, so searchBooks sends its request at once instead of deferring it
        // through messageHandler.
        isEmpty = true;
        initListView();
        if(JDReadApplicationLike.getInstance().isLogin())
        {
            loadBooks();
        }
        else
        {
            // Clears any spinner before the failure layout appears; passing true makes a tap on
            // its image open the login screen.
            resetLoadingState();
            showLoadFailView(true);
        }
        // 直接通过搜索跳转到搜索页
        if(getArguments() != null)
        {
            // A keyword argument turns on search mode straight away; from then on onStart drops
            // normal-list responses, including one from the loadBooks call above.
            keyword = getArguments().getString("keyword");
            searchBooks(keyword, 0);
        }
        return rootView;
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        // Unregisters from EventBus and detaches the download listener in case the fragment was
        // still visible when destroyed.
        EventBus.getDefault().unregister(this);
        FileDownloadManagerUtils.unresigerDownloadListerCustom(downloadStatusListener);
    }


    /**
     * Starts or ends the statistics page for the enterprise or consumer build, and attaches the
     * download listener only while the page is visible, so progress rows are not updated while it
     * is hidden.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser)
    {
        super.setUserVisibleHint(isVisibleToUser);
        if(!isVisibleToUser)
        {
            if(JDReadApplicationLike.getInstance().getVersionStatus() == LauncherActivity.VERSION_ENTERPRISE)
            {
                AppStatisticsManager.onPageEnd(context, R.string.sta_tob_bookshelf_addbook_buyed);// tob:已购界面结束
            }
            else
            {
                AppStatisticsManager.onPageEnd(context, R.string.sta_toc_bookshelf_addbook_buyed);// 已购界面结束
            }
            FileDownloadManagerUtils.unresigerDownloadListerCustom(downloadStatusListener);
            // 取消注册下载监听器
        }
        else
        {
            if(JDReadApplicationLike.getInstance().getVersionStatus() == LauncherActivity.VERSION_ENTERPRISE)
            {
                AppStatisticsManager.onPageStart(context, R.string.sta_tob_bookshelf_addbook_buyed);// tob:已购界面开始
            }
            else
            {
                AppStatisticsManager.onPageStart(context, R.string.sta_toc_bookshelf_addbook_buyed);// 已购界面开始
            }
            FileDownloadManagerUtils.resigerDownloadListerCustom(downloadStatusListener);
            // 注册下载监听器
        }
    }

    /**
     * 更新下载状态
     * @param state
     * @param url
     * @param downProgress
     * @param fileSize
     */
    private void updateDownloadState(int state, String url, long downProgress, long fileSize)
    {
        if(displayedBooks.size() < 0) { return; }
        // The download URL is mapped to a book id and then to the current user's local record.
        // Only records whose source is "buyed_book" affect this list, so downloads started from
        // other shelves are ignored.
        long bookId = CommonDaoManager.getEbookDaoManager().getEBookId(url);
        if(bookId <= 0) { return; }
        Ebook ebook = CommonDaoManager.getEbookDaoManager().getEBook(LoginUser.getpin(), bookId);
        if(ebook == null) { return; }
        if(TextUtils.isEmpty(ebook.getSource()) || !ebook.getSource().equals("buyed_book")) { return; }
        // 搜索结果中暂存的正常显示的列表也紧跟着更新
        if(isSearchMode)
        {
            // While searching, the stored normal list is updated too, so progress stays correct
            // when showSearchResult restores it.
            if(normalBookList != null && normalBookList.size() > 0)
            {
                for(int i = 0; i < normalBookList.size(); i++)
                {
                    if(bookId == normalBookList.get(i).getBookId())
                    {
                        normalBookList.get(i).setDownloadProgress(downProgress);
                        normalBookList.get(i).setFileSize(fileSize);
                        normalBookList.get(i).setDownloadState(state);
                    }
                }
            }
        }
        // Only the first matching displayed book is updated and relabelled; the loop ends with
        // break once it is found.
        for(int i = 0; i < displayedBooks.size(); i++)
        {
            if(displayedBooks.get(i) == null) { continue; }
            if(bookId == displayedBooks.get(i).getBookId())
            {
                displayedBooks.get(i).setDownloadProgress(downProgress);
                displayedBooks.get(i).setFileSize(fileSize);
                displayedBooks.get(i).setDownloadState(state);
                JDEBook book = displayedBooks.get(i);
                // 更新按钮的状态
                Button bt = (Button)listView.findViewWithTag(bookId);
                // The button is found by its tag equal to the book id; if that row is not on
                // screen, only the stored data changes and the method returns.
                if(bt == null) { return; }
                if(1 == state)
                {
                    bt.setText("等待");
                }
                else if(2 == state || 3 == state)
                {
                    bt.setText("准备");
                }
                else if(4 == state)
                {
                    int progress = 0;
                    if(fileSize > 0)
                    {
                        // Multiplying by 100 before the long division keeps whole percents: 2,500
                        // of 10,000 bytes gives 250,000 / 10,000 = 25, shown as "25%". A zero file
                        // size leaves 0 and avoids dividing by zero.
                        progress = (int)(100L * downProgress / fileSize * 1.0);
                    }

                    if(adapter != null)
                    {
                        adapter.setDownloadProgress(book.getBookId(), progress);
                    }
                    bt.setText(progress + "%");
                }
                else if(6 == state)
                {
                    bt.setText("继续");
                }
                else if(5 == state)
                {
                    // Completion drops the adapter's stored progress for the book, so the row no
                    // longer shows it as in progress.
                    if(adapter != null)
                    {
                        adapter.removeDownloadProgress(book.getBookId());
                    }
                    bt.setText("阅读");
                }
                else if(7 == state)
                {
                    ToastUtil.showToast(context, context.getResources().getString(R.string.status_download_error));
                    bt.setText("重试");
                }
                break;
            }
        }
    }

    /* 下载地址检测失败时标记为下载失败，登录成功后重新加载 */
    @Subscribe
    public void onEventMainThread(BaseEvent event)
    {
        // A failed URL check is shown as download state 7 with zero sizes, so the row gets the
        // retry label and an error toast.
        if(event instanceof IDetectUrlFileFailedPost)
        {
            IDetectUrlFileFailedPost failedPost = (IDetectUrlFileFailedPost)event;
            if(!TextUtils.isEmpty(failedPost.getDownloadUrl()))
            {
                updateDownloadState(7, failedPost.getDownloadUrl(), 0L, 0L);
            }
        }
        else if(event instanceof LoginSuccessEvent)
        {
            loadBooks();
        }
    }

    /**
     * 查找views
     */
    private void initViews()
    {
        PullRefreshHeadView head = new PullRefreshHeadView(context);
        // swipeLayout and listView are inherited fields; the refresh and load-more listeners
        // attached here call refreshList and loadMoreBooks.
        swipeLayout = (SwipeToLoadLayout)rootView.findViewById(R.id.swipeToLoadLayout);
        listView = (CustomListViewForScrollListen)rootView.findViewById(R.id.swipe_target);
        swipeLayout.setOnRefreshListener(refreshListener);
        swipeLayout.setOnLoadMoreListener(loadMoreListener);
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState)
            {
                // Only when scrolling has stopped on the last item and the list cannot scroll
                // further down is the swipe layout put into load-more, so the next page follows
                // without a separate pull gesture.
                if(scrollState == SCROLL_STATE_IDLE
                        && view.getLastVisiblePosition() == view.getCount() - 1
                        && !ViewCompat.canScrollVertically(view, 1))
                {
                    swipeLayout.setLoadingMore(true);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
            {

            }
        });
        loadingImage = (ImageView)rootView.findViewById(R.id.loading_image);
        uploadBookButton = (Button)rootView.findViewById(R.id.upload_book);
        emptyImage = (ImageView)rootView.findViewById(R.id.empty_image);
        emptyLayout = (LinearLayout)rootView.findViewById(R.id.empty_ll);
        loadFailLayout = (LinearLayout)rootView.findViewById(R.id.loadfail);
        loadingLayout = (LinearLayout)rootView.findViewById(R.id.loading);
        alertText = (TextView)rootView.findViewById(R.id.alert_text);
        emptyButton = (TextView)rootView.findViewById(R.id.empty_btn);
        JDThemeStyleUtils.checkViewBGStyle(emptyButton);
        deleteListButton = (RelativeLayout)rootView.findViewById(R.id.mDeleteListBtn);
        deleteText = (TextView)rootView.findViewById(R.id.mDeleteText);
        JDThemeStyleUtils.checkTextViewStyle(deleteText);
        // 44 dp converted to pixels for the current screen density.
        bottomMenuHeight = ScreenUtils.dip2px(context, 44.0F);
        bottomMenu = (LinearLayout)rootView.findViewById(R.id.mBottomMenu);
        deleteListButton.setVisibility(View.VISIBLE);
        // The menu starts pushed down by its own height, which matches menuShown false.
        bottomMenu.setTranslationY(bottomMenuHeight);
    }

    /**
     * 加载书籍
     */
    private void loadBooks()
    {
        showLoading();
        // A full load always starts at page 1; the first argument selects the purchased-book list
        // for the presenter.
        pageIndex = 1;
        presenter.loadBookList(1, pageIndex, PAGE_SIZE);
    }

    /**
     * 初始化listview
     */
    private void initListView()
    {
        // The adapter receives displayedBooks itself, so later in-place changes to that list reach
        // it through notifyDataSetChanged.
        adapter = new AddBookAdapter(context, displayedBooks);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l)
            {
                if(listView != null)
                {
                    // clickChecker5 is shared by item taps, the deleted-list button and the
                    // failure image, so one rate limit applies to all three.
                    if(clickChecker5.checkPassedClickInterval())
                    {
                        // Header rows are subtracted to get the data index, and out-of-range
                        // positions are ignored.
                        int selectPosition = position - listView.getHeaderViewsCount();
                        if(selectPosition >= 0 && selectPosition < displayedBooks.size())
                        {
                            JDEBook book = displayedBooks.get(selectPosition);
                            Intent intent = new Intent(context, BookDetailActivity.class);
                            intent.putExtra("bookId", book.getBookId());
                            context.startActivity(intent);
                            if(context instanceof Activity)
                            {
                                ((Activity)context).overridePendingTransition(R.anim.bottom_in, 0);
                            }
                        }
                    }
                }
            }
        });
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> adapterView, View view, int position, long id)
            {
                if(listView != null)
                {
                    // A long press asks for confirmation; the result arrives in onProgress, which
                    // removes the row.
                    final JDEBook book = displayedBooks.get(position - listView.getHeaderViewsCount());
                    AlertDialogBottom dialog = new AlertDialogBottom(context, AlertDialogBottom.DELET_INFO,
                            context.getString(R.string.is_delete_this_book), context.getString(R.string.delete_book_alert),
                            context.getString(R.string.cancel), context.getString(R.string.delete), new DialogClickListener() {
                        @Override
                        public void onClick(AlertDialogBase alertDialog, int whichButton)
                        {
                            // Button 1 is the delete choice; the book's bookId and orderId are
                            // sent together, and onProgress needs both to match before it removes
                            // a row.
                            if(whichButton == 1)
                            {
                                // 删除
                                presenter.deleteOrRecoveryBook("deleteOrRecoveryBuyedBook", book.getBookId(), book.orderId);
                            }
                            alertDialog.dismiss();
                        }
                    });
                    dialog.show();
                }
                return true;
            }
        });
        // 通过listview的滑动方向确定是否显示已删除书籍按钮
        listView.setOnDirectionListener(new CustomListViewForScrollListen.OnDirectionListener() {
            @Override
            public void onDirection(boolean show)
            {
                // Direction changes are ignored while the menu is still sliding.
                if(bottomMenu.getAnimation() != null)
                {
                    // 动画正在处理中
                    return;
                }
                menuVisible = show;
                // Removing the pending task before posting it again keeps at most one toggle
                // queued.
                listView.removeCallbacks(menuToggleTask);
                listView.postDelayed(menuToggleTask, 100);
            }
        });
        deleteListButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                if(clickChecker5.checkPassedClickInterval())
                {
                    // 跳转到删除列表
                    Intent intent = new Intent(context, DeletedBookListActivity.class);
                    intent.putExtra("deleteListType", "deletedBuyedBookList");
                    // Request code 0 is matched in onActivityResult to reload after the
                    // deleted-books screen returns.
                    startActivityForResult(intent, 0);
                }
            }
        });
    }

    /**
     * 刷新列表
     */
    public void refreshList()
    {
        // Refresh restarts paging of the active mode at page 1. The search call passes 1 as the
        // second argument, not 0, so isRefreshing keeps its value.
        if(isSearchMode)
        {
            pageCount = 1;
            presenter.searchBookList(1, 1, keyword, pageCount, PAGE_SIZE);
        }
        else
        {
            pageIndex = 1;
            presenter.loadBookList(1, pageIndex, PAGE_SIZE);
        }
    }

    /**
     * 加载更多
     */
    public void loadMoreBooks()
    {
        // isLoadingMore (normal mode) and hasMore (search mode) are set false once the last page
        // has been handled; when no page remains, the load-more spinner is stopped instead.
        if((!isSearchMode && isLoadingMore) || (isSearchMode && hasMore))
        {
            if(isSearchMode)
                presenter.searchBookList(1, 1, keyword, pageCount, PAGE_SIZE);
            else
                presenter.loadBookList(1, pageIndex, PAGE_SIZE);
        }
        else
        {
            resetLoadingState();
        }
    }

    /**
     * 搜索书籍
     */
    public void searchBooks(String s, int currentPage)
    {
        // An empty keyword re-enables load more when the list exists, then still goes on to send
        // or defer a search.
        if(TextUtils.isEmpty(s))
        {
            if(listView != null)
            {
                enableLoadMore(true);
            }
        }
        // 页面尚未初始化完成时暂缓执行搜索，500ms后再重试
        if(isEmpty)
        {
            // Deferred calls arrive back here through messageHandler, and a search already in
            // flight makes a new call a no-op until resetLoadingState clears the flag.
            if(!searchRequesting)
            {
                searchRequesting = true;
                isSearchMode = true;
                keyword = s;
                pageCount = 1;
                // Page argument 0 marks a refresh, which lets onError update the activity's bubble
                // counts from the first result page.
                isRefreshing = currentPage == 0;
                presenter.searchBookList(1, currentPage, s, pageCount, PAGE_SIZE);
            }
        }
        else
        {
            // The keyword and page are stored in the message so the what 0 branch can replay this
            // call after 500 ms; it keeps retrying for as long as isEmpty is false.
            Message msg = Message.obtain();
            msg.what = 0;
            msg.arg1 = currentPage;
            msg.obj = s;
            messageHandler.sendMessageDelayed(msg, 500);
        }
    }

    /**
     * 显示搜索结果
     */
    public void showSearchResult()
    {
        // Leaves search mode; does nothing outside search mode or once the fragment has no
        // context, and is retried every 500 ms while isEmpty is false.
        if(!isSearchMode || context == null) { return; }
        if(!isEmpty)
        {
            messageHandler.sendEmptyMessageDelayed(1, 500);
        }
        else
        {
            // Resets the search state so the next search starts at page 1 and is not blocked by
            // searchRequesting.
            isSearchMode = false;
            searchRequesting = false;
            pageCount = 1;
            resetLoadingState();
            searchBookList.clear();
            displayedBooks.clear();
            // The saved normal pages are shown again without a network request.
            displayedBooks.addAll(normalBookList);
            if(emptyLayout.getVisibility() == View.VISIBLE)
                emptyLayout.setVisibility(View.GONE);
            adapter.notifyDataSetChanged();
            // If nothing had been loaded before the search began, there is nothing to restore, so
            // page 1 is fetched.
            if(displayedBooks.size() == 0) // 刚从搜索页面恢复可能出现，直接重新加载
            {
                loadBooks();
            }
        }
    }

    /**
     * 展示加载页
     */
    public void showLoading()
    {
        // layout 为主要控制单位
        emptyLayout.setVisibility(View.VISIBLE);
        // The empty container holds both the loading and the failure layouts, so it is shown and
        // only the loading part is made visible.
        loadingLayout.setVisibility(View.VISIBLE);
        loadFailLayout.setVisibility(View.GONE);
        ImageLoader.loadGifResId(loadingImage, R.drawable.loading_gif, CommonImageConfig.getGifDefaultDisplayOptions(), null);
    }

    /**
     * 获取书籍列表成功
     *
     * @param data
     */
    @Override
    public void onStart(String data)
    {
        // Handles a normal-list page; loading state is reset first so the spinner stops even when
        // the response is then ignored.
        resetLoadingState();
        // Responses that arrive while search mode is on are dropped, so a late list page cannot
        // overwrite search results.
        if(context == null || isSearchMode) { return; }
        if(emptyLayout.getVisibility() == View.VISIBLE)
            emptyLayout.setVisibility(View.GONE);
        BuyedEbook buyedEbook = GsonUtils.fromJson(data, BuyedEbook.class);
        // An unparseable body or a non-zero code is treated like a failure: the failure layout on
        // page 1, a toast on later pages.
        if(buyedEbook == null || buyedEbook.code != 0)
        {
            onComplete();
            return;
        }
        // Page 1 replaces both lists, which covers a pull-to-refresh as well as the first load.
        if(pageIndex == 1)
        {
            displayedBooks.clear();
            normalBookList.clear();
            emptyLayout.setVisibility(View.GONE);
        }
        handleNormalBookPage(buyedEbook);
    }

    /**
     * 处理正常书籍分页数据
     */
    private void handleNormalBookPage(BuyedEbook buyedEbook)
    {
        List<JDEBook> array = buyedEbook.resultList;
        // A first page with fewer than 10 books may not give a scroll direction to react to, so
        // the bottom menu is requested directly.
        if(1 == pageIndex && array.size() < 10)
        {
            menuVisible = true;
            listView.removeCallbacks(menuToggleTask);
            listView.postDelayed(menuToggleTask, 100);
        }
        // An empty first page shows the empty view and leaves pageIndex at 1.
        if(array.size() == 0 && pageIndex == 1)
        {
            showEmptyView();
        }
        else
        {
            // pageIndex now names the next page to request. Example: with totalPage 3, handling
            // page 3 makes it 4 > 3, so isLoadingMore becomes false and load more is turned off.
            pageIndex++;
            if(pageIndex > buyedEbook.totalPage)
            {
                isLoadingMore = false;
                enableLoadMore(false);
            }
            else
            {
                isLoadingMore = true;
                enableLoadMore(true);
            }
            if(array.size() > 0)
            {
                normalBookList.addAll(mergeLocalBookState(array));
                displayedBooks.clear();
                displayedBooks.addAll(normalBookList);
                // The total amount check runs after the page check and decides the final load-more
                // state: 25 shown of an amount of 25 turns it off.
                if(displayedBooks.size() >= buyedEbook.amount)
                {
                    enableLoadMore(false);
                }
                else
                {
                    enableLoadMore(true);
                }
                adapter.notifyDataSetChanged();
                // isLoading is set by onActivityResult; when the first page after returning from
                // the deleted list arrives (pageIndex now 2), the list scrolls to the top once and
                // the flag is cleared.
                if(pageIndex == 2 && isLoading)
                {
                    isLoading = false;
                    listView.smoothScrollToPosition(0);
                }
            }
        }
    }

    /**
     * 获取搜索结果成功
     *
     * @param data
     */
    @Override
    public void onError(String data)
    {
        // Handles a search page; it mirrors onStart but ignores responses that arrive outside
        // search mode.
        resetLoadingState();
        if(context == null || !isSearchMode) { return; }
        if(emptyLayout.getVisibility() == View.VISIBLE)
            emptyLayout.setVisibility(View.GONE);
        BuyedEbook buyedEbook = GsonUtils.fromJson(data, BuyedEbook.class);
        if(buyedEbook == null || buyedEbook.code != 0)
        {
            onComplete();
            return;
        }
        // 如果是刷新列表
        if(pageCount == 1)
        {
            // Only a refresh (page argument 0 in searchBooks) with bubble counts in the response
            // updates the hosting activity, which must be an AddBookActivity for the cast to
            // succeed.
            if(isRefreshing && buyedEbook.bubbleCount != null)
            {
                ((AddBookActivity)context).updateBubbles(buyedEbook.bubbleCount);
            }
            // The first search page replaces old results, and the adapter is notified at once so
            // cleared rows are not shown while the new page is merged.
            displayedBooks.clear();
            searchBookList.clear();
            adapter.notifyDataSetChanged();
            emptyLayout.setVisibility(View.GONE);
        }
        handleSearchBookPage(buyedEbook);
    }

    /**
     * 处理搜索结果分页数据
     */
    private void handleSearchBookPage(BuyedEbook buyedEbook)
    {
        List<JDEBook> array = buyedEbook.resultList;
        // An empty first page turns off load more and shows the empty view with search-mode
        // wording.
        if(array.size() == 0 && pageCount == 1)
        {
            enableLoadMore(false);
            showEmptyView();
        }
        else
        {
            // Same paging rule as the normal list, using pageCount and hasMore: handling the last
            // page makes pageCount exceed totalPage.
            pageCount++;
            if(pageCount > buyedEbook.totalPage)
            {
                // 最后一页
                hasMore = false;
                enableLoadMore(false);
            }
            else
            {
                enableLoadMore(true);
                hasMore = true;
            }
            if(array.size() > 0)
            {
                searchBookList.addAll(mergeLocalBookState(array));
                displayedBooks.clear();
                displayedBooks.addAll(searchBookList);
                // As in the normal list, the shown count against the total amount decides the
                // final load-more state.
                if(displayedBooks.size() >= buyedEbook.amount)
                {
                    enableLoadMore(false);
                }
                else
                {
                    enableLoadMore(true);
                }
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * 刷新本地显示
     */
    private List<JDEBook> mergeLocalBookState(List<JDEBook> listBooks)
    {
        // Changes the given books in place and returns the same list, copying the current user's
        // local download state, progress and URL onto each one.
        for(int i = 0; i < listBooks.size(); i++)
        {
            JDEBook book = listBooks.get(i);
            // 与数据库中对比，确定进度和本地状态
            Ebook ebook = CommonDaoManager.getEbookDaoManager().getEBookByEbookId(book.getBookId(), JDReadApplicationLike.getInstance().getLoginUserPin());
            // Books with no local record keep the values sent by the server.
            if(ebook == null) { continue; }
            if(ebook.getBookState() != null)
            {
                listBooks.get(i).setDownloadState(ebook.getBookState());
            }
            else
            {
                listBooks.get(i).setDownloadState(0);
            }
            if(ebook.getProgress() != null)
            {
                listBooks.get(i).setDownloadProgress(ebook.getProgress());
            }
            else
            {
                listBooks.get(i).setDownloadProgress(0L);
            }
            if(ebook.getUrl() != null)
            {
                listBooks.get(i).setDownloadUrl(ebook.getUrl());
            }
            else
            {
                listBooks.get(i).setDownloadUrl("");
            }
        }
        // A local record with a missing field gets 0, 0L or an empty URL, so rows never show a
        // stale value for it.
        return listBooks;
    }

    /**
     * Handles the result of a delete request for the given bookId and orderId; empty data or
     * invalid JSON shows a load-error toast, and a non-zero code shows a delete-failure toast.
     */
    @Override
    public void onProgress(String data, long bookId, long orderId)
    {
        if(!TextUtils.isEmpty(data))
        {
            try
            {
                // getInt throws JSONException when "code" is missing, which lands in the catch
                // below.
                JSONObject json = new JSONObject(data);
                if(json.getInt("code") == 0)
                {
                    if(isSearchMode)
                    {
                        // In search mode the book is also removed from the saved normal list, so
                        // it does not come back when the search ends.
                        for(int j = 0; j < normalBookList.size(); j++)
                        {
                            if(normalBookList.get(j).getBookId() == bookId && normalBookList.get(j).getOrderId() == orderId)
                            {
                                normalBookList.remove(j);
                                break;
                            }
                        }
                        // 从搜索结果中移除已删除的书籍
                        for(int i = 0; i < searchBookList.size(); i++)
                        {
                            // displayedBooks is removed at the same index i, relying on it being
                            // an exact copy of searchBookList.
                            if(searchBookList.get(i).getBookId() == bookId && searchBookList.get(i).getOrderId() == orderId)
                            {
                                searchBookList.remove(i);
                                displayedBooks.remove(i);
                                adapter.notifyDataSetChanged();
                                // Other screens are told the book is gone; the same event is
                                // posted in the normal-mode branch.
                                EventBus.getDefault().post(new DeleteBookShelfBookEvent(bookId, -1L));
                                break;
                            }
                        }
                    }
                    else
                    {
                        // 从正常列表中移除已删除的书籍
                        for(int i = 0; i < normalBookList.size(); i++)
                        {
                            if(normalBookList.get(i).getBookId() == bookId && normalBookList.get(i).getOrderId() == orderId)
                            {
                                normalBookList.remove(i);
                                displayedBooks.remove(i);
                                adapter.notifyDataSetChanged();
                                EventBus.getDefault().post(new DeleteBookShelfBookEvent(bookId, -1L));
                                break;
                            }
                        }
                    }
                    // When the last visible row was deleted, page 1 is requested again if more
                    // pages exist, otherwise the empty view is shown.
                    if(displayedBooks.size() == 0)
                    {
                        emptyLayout.setVisibility(View.VISIBLE);
                        // 还有更多数据时重新加载第一页，否则显示空页面
                        if((!isSearchMode && isLoadingMore) || (isSearchMode && hasMore))
                        {
                            // The assignment pageCount = 1 runs before the later pageCount
                            // argument is read, so both page arguments are 1; the normal branch
                            // likewise resets pageIndex to 1.
                            if(isSearchMode)
                                presenter.searchBookList(1, pageCount = 1, keyword, pageCount, PAGE_SIZE);
                            else
                                presenter.loadBookList(1, pageIndex = 1, PAGE_SIZE);
                        }
                        else
                        {
                            showEmptyView();
                        }
                    }
                    // The success toast is shown whenever the code is 0, even if no matching row
                    // was found.
                    ToastUtil.showToast(context, getString(R.string.delete_book_success));
                }
                else
                {
                    ToastUtil.showToast(context, getString(R.string.delete_book_fail));
                }
            } catch(JSONException e)
            {
                e.printStackTrace();
                ToastUtil.showToast(context, getString(R.string.book_load_error));
            }
        }
        else
        {
            ToastUtil.showToast(context, getString(R.string.book_load_error));
        }
    }

    /**
     * 异常
     */
    @Override
    public void onComplete()
    {
        // Handles a failed or rejected request; a failure on the first page of the active mode
        // shows the failure layout, a later page only shows a toast and keeps the loaded rows.
        resetLoadingState();
        // The first-page test uses pageIndex in normal mode and pageCount in search mode.
        if((!isSearchMode && pageIndex == 1) || (isSearchMode && pageCount == 1))
        {
            showLoadFailView(false);
        }
        else
        {
            ToastUtil.showToast(context, context.getString(R.string.server_busy));
        }
    }

    /**
     * 显示加载失败页面
     *
     * @param notLoggedIn
     */
    private void showLoadFailView(final boolean notLoggedIn)
    {
        // The failure layout reuses the empty container; its image is the tap target, and
        // emptyButton is hidden.
        emptyLayout.setVisibility(View.VISIBLE);
        loadingLayout.setVisibility(View.GONE);
        loadFailLayout.setVisibility(View.VISIBLE);
        emptyImage.setImageResource(R.mipmap.pic_internet_error);
        if(notLoggedIn)
        {
            alertText.setText(context.getString(R.string.no_login_alert));
        }
        else
        {
            alertText.setText(context.getString(R.string.load_fail_alert));
        }
        emptyButton.setVisibility(View.GONE);
        // Each call replaces the image's click listener, so the action matches the most recent
        // failure.
        emptyImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                if(clickChecker5.checkPassedClickInterval())
                {
                    // 去登录
                    if(notLoggedIn)
                    {
                        Intent intent = new Intent(context, LoginActivity.class);
                        startActivity(intent);
                    }
                    // 刷新该页面
                    else
                    {
                        // Retrying in normal mode restarts from page 1 through loadBooks; in
                        // search mode it repeats the search at the current pageCount.
                        if(!isSearchMode)
                        {
                            loadBooks();
                        }
                        else
                        {
                            showLoading();
                            searchRequesting = true;
                            // The page argument is 0 again when the failed search was a refresh,
                            // so a successful retry still updates the activity's bubbles.
                            presenter.searchBookList(1, isRefreshing ? 0 : 1, keyword, pageCount, PAGE_SIZE);
                        }
                    }
                }
            }
        });
    }

    /**
     * 显示搜索为空视图
     */
    private void showEmptyView()
    {
        // The bottom menu is requested so the deleted-books entry stays reachable when there are
        // no rows to scroll.
        menuVisible = true;
        listView.removeCallbacks(menuToggleTask);
        listView.postDelayed(menuToggleTask, 100);

        emptyLayout.setVisibility(View.VISIBLE);
        loadingLayout.setVisibility(View.GONE);
        loadFailLayout.setVisibility(View.VISIBLE);
        // Reuses the failure layout with a no-books image and hint text, and shows emptyButton,
        // which showLoadFailView hides.
        emptyImage.setImageResource(R.mipmap.lackofbooks);
        alertText.setText(getResources().getString(R.string.no_books_tryslid));
        // Search mode always gets the same bookstore-search label; outside search the consumer
        // build links to the bookstore and the other builds to the reading room.
        if(isSearchMode)
        {
            if(JDReadApplicationLike.getInstance().getVersionStatus() == LauncherActivity.VERSION_CONSUMER)
            {
                emptyButton.setText(getString(R.string.to_bookstore_search));
            }
            else
            {
                emptyButton.setText(getString(R.string.to_bookstore_search));
            }
        }
        else
        {
            if(JDReadApplicationLike.getInstance().getVersionStatus() == LauncherActivity.VERSION_CONSUMER)
            {
                emptyButton.setText(getString(R.string.to_bookstore));
            }
            else
            {
                emptyButton.setText(getString(R.string.to_readingroom));
            }
        }
        // Replaces the retry or login listener set by showLoadFailView, which would otherwise
        // still react to taps on the empty view.
        emptyImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                // 空页面不响应点击事件
            }
        });
        emptyButton.setVisibility(View.VISIBLE);
        // The button always calls the inherited gotoBookStore, whatever its label says.
        emptyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                gotoBookStore();
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // -1 equals Activity.RESULT_OK and request code 0 matches the deleted-books screen;
        // isLoading then makes the next first page scroll to the top.
        if(resultCode == -1 && requestCode == 0)
        {// 已删除的列表返回
            showRefreshing(true);
            isLoading = true;
        }
    }

    /**
     * 重置加载状态
     */
    private void resetLoadingState()
    {
        // Clearing searchRequesting here lets searchBooks send again after any response, success
        // or failure.
        searchRequesting = false;
        // Only one indicator is stopped per call: load-more is checked first and refreshing only
        // when load-more is not active.
        stopLoadingIndicators();
        ImageLoader.recycle(loadingImage);
    }

    /**
     * 停止动画
     */
    private void stopLoadingIndicators()
    {
        if(swipeLayout != null && swipeLayout.isLoadingMore())
        {
            swipeLayout.setLoadingMore(false);
        }
        else if(swipeLayout != null && swipeLayout.isRefreshing())
        {
            swipeLayout.setRefreshing(false);
        }
    }
}
