/*
 * Searches the signed-in user's local bookshelf (ebooks and documents read from the local
 * database) by keyword, lists the matches, and keeps each row's download state up to date.
 * performSearch is the entry point. While the view is not yet created it defers itself through
 * messageHandler. Once the view exists it records the keyword and tab, and setSearchMode prepares
 * that page. Tab 0 wires the history and list listeners in initData, while tabs 1 and 2 query the
 * database and rebuild shelfEntities through refreshBookList. shelfEntities is the one list shared
 * by the adapter, the item click handler and the download listener; that listener is registered in
 * onAttach and removed in onDetach.
 */
package com.weltetia.app.reader.search.fragment;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weltetia.app.reader.LauncherActivity;
import com.weltetia.app.reader.R;
import com.weltetia.app.reader.download.BookOpener;
import com.weltetia.app.reader.download.DownloadResponseListener;
import com.weltetia.app.reader.application.JDReadApplicationLike;
import com.weltetia.app.reader.bookcart.BookPayHelper;
import com.weltetia.app.reader.bookcart.pay.OnlinePayActivity;
import com.weltetia.app.reader.bookshelf.AddBookActivity;
import com.weltetia.app.reader.bookshelf.BookShelfFragment;
import com.weltetia.app.reader.bookshelf.BookShelfItemAction;
import com.weltetia.app.reader.entity.bookshelf.BookShelfBookEntity;
import com.weltetia.app.reader.personcenter.LoginGuard;
import com.weltetia.app.reader.personcenter.oldchangdu.LocalBook;
import com.weltetia.app.reader.search.adapter.SearchBookShelfAdapter;
import com.weltetia.app.reader.search.adapter.SearchHistoryAdapter;
import com.weltetia.app.reader.search.callback.ThinkSearchView;
import com.weltetia.app.reader.utils.CheckClickWithTimeImpl;
import com.weltetia.app.reader.utils.ICheckClickWithTime;
import com.weltetia.app.reader.utils.open_book_util.OpenBookHelper;
import com.weltetia.app.reader.utils.open_book_util.OpenBookInfo;
import com.weltetia.app.reader.view.bookshelf.DownLoadingView;
import com.weltetia.sdk.jdreader.common.BookShelf;
import com.weltetia.sdk.jdreader.common.Document;
import com.weltetia.sdk.jdreader.common.Ebook;
import com.weltetia.sdk.jdreader.common.Progress;
import com.weltetia.sdk.jdreader.common.activities.PublicBenefitActivities.service.PublicBenefitSwitchIntentServiceManage;
import com.weltetia.sdk.jdreader.common.activities.PublicBenefitActivities.utils.PublicBenefitSwitchCacheManage;
import com.weltetia.sdk.jdreader.common.base.db.dao_manager.CommonDaoManager;
import com.weltetia.sdk.jdreader.common.base.db.dao_manager.EbookDaoManager;
import com.weltetia.sdk.jdreader.common.base.filedownloader.core.FileDownloadManagerUtils;
import com.weltetia.sdk.jdreader.common.base.filedownloader.core.interf.InterfFileDownloadStatusListener;
import com.weltetia.sdk.jdreader.common.base.filedownloader.entity.DownloadFileParametersImpl;
import com.weltetia.sdk.jdreader.common.base.utils.AppStatisticsManager;
import com.weltetia.sdk.jdreader.common.base.utils.SharedPreferences.SharedPreferencesUtils;
import com.weltetia.sdk.jdreader.common.base.utils.dialog.DialogManager;
import com.weltetia.sdk.jdreader.common.entity.PublicBenefitActivitiesEntity;
import com.weltetia.sdk.jdreader.common.entity.event_bus_event.BookShelfUpdateDataEvent;
import com.weltetia.sdk.jdreader.common.login.LoginActivity;
import com.weltetia.sdk.jdreader.common.login.LoginUser;
import com.weltetia.sdk.jdreader.common.utils.FileManagerUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.wlf.filedownloader.DownloadFileInfo;
import org.wlf.filedownloader.listener.OnFileDownloadStatusListener;
import org.wlf.filedownloader.util.CollectionUtil;

/**
 * Implements ThinkSearchView so results flow back through showThinkBooks and showThinkShelf.
 * Fields used here but not declared, such as tabIndex, keyword, activity, rootView, swipeLayout
 * and the history views, belong to SearchBaseFragment.
 */
public class SearchBookShelfFragment extends SearchBaseFragment implements ThinkSearchView{

    /**
     * Raw keyword matches from the ebook table. initAdapters and refreshData replace this list
     * wholesale, and refreshBookList flattens it into shelfEntities.
     */
    private List<Ebook> ebooks = new ArrayList<Ebook>();
    private List<Document> documents = new ArrayList<Document>();
    /**
     * Created in initData with search type 0. initAdapters switches it to type 1 and refreshData
     * switches it back to 0.
     */
    private SearchBookShelfAdapter searchAdapter;
    /**
     * Only ever mutated in place (clear, add, addAll) and never reassigned. The instance passed to
     * the adapter constructor therefore stays the one the click handler, refreshBookList and
     * updateDownloadStatus all read and write.
     */
    private List<BookShelfBookEntity> shelfEntities = new ArrayList<BookShelfBookEntity>();
    /**
     * When true, refreshBookList keeps only rows whose decoded source is online_book.
     * checkFluentLayout toggles it and every setSearchMode call resets it to false.
     */
    private boolean selectMode = false;
    /**
     * Preferences key for this fragment's search history; it is passed to loadHistory, saveHistory
     * and historyKey(...).
     */
    private String historyKey = null;

