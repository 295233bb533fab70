/*
 * Shows the team-read book list of the add-book screen, fetched through the inherited presenter
 * with request type 5. List-mode replies arrive in onStart and search-mode replies in onError.
 * Each parses the JSON into normalList or queryList, and the chosen list is then copied into
 * displayList, which the adapter draws. Local download state from the Ebook database is merged
 * into every page. Download callbacks and EventBus events keep row buttons, progress and cid
 * values current. A bottom menu slides in or out through bottomMenuAnimator, driven by scroll
 * direction and by short or empty pages.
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
import android.widget.Toast;

import com.aspsine.swipetoloadlayout.OnLoadMoreListener;
import com.aspsine.swipetoloadlayout.OnRefreshListener;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.weltetia.app.reader.LauncherActivity;
import com.weltetia.app.reader.R;
import com.weltetia.app.reader.application.JDReadApplicationLike;
import com.weltetia.app.reader.bookshelf.AddBookActivity;
import com.weltetia.app.reader.bookshelf.DeletedBookListActivity;
import com.weltetia.app.reader.bookshelf.adapter.TeamReadAdapter;
import com.weltetia.app.reader.bookstore.BookDetailActivity;
import com.weltetia.app.reader.entity.bookshelf.TeamReadEbook;
import com.weltetia.app.reader.entity.bookshelf.TeamReadEntity;
import com.weltetia.app.reader.utils.CheckClickWithTimeImpl;
import com.weltetia.app.reader.utils.ICheckClickWithTime;
import com.weltetia.app.reader.utils.bookstore.ReadCardUpdateEntity;
import com.weltetia.app.reader.utils.bookstore.ReadCardUpdateManager;
import com.weltetia.app.reader.utils.open_book_util.OpenBookHelper;
import com.weltetia.app.reader.utils.open_book_util.OpenBookInfo;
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
import com.weltetia.sdk.jdreader.common.entity.event_bus_event.UpdataTeamReadListEvent;
import com.weltetia.sdk.jdreader.common.login.LoginUser;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.wlf.filedownloader.DownloadFileInfo;
import org.wlf.filedownloader.listener.OnFileDownloadStatusListener;

/**
 * Paging and mode state comes from AddBookFragment: pageIndex for list pages, pageCount for search
 * pages, isSearchMode, keyword, hasMore and isLoadingMore. Every presenter call made here passes
 * request type 5.
 */
public class TeamReadBookFragment extends AddBookFragment {
    private ImageView emptyImage;
    private TextView alertText;
    private LinearLayout bottomMenu;
    private TextView emptyButton;
    private LinearLayout loadFailLayout;
    private LinearLayout emptyLayout;
    private LinearLayout loadingLayout;
    private ImageView loadingImage;
    private TeamReadAdapter adapter;
    /**
     * The adapter's backing list. It is never reassigned, only cleared and refilled from
     * normalList or queryList, so the adapter built in initViewsAdapter keeps seeing the same list
     * instance.
     */
    private List<TeamReadEntity> displayList = new ArrayList<TeamReadEntity>();
    /**
     * Every list-mode book fetched so far, page after page. It is kept during a search so that
     * applySearchResults can restore it.
     */
    private List<TeamReadEntity> normalList = new ArrayList<TeamReadEntity>();
    /**
     * Every search-mode book for the current keyword, page after page. It is cleared when a first
     * search page arrives and when search mode ends.
     */
    private List<TeamReadEntity> queryList = new ArrayList<TeamReadEntity>();
    /**
     * Set while a search started by searchBooks is in flight, so a second call is dropped rather
     * than queued. Both resetLoadState and applySearchResults clear it.
     */
    private boolean requestPending = false;
    // 删除列表按钮
    private RelativeLayout deleteListButton = null;
    private TextView deleteText = null;
    /**
     * Distance in pixels the bottom menu travels between hidden and shown; initViews sets it from
     * 44 dp.
     */
    private int menuHeight;
    //防止快速双击
    ICheckClickWithTime clickChecker6 = new CheckClickWithTimeImpl();

    /**
     * Delayed retries. what 0 re-runs searchBooks with the keyword from obj and the type from
     * arg1; what 1 re-runs applySearchResults. Both are posted 500 ms later while isEmpty is
     * false, so the call repeats until that flag lets it proceed.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                searchBooks(msg.obj.toString(), msg.arg1);
            } else if (msg.what == 1) {
                applySearchResults();
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Registers only when not already registered, because EventBus throws if the same
        // subscriber is registered twice.
        rootView = View.inflate(context, R.layout.fragment_publishbook_list, null);
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        initViews();
        // isEmpty gates searchBooks and applySearchResults. Setting it true here lets those calls
        // run at once instead of being reposted every 500 ms.
        isEmpty = true;
        initViewsAdapter();
        return rootView;
    }

    /**
     * Runs from onCreateView before initViewsAdapter. It finds the views, attaches the swipe and
     * scroll listeners, registers the download listener and hides the bottom menu.
     * initViewsAdapter depends on the listView and deleteListButton found here.
     */
    private void initViews() {
        swipeLayout = (SwipeToLoadLayout) rootView.findViewById(R.id.swipeToLoadLayout);
        listView = (CustomListViewForScrollListen) rootView.findViewById(R.id.swipe_target);
        swipeLayout.setOnRefreshListener(refreshListener);
        swipeLayout.setOnLoadMoreListener(loadMoreListener);

        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // When scrolling stops with the last row visible and the list unable to scroll
                // further down, the swipe layout is put into load-more state without the user
                // having to drag.
                if (scrollState == SCROLL_STATE_IDLE) {
                    if (view.getLastVisiblePosition() == view.getCount() - 1 && !ViewCompat.canScrollVertically(view, 1)) {
                        swipeLayout.setLoadingMore(true);
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });

        loadingImage = (ImageView) rootView.findViewById(R.id.loading_image);
        emptyImage = (ImageView) rootView.findViewById(R.id.empty_image);
        emptyLayout = (LinearLayout) rootView.findViewById(R.id.empty_ll);
        loadFailLayout = (LinearLayout) rootView.findViewById(R.id.loadfail);
        loadingLayout = (LinearLayout) rootView.findViewById(R.id.loading);
        alertText = (TextView) rootView.findViewById(R.id.alert_text);
        emptyButton = (TextView) rootView.findViewById(R.id.empty_btn);
        JDThemeStyleUtils.checkViewBGStyle(emptyButton);
        deleteListButton = (RelativeLayout) rootView.findViewById(R.id.mDeleteListBtn);
        deleteText = (TextView) rootView.findViewById(R.id.mDeleteText);
        JDThemeStyleUtils.checkTextViewStyle(deleteText);
        // Stays registered until onDestroy. Until then every download callback goes through
        // onDownloadStatusChanged.
        FileDownloadManagerUtils.resigerDownloadListerCustom(downloadStatusListener);

        // Page 1 is requested only when no list rows are held and no search keyword is set. A
        // recreated view that still holds books in normalList is not reloaded.
        if (normalList.size() <= 0 && TextUtils.isEmpty(keyword)) {
            loadFirstPage();
        }

        // Example: if dip2px scales by 3 px per dp, menuHeight is 132 px. The menu starts pushed
        // down by that much, matching bottomMenuShown being false.
        menuHeight = ScreenUtils.dip2px(context, 44.0F);
        bottomMenu = (LinearLayout) rootView.findViewById(R.id.mBottomMenu);
        deleteListButton.setVisibility(View.VISIBLE);
        bottomMenu.setTranslationY(menuHeight);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (!isVisibleToUser) {
            if (JDReadApplicationLike.getInstance().getVersionStatus() == LauncherActivity.VERSION_ENTERPRISE) {
                AppStatisticsManager.onPageEnd(getActivity(), R.string.sta_tob_bookshelf_addbook_teamread);
            } else {
                AppStatisticsManager.onPageEnd(getActivity(), R.string.sta_toc_bookshelf_addbook_teamread);
            }
        } else {
            if (JDReadApplicationLike.getInstance().getVersionStatus() == LauncherActivity.VERSION_ENTERPRISE) {
                AppStatisticsManager.onPageStart(getActivity(), R.string.sta_tob_bookshelf_addbook_teamread);
            } else {
                AppStatisticsManager.onPageStart(getActivity(), R.string.sta_toc_bookshelf_addbook_teamread);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Undoes the EventBus registration from onCreateView and the download listener
        // registration from initViews.
        EventBus.getDefault().unregister(this);
        FileDownloadManagerUtils.unresigerDownloadListerCustom(downloadStatusListener);
    }

    @Subscribe
    public void onEventBackgroundThread(final UpdataTeamReadListEvent event) {
        final long ebookId = event.getEbookId();
        Ebook ebook = CommonDaoManager.getEbookDaoManager().getEBookByEbookId(ebookId, JDReadApplicationLike.getInstance().getLoginUserPin());
        String cid = ebook != null ? ebook.getCid() : null;
        String cidStr;
        if (TextUtils.isEmpty(cid)) {//一个cid也没有
            // With no stored cid, a fresh one-element array is built: the company id in the
            // enterprise build, otherwise the literal marker tocversion.
            JSONArray cidArray = new JSONArray();
            if (LauncherActivity.VERSION_ENTERPRISE == JDReadApplicationLike.getInstance().getVersionStatus()) { //B端阅读版
                if (JDReadApplicationLike.getInstance().getCompanInfoEntity() == null) {
                    return;//无此字段就不给写
                }
                cidArray.put(JDReadApplicationLike.getInstance().getCompanInfoEntity().companyId);
            } else {//C端阅读版
                cidArray.put("tocversion");
            }
            cidStr = cidArray.toString();
        } else {//已经有cid
            // cidArray stays null when the marker is already present or the stored cid fails to
            // parse as JSON. Both cases end at the null check below without writing. Example:
            // stored ["c1"] with company id c2 becomes ["c1","c2"], while company id c1 returns
            // early.
            JSONArray cidArray = null;
            try {
                if (LauncherActivity.VERSION_ENTERPRISE == JDReadApplicationLike.getInstance().getVersionStatus()) { //B端阅读版
                    if (JDReadApplicationLike.getInstance().getCompanInfoEntity() == null) {
                        return;//无此字段就不给写
                    }

                    String companyId = JDReadApplicationLike.getInstance().getCompanInfoEntity().companyId;
                    if (TextUtils.isEmpty(companyId)) {
                        return;
                    }
                    // The stored cid is parsed as a JSON array and its elements are compared with
                    // the company id. When the id is already present, cidArray stays null and the
                    // method returns without writing anything.
                    JSONArray storedArray = new JSONArray(cid);
                    if (!containsElement(storedArray, companyId)) {
                        cidArray = storedArray;
                        cidArray.put(JDReadApplicationLike.getInstance().getCompanInfoEntity().companyId);
                    }
                } else {//C端阅读版
                    // The consumer check is a substring test on the raw JSON text, so any element
                    // containing tocversion counts as present.
                    if (!cid.contains("tocversion")) {
                        cidArray = new JSONArray(cid);
                        cidArray.put("tocversion");
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if (cidArray == null) {
                return;
            }
            cidStr = cidArray.toString();
        }
        // A book missing from the database gets no cid update and no row update, but the card
        // binding below still runs.
        if (ebook != null) {
            ebook.setCid(cidStr);
            CommonDaoManager.getEbookDaoManager().insertOrUpdateEBook(ebook);
            // Only the first row with this id is updated.
            for (int i = 0; i < displayList.size(); i++) {
                if (ebookId == displayList.get(i).getEbookId()) {
                    displayList.get(i).setCid(cidStr);

                    // The refresh is posted to the list view, so notifyDataSetChanged runs on the
                    // UI thread about one second later, not on the thread that delivered the
                    // event.
                    listView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            adapter.notifyDataSetChanged();
                        }
                    }, 1000);
                    break;
                }
            }
        }
        // 没有过期时间时绑定在线卡，成功后打开图书
        if (TextUtils.isEmpty(event.getExpireTime())) {
            // The same id is passed as both ids of ReadCardUpdateEntity. A failed binding is
            // ignored.
            ReadCardUpdateManager.bindOnlineCard(new ReadCardUpdateEntity(ebookId, ebookId, false), new ReadCardUpdateManager.BindCallBack() {
                @Override
                public void success() {
                    // context must be an Activity here, or the cast throws.
                    OpenBookHelper.openEBook((Activity) context, new OpenBookInfo(ebookId), null);
                }

                @Override
                public void fail() {
                }
            });
        }

    }

    /**
     * Linear scan that compares each element's optString form with value; an empty array yields
     * false. Example: ["c1","c2"] with "c2" returns true at index 1.
     */
    private static boolean containsElement(JSONArray array, String value) {
        for (int i = 0; i < array.length(); i++) {
            if (value.equals(array.optString(i))) {
                return true;
            }
        }
        return false;
    }

    @Subscribe
    public void onEventMainThread(BaseEvent baseEvent) {
        // A failed URL check is handled like a download failure, status 7, with both sizes zero.
        // Events without a URL are dropped.
        if (baseEvent instanceof IDetectUrlFileFailedPost) {
            IDetectUrlFileFailedPost post = (IDetectUrlFileFailedPost) baseEvent;
            if (!TextUtils.isEmpty(post.getDownloadUrl())) {
                onDownloadStatusChanged(7, post.getDownloadUrl(), 0, 0);
            }
        }
    }

    /**
     * Maps each download callback to a status code for onDownloadStatusChanged, using the codes
     * listed above that method.
     */
    InterfFileDownloadStatusListener downloadStatusListener = new InterfFileDownloadStatusListener() {
        @Override
        public void onFileDownloadStatusWaiting(DownloadFileInfo downloadFileInfo) {
            onDownloadStatusChanged(1, downloadFileInfo.getUrl(), downloadFileInfo.getDownloadedSizeLong(), downloadFileInfo.getFileSize());
        }

        @Override
        public void onFileDownloadStatusPreparing(DownloadFileInfo downloadFileInfo) {
            onDownloadStatusChanged(2, downloadFileInfo.getUrl(), downloadFileInfo.getDownloadedSizeLong(), downloadFileInfo.getFileSize());
        }

        @Override
        public void onFileDownloadStatusPrepared(DownloadFileInfo downloadFileInfo) {
            onDownloadStatusChanged(3, downloadFileInfo.getUrl(), downloadFileInfo.getDownloadedSizeLong(), downloadFileInfo.getFileSize());
        }

        @Override
        public void onFileDownloadStatusDownloading(DownloadFileInfo downloadFileInfo, float downloadSpeed, long remainingTime) {
            onDownloadStatusChanged(4, downloadFileInfo.getUrl(), downloadFileInfo.getDownloadedSizeLong(), downloadFileInfo.getFileSize());
        }

        @Override
        public void onFileDownloadStatusPaused(DownloadFileInfo downloadFileInfo) {
            onDownloadStatusChanged(6, downloadFileInfo.getUrl(), downloadFileInfo.getDownloadedSizeLong(), downloadFileInfo.getFileSize());

        }

        @Override
        public void onFileDownloadStatusCompleted(DownloadFileInfo downloadFileInfo) {
            onDownloadStatusChanged(5, downloadFileInfo.getUrl(), downloadFileInfo.getDownloadedSizeLong(), downloadFileInfo.getFileSize());
        }

        @Override
        public void onFileDownloadStatusFailed(String url, DownloadFileInfo downloadFileInfo, OnFileDownloadStatusListener.FileDownloadStatusFailReason failReason) {
            // A failure may come without file info, so both sizes fall back to zero.
            onDownloadStatusChanged(7, url, downloadFileInfo != null ? downloadFileInfo.getDownloadedSizeLong() : 0, downloadFileInfo != null ? downloadFileInfo.getFileSize() : 0);
        }

        @Override
        public String getSingleMark() {
            // Returns this listener instance's hash code as a string.
            return "" + hashCode();
        }
    };

    // status: 1 等待, 2/3 准备, 4 下载中, 5 完成, 6 暂停, 7 失败
    private void onDownloadStatusChanged(int status, String url, long downloadedSize, long fileSize) {
        if (displayList.size() < 0) {
            return;
        }
        // Maps the download URL to a book id. URLs that yield 0 or less are ignored.
        long ebookId = CommonDaoManager.getEbookDaoManager().getEBookId(url);
        if (ebookId <= 0) {
            return;
        }
        Ebook temp = CommonDaoManager.getEbookDaoManager().getEBook(LoginUser.getpin(), ebookId);
        // Only books whose stored source is online_book are tracked on this page.
        if (temp == null || TextUtils.isEmpty(temp.getSource()) || !temp.getSource().equals("online_book")) {
            return;
        }

        // During a search the hidden normalList gets the same state, so the restored list is
        // current once search mode ends.
        if (isSearchMode && normalList != null && normalList.size() > 0) {
            for (int i = 0; i < normalList.size(); i++) {
                if (ebookId == normalList.get(i).getEbookId()) {
                    normalList.get(i).setDownloadProgress(downloadedSize);
                    normalList.get(i).setFileSize(fileSize);
                    normalList.get(i).setDownloadState(status);
                }
            }
        }

        // Only the first matching row is handled. The method returns after it even when no button
        // is found.
        for (int i = 0; i < displayList.size(); i++) {
            TeamReadEntity entity = displayList.get(i);
            if (entity != null && ebookId == entity.getEbookId()) {
                displayList.get(i).setDownloadProgress(downloadedSize);
                displayList.get(i).setFileSize(fileSize);
                displayList.get(i).setDownloadState(status);

                final TeamReadEntity entity1 = displayList.get(i);

                // The row's button is looked up by a tag equal to the boxed ebook id. When the row
                // is off screen no view matches, and only the entity fields change.
                Button readBtn = (Button) listView.findViewWithTag(ebookId);
                if (readBtn != null) {
                    if (1 == status) {
                        readBtn.setText("等待");
                        return;
                    }
                    if (2 == status) {
                        readBtn.setText("准备");
                        return;
                    }
                    if (3 == status) {
                        readBtn.setText("准备");
                        return;
                    }
                    if (4 == status) {
                        // 100 * downloadedSize / fileSize is evaluated in long arithmetic before
                        // the double conversion, so the percent is truncated. Example: 1,999 of
                        // 10,000 bytes gives 199,900 / 10,000 = 19, shown as 19%.
                        double percent = (100 * downloadedSize / fileSize * 1.0);
                        int percentInt = (int) percent;
                        if (adapter != null) {
                            // The adapter keeps this percent per book id until completion removes
                            // it.
                            adapter.putProgress(entity1.getEbookId(), percentInt);
                        }
                        readBtn.setText(percentInt + "%");
                        return;
                    }
                    if (6 == status) {
                        readBtn.setText("继续");
                        return;
                    }
                    if (5 == status) {
                        if (adapter != null) {
                            adapter.removeProgress(entity1.getEbookId());
                        }
                        readBtn.setText("阅读");
                        return;
                    }
                    // A failure shows an error toast and relabels the button for a retry.
                    if (7 == status) {
                        ToastUtil.showToast(context, context.getResources().getString(R.string.status_download_error));
                        readBtn.setText("重试");
                    }
                }
                return;
            }
        }
    }

    /**
     * Resets pageIndex to 1, which makes onStart clear the old rows when the next list reply
     * arrives.
     */
    private void loadFirstPage() {
        showLoadingState();
        pageIndex = 1;
        presenter.loadBookList(5, pageIndex, PAGE_SIZE);
    }

    /**
     * Binds the adapter to displayList and sets the tap, long-press, scroll-direction and
     * deleted-list handlers. It uses listView and deleteListButton, so it must run after
     * initViews.
     */
    private void initViewsAdapter() {
        adapter = new TeamReadAdapter(context, displayList);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                if (listView == null)
                    return;
                // 防止快速双击
                if (!clickChecker6.checkPassedClickInterval())
                    return;
                // List positions include header rows, so those are subtracted. Taps on headers or
                // past the data are ignored.
                int index = position - listView.getHeaderViewsCount();
                if (index >= 0 && index < displayList.size()) {
                    TeamReadEntity entity = displayList.get(index);
                    //跳转到详情页面
                    Intent intent = new Intent(context, BookDetailActivity.class);
                    intent.putExtra("bookId", entity.getEbookId());
                    context.startActivity(intent);
                    // The slide-in transition can only be applied when context is an Activity.
                    if (context instanceof Activity) {
                        Activity activity = (Activity) context;
                        activity.overridePendingTransition(R.anim.bottom_in, 0);
                    }
                }
            }
        });