    /**
     * Turns each download callback into a numeric state for updateDownloadStatus: waiting 1,
     * preparing 2, prepared 3, downloading 4, completed 5, paused 6, failed 7. The click handler
     * and the row repaint compare getDownloadState against these same values.
     */
    InterfFileDownloadStatusListener downloadStatusListener = new InterfFileDownloadStatusListener() {
        @Override
        public void onFileDownloadStatusWaiting(DownloadFileInfo downloadFileInfo) {
            updateDownloadStatus(1, downloadFileInfo.getUrl(), downloadFileInfo.getDownloadedSizeLong(), downloadFileInfo.getFileSize());
        }

        @Override
        public void onFileDownloadStatusPreparing(DownloadFileInfo downloadFileInfo) {
            updateDownloadStatus(2, downloadFileInfo.getUrl(), downloadFileInfo.getDownloadedSizeLong(), downloadFileInfo.getFileSize());
        }

        @Override
        public void onFileDownloadStatusPrepared(DownloadFileInfo downloadFileInfo) {
            updateDownloadStatus(3, downloadFileInfo.getUrl(), downloadFileInfo.getDownloadedSizeLong(), downloadFileInfo.getFileSize());
        }

        @Override
        public void onFileDownloadStatusDownloading(DownloadFileInfo downloadFileInfo, float downloadSpeed, long remainingTime) {
            updateDownloadStatus(4, downloadFileInfo.getUrl(), downloadFileInfo.getDownloadedSizeLong(), downloadFileInfo.getFileSize());
        }

        @Override
        public void onFileDownloadStatusPaused(DownloadFileInfo downloadFileInfo) {
            updateDownloadStatus(6, downloadFileInfo.getUrl(), downloadFileInfo.getDownloadedSizeLong(), downloadFileInfo.getFileSize());
        }

        @Override
        public void onFileDownloadStatusCompleted(DownloadFileInfo downloadFileInfo) {
            updateDownloadStatus(5, downloadFileInfo.getUrl(), downloadFileInfo.getDownloadedSizeLong(), downloadFileInfo.getFileSize());
        }

        @Override
        public void onFileDownloadStatusFailed(String url, DownloadFileInfo downloadFileInfo, OnFileDownloadStatusListener.FileDownloadStatusFailReason failReason) {

            // A failure can arrive without file info. In that case there is no URL to match a row
            // against, so no row changes.
            if (downloadFileInfo != null) {
                updateDownloadStatus(7, downloadFileInfo.getUrl(), downloadFileInfo.getDownloadedSizeLong(), downloadFileInfo.getFileSize());
            }
        }

        @Override
        public String getSingleMark() {
            // Identifies this listener by its identity hash code, rendered as a string.
            return this.hashCode() + "";
        }
    };

    /**
     * Throttles taps. Every click path below returns early when checkPassedClickInterval fails, so
     * a quick double tap opens, pays or navigates only once.
     */
    private ICheckClickWithTime clickChecker = new CheckClickWithTimeImpl();

    public SearchBookShelfFragment() {
        super();

        // Fixed before any history call can run, because initListeners and setSearchMode read it.
        historyKey = "bookshelf_history";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        // Makes the selection toggle row visible; its click listener is attached later in
        // initData.
        checkFluentLayout.setVisibility(View.VISIBLE);

        return rootView;
    }

    /**
     * No paging. Results come from a single local query, and initData turns load-more off.
     */
    @Override
    public void loadMore() {

    }

    /**
     * 搜索指定关键字
     * @param keyword
     * @param index
     */
    public void performSearch(String keyword, int index) {
        // Repeating the same keyword on the same tab does nothing. Example: with tabIndex 1 and
        // keyword "abc", performSearch("abc", 1) returns at once, while performSearch("abc", 2)
        // carries on.
        if (!(SearchBookShelfFragment.this.tabIndex == index && SearchBookShelfFragment.this.keyword.equals(keyword))) {
            // Before the view exists, the request is packed into message what=0 and retried 500 ms
            // later through messageHandler, repeating until viewCreated is true. keyword and
            // tabIndex are left unchanged meanwhile, so the retry still passes the check above.
            if (!this.viewCreated) {
                Message m = Message.obtain();
                m.what = 0;
                m.arg1 = index;
                m.obj = keyword;
                this.messageHandler.sendMessageDelayed(m, 500);
            }
            else {
                // The keyword is stored before setSearchMode runs, so mode 2 saves the new keyword
                // to history rather than the previous one.
                this.keyword = keyword;

                tabIndex = index;

                setSearchMode(index);

                // 设置界面
                switch (index) {
                    // Tab 0 shows history and wires the listeners. Tab 1 shows the result list and
                    // hides the suggestion list before querying. Tab 2 only queries.
                    case 0:
                        initData();
                        break;
                    case 1:
                        if (null != swipeLayout)
                            swipeLayout.setVisibility(View.VISIBLE);
                        thinkListView.setVisibility(View.GONE);
                        initAdapters();
                        break;
                    case 2:
                        initAdapters();
                        break;
                }
            }
        }
    }