        // 删除图书
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view,
                                           int position, long id) {
                if (listView != null) {
                    int index = position - listView.getHeaderViewsCount();
                    final TeamReadEntity entity = displayList.get(index);
                    AlertDialogBottom alert = new AlertDialogBottom(
                            context,
                            AlertDialogBottom.DELET_INFO,
                            context.getString(R.string.is_delete_this_book),
                            context.getString(R.string.delete_book_alert),
                            context.getString(R.string.cancel),
                            context.getString(R.string.delete),
                            new DialogClickListener() {

                                @Override
                                public void onClick(AlertDialogBase dialog,
                                                    int which) {
                                    if (which == 1) {
                                        // Only button index 1 requests the delete, with 0L as the
                                        // second id; any choice dismisses the dialog. The row is
                                        // not removed here: onProgress removes rows by id.
                                        presenter.deleteOrRecoveryBook("deleteOrRecoveryTobReadBook", entity.getEbookId(), 0L);
                                    }
                                    dialog.dismiss();
                                }
                            });
                    alert.show();
                }
                // Returning true consumes the long press, so the item click does not also fire.
                return true;
            }
        });
        //将底部删除操作栏加入记录滚动操作
        listView.setOnDirectionListener(new CustomListViewForScrollListen.OnDirectionListener() {
            @Override
            public void onDirection(boolean scrollDown) {
                // Each direction change cancels the pending animator run and reschedules it 100 ms
                // later, so a burst of scroll events collapses into one run.
                TeamReadBookFragment.this.scrollDown = scrollDown;
                listView.removeCallbacks(bottomMenuAnimator);
                listView.postDelayed(bottomMenuAnimator, 100);
            }
        });
        // 跳转到删除书籍页
        deleteListButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //防止快速双击
                if (!clickChecker6.checkPassedClickInterval())
                    return;
                Intent intent = new Intent(context, DeletedBookListActivity.class);
                intent.putExtra("deleteListType", "deletedTobReadBookList");
                // onActivityResult checks request code 4 and refreshes when the deleted-books
                // screen returns RESULT_OK.
                startActivityForResult(intent, 4);
            }
        });
    }

    public void refreshList() {
        // Pull-to-refresh restarts from the first page of whichever mode is active. A search
        // refresh always passes type 1 and keeps the current keyword.
        if (isSearchMode) {
            pageCount = 1;
            presenter.searchBookList(5, 1, keyword,
                    pageCount, PAGE_SIZE);
        } else {
            pageIndex = 1;
            presenter.loadBookList(5, pageIndex, PAGE_SIZE);
        }
    }

    public void loadMore() {
        // List mode continues while isLoadingMore is set, search mode while hasMore is set. When
        // nothing more remains, the spinner is just stopped.
        if ((!isSearchMode && isLoadingMore)
                || (isSearchMode && hasMore)) {
            if (isSearchMode) {
                presenter.searchBookList(5, 1,
                        keyword, pageCount, PAGE_SIZE);
            } else {
                presenter.loadBookList(5, pageIndex, PAGE_SIZE);
            }
        } else {
            resetLoadState();
        }
    }

    public void searchBooks(String keyword, int type) {
        // While isEmpty is false, the call is reposted through handler every 500 ms. A call
        // arriving while a request is pending is dropped. type 0 marks a refreshing search:
        // searchBooks("abc", 0) sets isRefreshing, so the first reply updates the activity's
        // bubble counts.
        if (isEmpty) {
            if (!requestPending) {
                showLoadingState();
                isSearchMode = true;
                requestPending = true;

                this.keyword = keyword;
                pageCount = 1;
                isRefreshing = (type == 0);

                presenter.searchBookList(5, type, keyword,
                        pageCount, PAGE_SIZE);
            }
        } else {
            Message msg = Message.obtain();
            msg.what = 0;
            msg.arg1 = type;
            msg.obj = keyword;
            handler.sendMessageDelayed(msg, 500);
        }
    }

    /**
     * Leaves search mode. It clears search state, restores displayList from normalList and hides
     * the overlay. It does nothing when not searching or when detached, and it reposts itself
     * every 500 ms while isEmpty is false.
     */
    public void applySearchResults() {
        if (!isSearchMode || context == null) {
            return;
        }
        if (isEmpty) {
            isSearchMode = false;
            requestPending = false;
            resetLoadState();

            pageCount = 1;
            queryList.clear();
            displayList.clear();
            displayList.addAll(normalList);
            if (emptyLayout.getVisibility() == View.VISIBLE) {
                emptyLayout.setVisibility(View.GONE);
            }

            adapter.notifyDataSetChanged();

            // Example: a search started before any list page loaded leaves normalList empty, so
            // page 1 is fetched now.
            if (displayList.size() == 0) {
                loadFirstPage();
            }
        } else {
            handler.sendEmptyMessageDelayed(1, 500);
        }
    }

    /**
     * Covers the list with the loading view and starts the gif, which resetLoadState later
     * recycles.
     */
    public void showLoadingState() {
        emptyLayout.setVisibility(View.VISIBLE);
        loadingLayout.setVisibility(View.VISIBLE);
        loadFailLayout.setVisibility(View.GONE);
        ImageLoader.loadGifResId(loadingImage, R.drawable.loading_gif, CommonImageConfig.getGifDefaultDisplayOptions(), null);
    }

    @Override
    public void onStart(String result) {
        resetLoadState();
        if (context == null || isSearchMode) {
            return;
        }

        if (emptyLayout.getVisibility() == View.VISIBLE) {
            emptyLayout.setVisibility(View.GONE);
        }

        TeamReadEbook readEbook = GsonUtils.fromJson(result, TeamReadEbook.class);
        if (readEbook == null || readEbook.code != 0) {
            onComplete();
        } else {
            // Page 1 replaces everything, so both lists are cleared before appending.
            if (pageIndex == 1) {
                displayList.clear();
                normalList.clear();
                emptyLayout.setVisibility(View.GONE);
            }
            appendPage(readEbook);
        }
    }

    private void appendPage(TeamReadEbook readEbook) {
        List<TeamReadEntity> pageBookList = readEbook.resultList;
        // A first page with fewer than 10 rows forces the bottom menu to show, through the same
        // 100 ms debounce the scroll listener uses.
        if (1 == pageIndex && pageBookList.size() < 10) {
            this.scrollDown = true;
            listView.removeCallbacks(bottomMenuAnimator);
            listView.postDelayed(bottomMenuAnimator, 100);
        }
        if (pageBookList.size() == 0 && pageIndex == 1) {
            showEmptyState();
        } else {
            // pageIndex now names the next page to request. Example: with totalPage 3, page 3
            // arriving makes pageIndex 4, which is greater than 3, so isLoadingMore turns false
            // and loadMore stops.
            pageIndex++;
            if (pageIndex > readEbook.totalPage) {
                isLoadingMore = false;
                enableLoadMore(false);
            } else {
                isLoadingMore = true;
                enableLoadMore(true);
            }
            if (pageBookList.size() > 0) {
                normalList.addAll(fillDownloadStates(pageBookList));
                displayList.clear();
                displayList.addAll(normalList);
                // This amount check runs after the page check and overrides its enableLoadMore
                // call. Example: amount 20 with 20 rows held disables load more, though
                // isLoadingMore may still be true.
                if(displayList.size() >= readEbook.amount){
                    enableLoadMore(false);
                }else{
                    enableLoadMore(true);
                }
                adapter.notifyDataSetChanged();
                // isLoading is set by onActivityResult. The first page loaded after that, which
                // leaves pageIndex at 2, scrolls the list back to the top.
                if (pageIndex == 2 && isLoading) {
                    isLoading = false;
                    listView.smoothScrollToPosition(0);
                }
            }
        }
    }

    /**
     * Overwrites each entity's download state, progress, url and cid with the local Ebook row for
     * the logged-in user, in place, and returns the same list. Books with no local row keep the
     * server values. A null state or progress becomes 0, a null url becomes an empty string, and
     * cid is copied as is.
     */
    private List<TeamReadEntity> fillDownloadStates(List<TeamReadEntity> entities) {
        for (int i = 0; i < entities.size(); i++) {
            TeamReadEntity entity = entities.get(i);
            Ebook temp = CommonDaoManager.getEbookDaoManager().getEBookByEbookId(entity.getEbookId(), JDReadApplicationLike.getInstance().getLoginUserPin());
            if (temp == null) {
                continue;
            } else {
                if (temp.getBookState() != null) {
                    entities.get(i).setDownloadState(temp.getBookState());
                } else {
                    entities.get(i).setDownloadState(0);
                }
                if (temp.getProgress() != null) {
                    entities.get(i).setDownloadProgress(temp.getProgress());
                } else {
                    entities.get(i).setDownloadProgress(0L);
                }
                if (temp.getUrl() != null) {
                    entities.get(i).setDownloadUrl(temp.getUrl());
                } else {
                    entities.get(i).setDownloadUrl("");
                }
                entities.get(i).setCid(temp.getCid());
            }
        }
        return entities;
    }

    @Override
    public void onError(String result) {
        resetLoadState();
        if (!isSearchMode) {
            return;
        }
        if (emptyLayout.getVisibility() == View.VISIBLE) {
            emptyLayout.setVisibility(View.GONE);
        }

        TeamReadEbook readEbook = GsonUtils.fromJson(result, TeamReadEbook.class);
        if (readEbook == null || readEbook.code != 0) {
            onComplete();
        } else {
            if (pageCount == 1) {
                // Only the first page of a refreshing search updates the bubble counts.
                // isRefreshing comes from searchBooks with type 0, and getActivity() must be an
                // AddBookActivity for the cast.
                if (isRefreshing) {
                    if (readEbook.bubbleCount != null) {
                        ((AddBookActivity) getActivity()).updateBubbles(readEbook.bubbleCount);
                    }
                }
                // The adapter is notified right after clearing, so stale rows disappear even if
                // the page turns out empty.
                displayList.clear();
                queryList.clear();
                adapter.notifyDataSetChanged();
                emptyLayout.setVisibility(View.GONE);
            }
            appendSearchPage(readEbook);
        }
    }

    private void appendSearchPage(TeamReadEbook readEbook) {
        if(context == null) return;
        List<TeamReadEntity> pageBookList = readEbook.resultList;

        // An empty first page shows the empty state with load more off. An empty later page only
        // advances pageCount and updates hasMore.
        if (pageBookList.size() == 0 && pageCount == 1) {
            enableLoadMore(false);
            showEmptyState();
        } else {
            enableRefresh(true);
            // Same next-page bookkeeping as appendPage, applied to pageCount and hasMore, followed
            // by the same amount override.
            pageCount++;
            if (pageCount > readEbook.totalPage) {
                hasMore = false;
                enableLoadMore(false);
            } else {
                enableLoadMore(true);
                hasMore = true;
            }

            if (pageBookList != null && pageBookList.size() > 0) {
                queryList.addAll(fillDownloadStates(pageBookList));
                displayList.clear();
                displayList.addAll(queryList);
                if (displayList.size() >= readEbook.amount) {
                    enableLoadMore(false);
                } else {
                    enableLoadMore(true);
                }
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onProgress(String result, long edocumentId, long normalId) {
        if (!TextUtils.isEmpty(result)) {
            try {
                JSONObject jObj = new JSONObject(result);
                if (0 == jObj.getInt("code")) {
                    if (isSearchMode) {
                        // In search mode displayList mirrors queryList, so the same index i is
                        // removed from both. normalList is searched separately because its
                        // positions differ.
                        for (int i = 0; i < queryList.size(); i++) {
                            if (queryList.get(i).getEbookId() == edocumentId) {
                                queryList.remove(i);
                                for (int j = 0; j < normalList.size(); j++) {
                                    if (normalList.get(j).getEbookId() == edocumentId) {
                                        normalList.remove(j);
                                        break;
                                    }
                                }
                                displayList.remove(i);
                                adapter.notifyDataSetChanged();
                                EventBus.getDefault().post(new DeleteBookShelfBookEvent(edocumentId, -1L));
                                break;
                            }
                        }
                    } else {
                        for (int i = 0; i < normalList.size(); i++) {
                            if (normalList.get(i).getEbookId() == edocumentId) {
                                // Outside search mode displayList mirrors normalList, so index i
                                // is valid in both.
                                normalList.remove(i);
                                displayList.remove(i);
                                adapter.notifyDataSetChanged();
                                EventBus.getDefault().post(new DeleteBookShelfBookEvent(edocumentId, -1L));
                                break;
                            }
                        }
                    }

                    // An emptied list fetches page 1 again when more pages exist, and otherwise
                    // shows the empty state. The success toast appears even when no row matched
                    // the id.
                    if (displayList.size() == 0) {
                        emptyLayout.setVisibility(View.VISIBLE);
                        if ((!isSearchMode && isLoadingMore)
                                || (isSearchMode && hasMore)) {
                            if (isSearchMode) {
                                pageCount = 1;
                                presenter.searchBookList(5, 1,
                                        keyword, pageCount, PAGE_SIZE);
                            } else {
                                pageIndex = 1;
                                presenter.loadBookList(5, pageIndex, PAGE_SIZE);
                            }
                        } else {
                            showEmptyState();
                        }
                    }
                    ToastUtil.showToastWithContext(context,
                            getString(R.string.delete_book_success),
                            Toast.LENGTH_SHORT);

                } else {
                    ToastUtil.showToastWithContext(context,
                            getString(R.string.delete_book_fail),
                            Toast.LENGTH_SHORT);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                ToastUtil.showToastWithContext(context,
                        getString(R.string.book_load_error),
                        Toast.LENGTH_SHORT);
            }
        } else {
            ToastUtil.showToastWithContext(context,
                    getString(R.string.book_load_error),
                    Toast.LENGTH_SHORT);
        }
    }

    @Override
    public void onComplete() {
        // Failure handling. On a first page the overlay shows the network-error picture, and
        // tapping it retries that page. On later pages only a toast appears, and the loaded rows
        // stay.
        resetLoadState();
        if ((!isSearchMode && pageIndex == 1)
                || (isSearchMode && pageCount == 1)) {
            emptyLayout.setVisibility(View.VISIBLE);
            loadingLayout.setVisibility(View.GONE);
            loadFailLayout.setVisibility(View.VISIBLE);
            emptyImage.setImageResource(R.mipmap.pic_internet_error);
            alertText.setText(context.getString(R.string.load_fail_alert));
            emptyButton.setVisibility(View.GONE);
            emptyImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //防止快速双击
                    if (!clickChecker6.checkPassedClickInterval())
                        return;
                    if (!isSearchMode) {
                        loadFirstPage();
                    } else {
                        showLoadingState();
                        requestPending = true;
                        // A search retry resends the same keyword and current pageCount, with type
                        // 0 again if the failed search was a refreshing one.
                        presenter.searchBookList(5, isRefreshing ? 0 : 1,
                                keyword, pageCount, PAGE_SIZE);
                    }
                }
            });
        } else {
            ToastUtil.showToastWithContext(context,
                    context.getString(R.string.server_busy),
                    Toast.LENGTH_SHORT);
        }
    }

    /**
     * Shows the no-books overlay and the bottom menu. The image gets an empty click listener, so
     * the retry set by onComplete no longer fires. In search mode the button reads
     * to_bookstore_search in every build. In list mode it reads to_bookstore in the consumer build
     * and to_readingroom otherwise, and a tap calls gotoBookStore.
     */
    private void showEmptyState() {
        //显示底部菜单
        this.scrollDown = true;
        listView.removeCallbacks(bottomMenuAnimator);
        listView.postDelayed(bottomMenuAnimator, 100);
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

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK for request 4, from the deleted-books screen, shows the refresh spinner.
        // It also sets isLoading, so appendPage scrolls to the top once page 1 arrives.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 4) {
                isLoading = true;
                showRefreshing(true);
            }
        }
    }

    private void resetLoadState() {
        // Called at the start of each reply handler. It clears requestPending so a new search may
        // start, stops the swipe spinner and recycles the loading gif; it does nothing when
        // detached.
        if(context == null) return;
        requestPending = false;
        stopRefreshLoad();
        ImageLoader.recycle(loadingImage);
    }

    private void stopRefreshLoad() {
        // Stops at most one spinner per call, and load-more takes precedence over refresh.
        if (swipeLayout != null && swipeLayout.isLoadingMore()) {
            swipeLayout.setLoadingMore(false);
        } else if (swipeLayout != null && swipeLayout.isRefreshing()) {
            swipeLayout.setRefreshing(false);
        }
    }

    //底部菜单滚动事件
    boolean scrollDown = false;
    /**
     * scrollDown is the state asked for, where true means show the menu. bottomMenuShown is the
     * state reached, which changes only when an animation ends.
     */
    boolean bottomMenuShown = false;
    /**
     * Animates the bottom menu toward the state that scrollDown asks for. It acts only when that
     * state differs from bottomMenuShown and bottomMenu has no running animation. Hidden
     * means translated down by menuHeight; shown means translation 0. While showing, the swipe
     * layout's bottom padding grows by as much as the menu rises. For example, with menuHeight 132
     * px at interpolatedTime 0.5, the translation is 66 and the padding is 66.
     */
    Runnable bottomMenuAnimator = new Runnable() {
        @Override
        public void run() {
            // The last two conditions together mean scrollDown differs from bottomMenuShown. A
            // request made while an animation runs is dropped, until a later direction change or
            // page load posts the runnable again.
            if (bottomMenu.getAnimation() == null
                    && (scrollDown || bottomMenuShown)
                    && (!scrollDown || !bottomMenuShown)) {
                Animation ani = new Animation() {
                    @Override
                    protected void applyTransformation(float interpolatedTime, Transformation t) {
                        if (!scrollDown) {
                            bottomMenu.setTranslationY(interpolatedTime * menuHeight);
                        } else {
                            int padding = (int) ((1 - interpolatedTime) * menuHeight);
                            bottomMenu.setTranslationY(padding);
                            swipeLayout.setPadding(0, 0, 0, menuHeight - padding);
                        }
                    }

                    @Override
                    public boolean willChangeBounds() {
                        return true;
                    }
                };
                ani.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        // Clearing the animation lets the next run start, and the translation is
                        // pinned so the menu ends exactly at 0 or at menuHeight.
                        bottomMenu.setAnimation(null);
                        if (!scrollDown) {
                            bottomMenu.setTranslationY(menuHeight);
                            bottomMenuShown = false;
                        } else {
                            bottomMenu.setTranslationY(0);
                            bottomMenuShown = true;
                        }
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }
                });
                ani.setDuration(300);
                bottomMenu.setAnimation(ani);
                bottomMenu.startAnimation(ani);
                // When hiding, the list's bottom padding drops to 0 at once instead of shrinking
                // with the menu.
                if (!scrollDown) {
                    swipeLayout.setPadding(0, 0, 0, 0);
                }
            }
        }
    };
    /**
     * Swipe-layout callbacks attached in initViews. They delegate to loadMore and refreshList.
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
}