    /**
     * Prepares the page for a tab. It stores the tab, resets selection to off with the unchecked
     * icon, then empties the rows for mode 1 or records the keyword in history for mode 2.
     */
    private void setSearchMode(int mode) {
        tabIndex = mode;

        showPage(mode);

        selectMode = false;

        if (null != selectFluentImage)
            this.selectFluentImage.setImageResource(R.mipmap.select_nor);

        // The fluent row and the selection image are guarded against null, as the view may not be
        // built yet.
        if (null != fluentRelativeLayout) {
            if (mode == 1) {
                // clear the data source
                if (null != shelfEntities
                        && shelfEntities.size() > 0)
                    shelfEntities.clear();

                if (null != searchAdapter) {
                    searchAdapter.notifyDataSetChanged();
                }
                fluentRelativeLayout.setVisibility(View.VISIBLE);
            } else if (mode == 2){
                // Tab 2 is a confirmed search, so the keyword is added to history. The row delete
                // path passes true instead.
                saveHistory(this.keyword, false, historyKey);
                fluentRelativeLayout.setVisibility(View.VISIBLE);
            } else {
                fluentRelativeLayout.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void initData() {
        // Load-more stays off because results are never paged.
        if (swipeLayout != null) {
            swipeLayout.setLoadMoreEnabled(false);
        }

        // A tap branches on the row's download state. State 5 (completed) opens the book unless
        // the file is flagged bad; every other state is handed to BookOpener.openBookById.
        swipeTarget.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (!clickChecker.checkPassedClickInterval())
                    return;

                // Ignores a position outside the current rows, since the list may have been
                // rebuilt since the row was drawn.
                if (position < 0 || position >= shelfEntities.size())
                    return;

                final BookShelfBookEntity itemData = shelfEntities.get(position);

                // 5 is the value onFileDownloadStatusCompleted reports and is also copied from the
                // stored book state.
                if (5 == itemData.getDownloadState()) {
                    // 下载完成
                    if (1 == itemData.getFileState()) {
                        // 数据错误，重新下载
                        Ebook ebook = CommonDaoManager.getEbookDaoManager()
                                .getEBook(JDReadApplicationLike.getInstance().getLoginUserPin(), itemData.getEbookId());

                        // File state 1 marks bad data. The stored record is reset to file state 1,
                        // book state 104 and progress 0, and its files are deleted, before the
                        // book is reopened below.
                        if (null != ebook) {
                            ebook.setFileState(1);
                            ebook.setBookState(104);
                            ebook.setProgress(0l);
                            CommonDaoManager.getEbookDaoManager().insertOrUpdateEBook(ebook);
                        }
                        // Without a URL the download entry cannot be addressed, so the downloaded
                        // files are left in place.
                        if (!TextUtils.isEmpty(itemData.getDownloadUrl())) {
                            try {
                                FileDownloadManagerUtils.deleteFile(new DownloadFileParametersImpl(itemData.getDownloadUrl()));
                                //删除文件时，要删除整个文件夹。
                                String bookPath = itemData.getBookPath();
                                // Removes the whole folder that holds the book. Example: bookPath
                                // /data/books/123/book.epub gives folderPath /data/books/123. A
                                // path without a slash makes substring throw; the exception is
                                // printed and the reopen still runs.
                                String folderPath = bookPath.substring(0, bookPath.lastIndexOf("/"));
                                FileManagerUtils.deleteDirectory(folderPath);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        // Reopens by ebook id with the row's download type. It runs even when no
                        // stored record was found.
                        BookOpener.openBookById(activity, itemData.getEbookId(), itemData.getEbookDownloadType(), new DownloadResponseListener());
                    } else {
                        // Public-benefit books are checked against the cached activity switch
                        // before opening. Any exception in this check is printed, and the tap then
                        // falls through to the normal open path.
                        if (getActivity()!=null && itemData!=null){
                            try {
                                if (itemData.getEbookDownloadType().equals("public_benefit_activities")){
                                    PublicBenefitActivitiesEntity.DataBean publicBenefitActivitiesEntity = PublicBenefitSwitchCacheManage.getPublicBenefitSwitchCache();
                                    // Activity status 2 blocks reading. The dialog offers delete
                                    // on the positive button or buy on the negative one, and the
                                    // return skips opening the book.
                                    if (publicBenefitActivitiesEntity.getActivityStatus() == 2){
                                        DialogManager.showCommonDialog(getActivity(), "公益捐赠活动已结束","您已无法打开阅读此书\n感谢您对活动的支持！","删除此书","购买此书", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                switch (which){
                                                    case DialogInterface.BUTTON_POSITIVE:
                                                        // Deletes the row's book and posts
                                                        // BookShelfUpdateDataEvent on the default EventBus
                                                        // so its subscribers can reload.
                                                        BookShelfItemAction.deleteBook3(itemData,itemData.getId());
                                                        EventBus.getDefault().post(new BookShelfUpdateDataEvent());
                                                        break;
                                                    case DialogInterface.BUTTON_NEGATIVE:
                                                        // The buy path stops at the first failing gate: the
                                                        // click throttle, then the network check, then the
                                                        // login check with request code 1. A true result
                                                        // from either LoginGuard call ends it before paying.
                                                        if (!clickChecker.checkPassedClickInterval()) {
                                                            return;
                                                        }
                                                        if (LoginGuard.checkNetwork(getActivity())) {
                                                            return;
                                                        }
                                                        if(LoginGuard.checkLoginForResult(getActivity(), 1)){
                                                            return;
                                                        }
                                                        if (JDReadApplicationLike.getInstance().getVersionStatus() == LauncherActivity.VERSION_ENTERPRISE) {
                                                            AppStatisticsManager.onEvent(getActivity(),R.string.sta_tob_event_bookdetail_buybook);
                                                        } else {
                                                            AppStatisticsManager.onEvent(getActivity(),R.string.sta_toc_event_bookdetail_buybook);
                                                        }
                                                        // payidList is a static field on OnlinePayActivity.
                                                        // It is made to hold exactly this book's id, as a
                                                        // string, before BookPayHelper.pay is called.
                                                        if (OnlinePayActivity.payidList == null) {
                                                            OnlinePayActivity.payidList = new ArrayList<String>();
                                                        } else {
                                                            OnlinePayActivity.payidList.clear();
                                                        }
                                                        OnlinePayActivity.payidList.add(itemData.getEbookId() + "");
                                                        BookPayHelper.pay(getActivity(), null);
                                                        break;
                                                }
                                                // Runs for any button that reaches the end of the
                                                // switch. The early returns above skip it, so the
                                                // dialog stays open in those cases.
                                                dialog.dismiss();
                                            }
                                        });
                                        return;
                                    }
                                    // With status 1 and no remaining free time, a request coded
                                    // 1001 carrying the login state is sent to the switch service.
                                    // The dialog then offers acknowledge or buy, and the return
                                    // again skips opening.
                                    if (publicBenefitActivitiesEntity.getRemainingTime() <= 0 && publicBenefitActivitiesEntity.getActivityStatus() == 1){
                                        PublicBenefitSwitchIntentServiceManage.sendPublicBenefitSwitchIntentService(1001, JDReadApplicationLike.getInstance().isLogin());
                                        DialogManager.showCommonDialog(getActivity(), "免费阅读时长不足","您的免费阅读时长已用完，每天1小时，别忘记领取哦~","我知道了", "购买此书", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                switch (which){
                                                    // Only the negative (buy) button acts. The positive
                                                    // one just falls through to dismiss.
                                                    case DialogInterface.BUTTON_NEGATIVE:
                                                        if (!clickChecker.checkPassedClickInterval()) {
                                                            return;
                                                        }
                                                        if (LoginGuard.checkNetwork(getActivity())) {
                                                            return;
                                                        }
                                                        if(LoginGuard.checkLoginForResult(getActivity(), 1)){
                                                            return;
                                                        }
                                                        if (JDReadApplicationLike.getInstance().getVersionStatus() == LauncherActivity.VERSION_ENTERPRISE) {
                                                            AppStatisticsManager.onEvent(getActivity(),R.string.sta_tob_event_bookdetail_buybook);
                                                        } else {
                                                            AppStatisticsManager.onEvent(getActivity(),R.string.sta_toc_event_bookdetail_buybook);
                                                        }
                                                        if (OnlinePayActivity.payidList == null) {
                                                            OnlinePayActivity.payidList = new ArrayList<String>();
                                                        } else {
                                                            OnlinePayActivity.payidList.clear();
                                                        }
                                                        OnlinePayActivity.payidList.add(itemData.getEbookId() + "");
                                                        BookPayHelper.pay(getActivity(), null);
                                                        break;
                                                }
                                                dialog.dismiss();
                                            }
                                        });
                                        return;
                                    }
                                }
                            }catch (Exception e){
                                e.printStackTrace();
                            }
                        }
                        // 打开图书
                        if(BookShelfFragment.getEBookAnimationUtils() != null) {
                            // The row's cover view, when found, is passed to OpenBookHelper;
                            // otherwise null is passed in its place.
                            View view1 = view.findViewById(R.id.mBookCover);
                            if (view1 != null) {
                                // The row type picks the opener. ebook and nettext use the ebook
                                // id, and document uses the document id. Any other type is not
                                // opened.
                                if (itemData.getEbookType().equals("ebook")) {
                                    OpenBookHelper.openEBook(activity,new OpenBookInfo(itemData.getEbookId()),view1);
                                } else if (itemData.getEbookType().equals("document")) {
                                    OpenBookHelper.openDocument(activity,new OpenBookInfo(itemData.getDocumentId()),view1);
                                } else if ("nettext".equals(itemData.getEbookType())) {
                                    OpenBookHelper.openNetText(activity,itemData.getEbookId(),view1);
                                }
                            } else {
                                if (itemData.getEbookType().equals("ebook")) {
                                    OpenBookHelper.openEBook(activity, new OpenBookInfo(itemData.getEbookId()),null);
                                } else if (itemData.getEbookType().equals("document")) {
                                    OpenBookHelper.openDocument(activity, new OpenBookInfo(itemData.getDocumentId()),null);
                                } else if ("nettext".equals(itemData.getEbookType())) {
                                    OpenBookHelper.openNetText(activity, itemData.getEbookId(), null);
                                }
                            }
                        }
                    }
                } else {
                    // The book is not yet completed. A bad-data flag still resets the stored
                    // record, but here files are deleted only when that record exists, unlike the
                    // completed branch.
                    if (1 == itemData.getFileState()) {
                        // 数据错误，重新下载
                        Ebook ebook = CommonDaoManager.getEbookDaoManager()
                                .getEBook(JDReadApplicationLike.getInstance().getLoginUserPin(), itemData.getEbookId());

                        if (null != ebook) {
                            ebook.setFileState(1);
                            ebook.setBookState(104);
                            ebook.setProgress(0l);
                            CommonDaoManager.getEbookDaoManager().insertOrUpdateEBook(ebook);
                            if (!TextUtils.isEmpty(itemData.getDownloadUrl())) {
                                try {
                                    FileDownloadManagerUtils.deleteFile(new DownloadFileParametersImpl(itemData.getDownloadUrl()));
                                    //删除文件时，要删除整个文件夹。
                                    String bookPath = itemData.getBookPath();
                                    // Same folder removal as above: the path is cut at its last
                                    // slash, and a failure is printed rather than thrown.
                                    String folderPath = bookPath.substring(0, bookPath.lastIndexOf("/"));
                                    FileManagerUtils.deleteDirectory(folderPath);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                    // Every row that is not completed ends here, whether or not it was reset.
                    BookOpener.openBookById(activity, itemData.getEbookId(), itemData.getEbookDownloadType(), new DownloadResponseListener());
                }
            }
        });

        // initData always lands on tab 0, showing history with the result and suggestion lists
        // hidden.
        this.tabIndex = 0;

        historyScroll.setVisibility(View.VISIBLE);

        if (null != swipeLayout)
            swipeLayout.setVisibility(View.GONE);
        thinkListView.setVisibility(View.GONE);
        // Built only on the first call, so repeated initData calls keep one history adapter and
        // one set of row listeners.
        if(historyAdapter==null){
            historyAdapter = new SearchHistoryAdapter(activity, searchHistory, new SearchHistoryAdapter.DeleteClickListener() {
                @Override
                public void deleteClick(int position) {
                    // A row's delete icon removes that entry; true selects removal, as opposed to
                    // the add made in setSearchMode.
                    saveHistory(searchHistory.get(position), true, historyKey);
                }
            });
            historyListView.setAdapter(historyAdapter);
            historyListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // 点击搜索历史
                    activity.setPendingSubmit(true);
                    // Flags the host for a pending submit, then passes it the tapped history entry
                    // as the keyword.
                    activity.setKeyword(searchHistory.get(position));
                }
            });
        }

        // Removes the stored history for this key, empties the in-memory list and hides the
        // history block.
        deleteHistoryLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 确认删除搜索历史
                SharedPreferencesUtils.getInstance().remove(activity, historyKey(historyKey));
                searchHistory.clear();
                historyLayout.setVisibility(View.GONE);
            }
        });

        checkFluentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Turning selection off calls setSearchMode(2), which resets the icon and saves
                // history, then re-queries. Turning it on only swaps the icon and re-queries, so
                // refreshBookList applies the online_book filter.
                if (selectMode) {
                    selectMode = false;
                    selectFluentImage.setImageResource(R.mipmap.select_nor);
                    setSearchMode(2);
                    initAdapters();
                } else {
                    selectMode = true;
                    selectFluentImage.setImageResource(R.mipmap.select);
                    initAdapters();
                }
            }
        });

        /* 我的图书适配器 */
        searchAdapter = new SearchBookShelfAdapter(activity, shelfEntities, 0);
        // The same adapter, created with type 0, backs both the result list and the suggestion
        // list.
        swipeTarget.setAdapter(searchAdapter);
        thinkListView.setAdapter(searchAdapter);

        // History is loaded after the listeners above are set.
        initListeners();
    }

    @Override
    public void initListeners() {
        // Reloads the stored history for this key into the shared list, then calls saveHistory
        // with a null keyword.
        searchHistory = loadHistory(historyKey);
        saveHistory(null, false, historyKey);

        // 4 is the same error type that showThinkBooks sets whenever results are found.
        emptyLayout.setErrorType(4);
    }

    @Override
    public void initAdapters() {
        // Type 1 is used for these search results; refreshData uses 0. Only the type changes here,
        // and the rows are refreshed later by refreshBookList.
        if (null == searchAdapter)
            searchAdapter = new SearchBookShelfAdapter(activity, shelfEntities, 1);
        else
            searchAdapter.setSearchType(1);

        // Ebook matches are scoped to the signed-in user's pin, while documents are matched by
        // keyword alone.
        ebooks = CommonDaoManager.getEbookDaoManager()
                .getEBookByKeyword(JDReadApplicationLike.getInstance().getLoginUserPin(), keyword);
        if (null != ebooks && ebooks.size() > 0) {

        }
        documents = CommonDaoManager.getDocumentDaoManager().getDocumentByKeyword(keyword);

        // showThinkBooks reads neither argument; it works from the ebooks and documents fields
        // just set.
        showThinkBooks("", keyword);
    }

    @Override
    public void refreshData() {
        // Runs the same query as initAdapters but with adapter type 0, and routes through
        // showThinkShelf, which acts only on tab 1.
        if (null == searchAdapter)
            searchAdapter = new SearchBookShelfAdapter(activity, shelfEntities, 0);
        else
            searchAdapter.setSearchType(0);

        ebooks = CommonDaoManager.getEbookDaoManager()
                .getEBookByKeyword(JDReadApplicationLike.getInstance().getLoginUserPin(), keyword);

        documents = CommonDaoManager.getDocumentDaoManager().getDocumentByKeyword(keyword);

        showThinkShelf("", keyword);

        // If the empty view is showing, it is switched to type 4, as the results path does.
        if (emptyLayout.getVisibility() == View.VISIBLE)
            emptyLayout.setErrorType(4);
    }

    @Override
    public void clearData() {

    }

    @Override
    public void showThinkBooks(String jsonData, String keyword) {

        // clear swipe status
        stopLoadMore();

        // Tab 0 is the history page, so results are ignored there. They are also ignored once the
        // fragment has no activity.
        if (this.tabIndex != 0) {
            if (null != activity) {
                // A hit in either table counts. The selection filter in refreshBookList may still
                // leave zero rows.
                if ((null != ebooks && ebooks.size() > 0) || (null != documents && documents.size() > 0)) {
                    refreshBookList();
                    emptyLayout.setErrorType(4);
                } else {
                    showStoreEmpty();
                }
            }
        }
    }

    /**
     * Rebuilds shelfEntities in place in this order: ebook rows, then document rows, then the
     * optional online-only filter, the count, and a tab 2 placeholder. Rows whose book is on no
     * shelf are dropped by the add helpers.
     */
    private void refreshBookList () {
        shelfEntities.clear();

        if (null != ebooks && ebooks.size() > 0) {
            for (int i = 0; i < ebooks.size(); i++) {
                addEbookEntity(i);
            }
        }

        if (null != documents && documents.size() > 0) {
            for (int i = 0; i < documents.size(); i++) {
                addDocumentEntity(i);
            }
        }

        if (selectMode) {
            List<BookShelfBookEntity> temp = new ArrayList<>();
            for (int i = 0; i < shelfEntities.size(); i++) {
                BookShelfBookEntity item = shelfEntities.get(i);
                String edtBookSource;
                // Sources may be stored encrypted. Those are decoded with the ebook id and the
                // user pin, using an empty pin when none is set, before the comparison.
                if (LocalBook.alreadyEncrypt(item.getEbookDownloadType())) {
                    edtBookSource = EbookDaoManager.desBookSource(item.getEbookDownloadType(),
                            item.getEbookId(), TextUtils.isEmpty(LoginUser.getpin())?"":LoginUser.getpin());
                }
                else {
                    edtBookSource = item.getEbookDownloadType();
                }

                // Only online_book sources survive selection mode. Example: three rows with
                // sources online_book, local and online_book leave two.
                if (!TextUtils.isEmpty(edtBookSource) && "online_book".equals(edtBookSource)) {
                    temp.add(item);
                }

            }
            shelfEntities.clear();
            shelfEntities.addAll(temp);
        }
        // 设置结果集数据
        if (this.tabIndex != 0) {
            // The count shown is taken before the placeholder below is added, so the placeholder
            // is never counted.
            setResultCount(shelfEntities.size());
        }

        //在当前图书中搜索时没有搜到书的时候，返回一个特殊的数据，统一按照图书处理，以便在和直接搜索一致的页面上显示
        if (tabIndex == 2 && CollectionUtil.isEmpty(shelfEntities)) {
            // The placeholder carries id -1 and no other data, which sets it apart from real rows.
            BookShelfBookEntity searchHistoryEntienty = new BookShelfBookEntity();
            searchHistoryEntienty.setId(-1L);
            shelfEntities.add(searchHistoryEntienty);
        }

        // The adapter is notified once, after every edit to shelfEntities is done.
        searchAdapter.notifyDataSetChanged();
    }

    /**
     * Builds a document row and adds it only if a shelf entry references this document id;
     * otherwise the row is dropped.
     */
    private void addDocumentEntity(int i) {
        BookShelfBookEntity entity = new BookShelfBookEntity();
        Document document = documents.get(i);
        entity.setDocumentId(document.getId());
        entity.setEbookCover(document.getCoverPath());
        entity.setEbookAuthor(document.getAuthor());
        // A null size or null book state defaults to 0.
        entity.setEbookSize(document.getSize() != null ? document.getSize() : 0l);
        entity.setEbookType("document");

        // 添加下载状态
        int state = document.getBookState() != null ? document.getBookState() : 0;
        entity.setDownloadState(state);

        // 阅读进度
        Progress progress = CommonDaoManager.getProgressDaoManager().getDocumentReadProgress(JDReadApplicationLike.getInstance().getLoginUserPin(),
                document.getId());

        // The stored percent is scaled by 100. Example: a stored 0.25 becomes 25.
        float f = progress.getPercent() * 100;
        entity.setReadProgressPercentage(f);
        entity.setChangeTime(progress.getUpdateTime() != null ? progress.getUpdateTime() : 0);
        // When the progress has no update time, the document's last reading time is used instead,
        // with 0 in the ebook-id slot as in the note count call below.
        if (entity.getChangeTime() <= 0) {
            entity.setChangeTime(CommonDaoManager.getReadingDataDaoManager().getBookReadingLastTime(0, document.getId()));
        }

        // 设置名称
        entity.setEbookName(document.getBookName());

        // 设置笔记数量
        int noteNum = CommonDaoManager.getEbookNoteDaoManager()
                .listEbookNoteNum(JDReadApplicationLike.getInstance().getLoginUserPin(), 0, document.getId());
        entity.setNoteNum(noteNum);

        if (document.getFileState() != null) {
            // 添加文件解压状态
            entity.setFileState(document.getFileState());
        }

        // 遍历书架
        List<BookShelf> shelfList = CommonDaoManager.getBookShelfDaoManage()
                .getBookShelfList(JDReadApplicationLike.getInstance().getLoginUserPin());
        // The first shelf that matches overrides the change time set above, and a negative
        // progress forces it to 0.
        for (BookShelf shelf: shelfList) {
            if (null != shelf.getDocumentId() && shelf.getDocumentId().equals(document.getId())) {
                entity.setChangeTime(shelf.getChangeTime() != null ? shelf.getChangeTime() : 0);
                if (f < 0)
                    entity.setChangeTime(0l);
                shelfEntities.add(entity);
                break;
            }
        }
    }

    private void addEbookEntity(int i) {
        BookShelfBookEntity entity = new BookShelfBookEntity();
        Ebook book = ebooks.get(i);
        entity.setEbookId(book.getBookId());
        entity.setEbookCover(book.getSmallImageUrl());
        entity.setEbookSize(book.getSize());
        // Format 4 becomes nettext, which the click handler opens through openNetText.
        if (book.getFormat() != null && 4 == book.getFormat()) {
            // 在线文本的特殊处理
            entity.setEbookType("nettext");
        } else {
            entity.setEbookType("ebook");
        }
        // The stored book state is copied straight in as the download state that the click handler
        // and the row repaint compare.
        entity.setDownloadState(book.getBookState());
        // 阅读进度
        Progress progress = CommonDaoManager.getProgressDaoManager()
                .getEbookReadProgress(JDReadApplicationLike.getInstance().getLoginUserPin(), book.getBookId());
        float f = progress.getPercent() * 100;
        entity.setReadProgressPercentage(f);
        entity.setEbookName(book.getBookName());
        entity.setEbookAuthor(book.getAuthor());


        int noteNum = CommonDaoManager.getEbookNoteDaoManager()
                .listEbookNoteNum(JDReadApplicationLike.getInstance().getLoginUserPin(), book.getBookId(), 0);
        entity.setNoteNum(noteNum);
        // The source is copied as stored, possibly encrypted. refreshBookList decodes it only for
        // the selection filter, while the click handler compares it directly to
        // public_benefit_activities.
        entity.setEbookDownloadType(book.getSource());
        if (book.getFileState() != null) {
            // 添加文件解压状态
            entity.setFileState(book.getFileState());
        }

        List<BookShelf> shelfList = CommonDaoManager.getBookShelfDaoManage()
                .getBookShelfList(JDReadApplicationLike.getInstance().getLoginUserPin());
        for (BookShelf shelf: shelfList) {
            // Matches on the ebook's row id (getId), not on its book id.
            if (null != shelf.getEbookRowId() && shelf.getEbookRowId().equals(book.getId())) {
                entity.setChangeTime(shelf.getChangeTime() != null ? shelf.getChangeTime() : 0);
                shelfEntities.add(entity);
                break;
            }
        }
    }

    @Override
    public void showStoreEmpty() {
        // The empty state shows a count of 0 and sets both the button and the image to
        // addBookClickListener.
        if (this.tabIndex != 0) {
            if (null != activity) {
                setResultCount(0);
                emptyLayout.setErrorType(3);
                emptyLayout.setErrorImagAndMsg(R.mipmap.lackofbooks, "没有找到喜欢的图书？去“我的图书“搜搜吧？");
                emptyLayout.setButtonInfo("搜索“我的图书”", addBookClickListener);
                emptyLayout.setErrorImageOnClickListener(addBookClickListener);
            }
        }
    }

    private void setResultCount (int count) {
        this.bookNumText.setText(String.valueOf(count));
    }

    View.OnClickListener addBookClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // 添加图书
            if (!clickChecker.checkPassedClickInterval())
                return;

            // A user who is not logged in is sent to LoginActivity instead of AddBookActivity,
            // with the same extras: type 0 and the current keyword.
            Class<?> c = AddBookActivity.class;
            if (!JDReadApplicationLike.getInstance().isLogin()) {
                c = LoginActivity.class;
            }

            Intent intent = new Intent(getActivity(), c);

            intent.putExtra("type", 0);
            intent.putExtra("keyword", keyword);

            startActivity(intent);
        }
    };

    @Override
    public void showThinkShelf(String jsonData, String keyword) {
        // Acts only on tab 1, and results whose keyword differs from the current one are dropped.
        if (this.tabIndex == 1 && null != activity) {
            // 判断数据关键字是否一致
            if (!keyword.equals(this.keyword)) {
                return;
            } else {
                if ((null != ebooks && ebooks.size() > 0) || (null != documents && documents.size() > 0)) {
                    refreshBookList();
                } else {
                    showThinkShelfEmpty();
                }
            }
        }
    }

    @Override
    public void showThinkShelfEmpty() {
        if (this.tabIndex == 1 && null == activity) {
        }
    }

    @Override
    public void showThinkKeywords(String jsonData) {
        if (this.tabIndex == 0 && null == activity) {
        }
    }

    @Override
    public void showThinkError() {
        if (this.tabIndex == 0 && null == activity) {
        }
    }

    private void stopLoadMore() {
        // Clears a load-more indicator that is still showing before results are displayed.
        if (null != swipeLayout && swipeLayout.isLoadingMore()) {
            swipeLayout.setLoadingMore(false);
        }
    }

    /**
     * new Handler() binds to the looper of the thread that creates the fragment. Only message 0,
     * the deferred performSearch, is handled.
     */
    private Handler messageHandler = new Handler()
    {
        public void handleMessage(android.os.Message msg)
        {
            switch (msg.what)
            {
                case 0:
                    // obj carries the keyword and arg1 the tab index, as packed in performSearch.
                    String value = msg.obj.toString();
                    int index = msg.arg1;

                    performSearch(value, index);
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Registered for as long as the fragment is attached, so download events can update rows;
        // onDetach removes this same instance.
        FileDownloadManagerUtils.resigerDownloadListerCustom(downloadStatusListener);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        FileDownloadManagerUtils.unresigerDownloadListerCustom(downloadStatusListener);
    }

    /**
     * Looks up the ebook id for the URL and finds the first row with that id. It stores the
     * downloaded size, total size and state, repaints that row's view if one is on screen, and
     * returns.
     */
    private void updateDownloadStatus(int status, String url, long downloadSize, long totalSize) {
        if (shelfEntities.size() >= 0) {
            //更新下载进度
            long ebookid =CommonDaoManager.getEbookDaoManager().getEBookId(url);
            for (int i = 0; i < shelfEntities.size(); i++) {
                BookShelfBookEntity bookShelfBookEntity = shelfEntities.get(i);
                if (bookShelfBookEntity != null && ebookid == bookShelfBookEntity.getEbookId()) {
                    shelfEntities.get(i).setDownloadProgress(downloadSize);
                    shelfEntities.get(i).setEbookSize(totalSize);
                    shelfEntities.get(i).setDownloadState(status);
                    BookShelfBookEntity bookEntity = shelfEntities.get(i);

                    // Rows are looked up by a tag of the ebook id, or the document id when the
                    // ebook id is not positive. A row with no view found only has its data
                    // updated.
                    View view = swipeTarget.findViewWithTag(bookEntity.getEbookId() > 0 ? bookEntity.getEbookId() : bookEntity.getDocumentId());
                    if (view != null) {
                        TextView tv = (TextView)view.findViewById(R.id.book_status);
                        RelativeLayout layout =  (RelativeLayout)view.findViewById(R.id.mEbookUpdateLayout);
                        DownLoadingView downLoadingView = (DownLoadingView) view.findViewById(R.id.mDownLoadingView);
                        if (tv != null && layout != null && downLoadingView != null) {
                            // Completed hides the progress layout and shows the unread label.
                            // States 1 to 4 show progress with a waiting, preparing or downloading
                            // label, and 6 shows it as paused.
                            if (5 == bookEntity.getDownloadState()) {
                                layout.setVisibility(View.GONE);
                                tv.setText(activity.getResources().getString(R.string.status_noread));
                            } else if (1 == bookEntity.getDownloadState() ||
                                    2 == bookEntity.getDownloadState() ||
                                    3 == bookEntity.getDownloadState() ||
                                    4 == bookEntity.getDownloadState()) {
                                layout.setVisibility(View.VISIBLE);
                                // Whole-number percent from long division, or 0 when the total is
                                // not positive. Example: 3,000,000 of 12,000,000 bytes gives 25.
                                int downloadProgress = (int) ((bookEntity.getEbookSize()) > 0 ? (bookEntity.getDownloadProgress() * 100 / bookEntity.getEbookSize()) * 1.0 : 0);
                                downLoadingView.setDownloadStatus(DownLoadingView.Status.downloading, downloadProgress);
                                switch (bookEntity.getDownloadState()) {
                                    case 1:
                                        tv.setText(activity.getResources().getString(R.string.status_waiting));
                                        break;
                                    case 2:
                                    case 3:
                                        tv.setText(activity.getResources().getString(R.string.status_preparing));
                                        break;
                                    default:
                                        tv.setText(activity.getResources().getString(R.string.status_downloading));
                                        break;
                                }
                            } else if (6 == bookEntity.getDownloadState()) {
                                layout.setVisibility(View.VISIBLE);
                                int downloadProgress = (int) ((bookEntity.getEbookSize()) > 0 ? (bookEntity.getDownloadProgress() * 100 / bookEntity.getEbookSize()) * 1.0 : 0);
                                downLoadingView.setDownloadStatus(DownLoadingView.Status.pause, downloadProgress);
                                tv.setText(activity.getResources().getString(R.string.status_paused));
                            }

                            // State 7 changes only the label and leaves the layout and progress as
                            // they were.
                            if (7 == bookEntity.getDownloadState()) {
                                tv.setText(activity.getResources().getString(R.string.status_download_error));
                            }
                        }
                    }
                    return;
                }
            }
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // Page statistics start when the tab becomes visible and end when it is hidden, using the
        // tob key when the version status is VERSION_ENTERPRISE and the toc key otherwise.
        if(isVisibleToUser) {
            if(JDReadApplicationLike.getInstance().getVersionStatus()==LauncherActivity.VERSION_ENTERPRISE){
                AppStatisticsManager.onPageStart(getActivity(), R.string.sta_tob_searchbookshelf);
            } else {
                AppStatisticsManager.onPageStart(getActivity(), R.string.sta_toc_searchbookshelf);
            }
        } else {
            if(JDReadApplicationLike.getInstance().getVersionStatus()==LauncherActivity.VERSION_ENTERPRISE){
                AppStatisticsManager.onPageEnd(getActivity(), R.string.sta_tob_searchbookshelf);
            } else {
                AppStatisticsManager.onPageEnd(getActivity(), R.string.sta_toc_searchbookshelf);
            }
        }
    }
}
