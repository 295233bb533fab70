/*
 * Shows one category of deleted bookshelf entries, chosen by a string extra, as a paged list and
 * lets the user restore them. onCreate reads the type, sets the title and asks the
 * DownloadPresenter for page 1. The presenter's raw JSON reply arrives in onFailure, where it is
 * parsed per type, appended to a typed source list and mirrored as JDEBook rows in bookList, which
 * the adapter displays. Restores start in onItemAction, from the adapter or a DeleteBookEvent, and
 * finish in onProgress or onActivityResult, which drop the row by id. The typed list and bookList
 * must stay index-aligned, and resultChanged tells the caller on exit that something was restored.
 */
package com.weltetia.app.reader.bookshelf;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewCompat;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.aspsine.swipetoloadlayout.OnLoadMoreListener;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.weltetia.app.reader.R;
import com.weltetia.app.reader.bookshelf.adapter.EBookAdapter;
import com.weltetia.app.reader.bookshelf.presenter.DownloadPresenter;
import com.weltetia.app.reader.bookshelf.presenter.DownloadPresenterImpl;
import com.weltetia.app.reader.bookshelf.view.BookShelfDownloadListener;
import com.weltetia.app.reader.bookstore.BookDetailActivity;
import com.weltetia.app.reader.entity.bookshelf.BorrowBook;
import com.weltetia.app.reader.entity.bookshelf.ChangDuEntity;
import com.weltetia.app.reader.entity.bookshelf.ChangduEbook;
import com.weltetia.app.reader.entity.bookshelf.CloudBook;
import com.weltetia.app.reader.entity.bookshelf.JDBorrowBookEntity;
import com.weltetia.app.reader.entity.bookshelf.JDCloudEBook;
import com.weltetia.app.reader.entity.bookshelf.TeamReadEbook;
import com.weltetia.app.reader.entity.bookshelf.TeamReadEntity;
import com.weltetia.app.reader.utils.CheckClickWithTimeImpl;
import com.weltetia.app.reader.utils.ICheckClickWithTime;
import com.weltetia.sdk.jdreader.common.base.base.BaseActivityWithTopBar;
import com.weltetia.sdk.jdreader.common.base.utils.GsonUtils;
import com.weltetia.sdk.jdreader.common.base.utils.ToastUtil;
import com.weltetia.sdk.jdreader.common.base.view.EmptyLayout;
import com.weltetia.sdk.jdreader.common.entity.BuyedEbook;
import com.weltetia.sdk.jdreader.common.entity.JDEBook;
import com.weltetia.sdk.jdreader.common.entity.event_bus_event.BaseEvent;
import com.weltetia.sdk.jdreader.common.entity.event_bus_event.DeleteBookEvent;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as both the adapter's ItemClickListener and the presenter's BookShelfDownloadListener; most
 * of the work branches on deleteListType, which is set only in onCreate.
 */
public class DeletedBookListActivity extends BaseActivityWithTopBar implements EBookAdapter.ItemClickListener, BookShelfDownloadListener {
    /**
     * Request code for BookDetailActivity; onActivityResult only acts on this code together with
     * RESULT_OK.
     */
    public static final int REQUEST_CODE_DETAIL = 1;

    public static final String HAS_RESUME_KEY = "hasResume";
    /**
     * Intent extra holding one of the five DELETED_* values below; it picks the title, the kind of
     * page request and which typed list backs the rows.
     */
    public static final String DELETE_LIST_TYPE_KEY = "deleteListType";

    /**
     * List-type values, passed to the presenter as the page request kind and matched in every type
     * switch in this class.
     */
    public static final String DELETED_BUYED_BOOK_LIST = "deletedBuyedBookList";
    public static final String DELETED_READ_BOOK_LIST = "deletedReadBookList";
    public static final String DELETED_TOB_READ_BOOK_LIST = "deletedTobReadBookList";
    public static final String DELETED_BORROW_LIST = "deletedBorrowList";
    public static final String DELETED_CLOUD_BOOK_LIST = "deletedCloudBookList";


    /**
     * Operation kinds passed to presenter.resumeDownload, one per list type, to restore an entry.
     */
    public static final String DELETE_OR_RECOVERY_BUYED_BOOK = "deleteOrRecoveryBuyedBook";
    public static final String DELETE_OR_RECOVERY_READ_BOOK = "deleteOrRecoveryReadBook";
    public static final String DELETE_OR_RECOVERY_TOB_READ_BOOK = "deleteOrRecoveryTobReadBook";
    public static final String DELETE_OR_RECOVERY_BORROW_BOOK = "deleteOrRecoveryBorrowBook";
    public static final String DELETE_OR_RECOVERY_CLOUD_BOOK = "deleteOrRecoveryCloudBook";

    private EmptyLayout emptyLayout;
    /**
     * Assigned only in onCreate; if the extra is absent or empty, no presenter is created and no
     * request is ever made.
     */
    private String deleteListType;
    private DownloadPresenter presenter;
    private String titleText;
    /**
     * Set once any restore succeeds; the back key and the top-bar left button then return
     * RESULT_OK so the caller can refresh.
     */
    private boolean resultChanged;

    /**
     * Next page to request, starting at 1; updatePageState increments it after each successful
     * page, so after page 1 loads it holds 2.
     */
    private int currentPage = 1;
    private int pageSize = 20;
    /**
     * Server-reported count of deleted entries, shown in the title; decremented locally on each
     * restore.
     */
    private int totalCount = 0;

    /**
     * True while a restore request is outstanding; it blocks a second restore and makes onFinish
     * report a restore failure instead of a load failure.
     */
    private boolean resuming = false;
    /**
     * Display rows, shared with the adapter by reference, so changes here only show after
     * notifyDataSetChanged. For every type except purchased books, row i mirrors entry i of the
     * matching typed list below.
     */
    private List<JDEBook> bookList = new ArrayList<>();
    /**
     * Typed source lists, only one of which is used per list type; they hold the ids needed for
     * the detail page and restore calls.
     */
    private List<JDBorrowBookEntity> borrowList = new ArrayList<>();
    private List<ChangDuEntity> changduList = new ArrayList<>();
    private List<TeamReadEntity> teamReadList = new ArrayList<>();
    private List<JDCloudEBook> cloudBookList = new ArrayList<>();

    private EBookAdapter adapter;

    protected SwipeToLoadLayout swipeLayout;

    private ListView listView;
    /**
     * Item taps are ignored unless this reports that the click interval has passed, so rapid taps
     * open the detail page only once.
     */
    ICheckClickWithTime clickChecker = new CheckClickWithTimeImpl();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_deleted_books);
        // Registers only if not already registered; onDestroy unregisters. While registered,
        // DeleteBookEvent posts can trigger restores.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // Views and the adapter must exist before requestPage, since its responses write into
        // them.
        initViews();
        if (null != getIntent()) {
            deleteListType = getIntent().getStringExtra(DELETE_LIST_TYPE_KEY);
            if (!TextUtils.isEmpty(deleteListType)) {
                setTitleByType();
                presenter = new DownloadPresenterImpl(this);
                requestPage();
            }
        }
    }

    /**
     * Tracks visibility so that the restore success toast is skipped while the activity is paused.
     */
    private boolean paused = false;

    @Override
    protected void onResume() {
        paused = false;
        super.onResume();
    }

    @Override
    protected void onPause() {
        paused = true;
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Maps the list type to a title string; an unknown type leaves titleText null, and
     * refreshTitle then leaves the top bar unchanged.
     */
    private void setTitleByType() {
        switch (deleteListType) {
            case DELETED_BUYED_BOOK_LIST:
                titleText = getString(R.string.buy_delete_title);
                break;
            case DELETED_READ_BOOK_LIST:
                titleText = getString(R.string.fluent_delete_title);
                break;
            case DELETED_TOB_READ_BOOK_LIST:
                titleText = getString(R.string.teamread_delete_title);
                break;
            case DELETED_BORROW_LIST:
                titleText = getString(R.string.borrow_delete_title);
                break;
            case DELETED_CLOUD_BOOK_LIST:
                titleText = getString(R.string.cloud_delete_title);
                break;

        }
        // Shows the title with a count of 0 until the first page reports the real amount.
        refreshTitle();
    }


    private void initViews() {
        listView = (ListView) findViewById(R.id.swipe_target);
        emptyLayout = (EmptyLayout) findViewById(R.id.empty_layout);
        swipeLayout = (SwipeToLoadLayout) findViewById(R.id.swipeToLoadLayout);
        // Only load-more is used: pull-to-refresh is off, and loading more goes through
        // loadMoreListener.
        swipeLayout.setRefreshEnabled(false);
        swipeLayout.setOnLoadMoreListener(loadMoreListener);
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Enters the load-more state once scrolling stops at the true bottom: the last
                // item is visible and the list cannot scroll further down.
                if (scrollState == SCROLL_STATE_IDLE && view.getLastVisiblePosition() == view.getCount() - 1 && !ViewCompat.canScrollVertically(view, 1)) {
                    swipeLayout.setLoadingMore(true);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                if (!clickChecker.checkPassedClickInterval())
                    return;
                long bookId = -1;
                // Converts the list position into a data index by removing header rows.
                position = position - listView.getHeaderViewsCount();
                // Each type reads its id from its own typed list, while purchased books use
                // bookList directly; the cloud branch sets no id, so tapping a cloud row opens
                // nothing.
                if (deleteListType.equals(DELETED_BUYED_BOOK_LIST)) {
                    if (position < 0 && position >= bookList.size()) {
                        return;
                    }
                    JDEBook book = bookList.get(position);
                    // A purchased book whose pass flag is false is treated as off the shelf: a
                    // toast is shown and no detail page opens.
                    if (!book.pass) {
                        ToastUtil.showToastWithContext(DeletedBookListActivity.this,
                                getResources().getString(R.string.book_offtheshelf),
                                Toast.LENGTH_SHORT);
                        return;
                    }
                    if (null != book) {
                        bookId = book.getBookId();
                    }
                } else if (deleteListType.equals(DELETED_READ_BOOK_LIST)) {
                    if (position < 0 && position >= changduList.size()) {
                        return;
                    }
                    ChangDuEntity changDuEntity = changduList.get(position);
                    if (null != changDuEntity) {
                        bookId = changDuEntity.getItemId();
                    }
                } else if (deleteListType.equals(DELETED_TOB_READ_BOOK_LIST)) {
                    if (position < 0 && position >= teamReadList.size()) {
                        return;
                    }
                    TeamReadEntity teamReadEntity = teamReadList.get(position);
                    if (null != teamReadEntity) {
                        bookId = teamReadEntity.getItemId();
                    }
                } else if (deleteListType.equals(DELETED_BORROW_LIST)) {
                    if (position < 0 && position >= borrowList.size()) {
                        return;
                    }
                    JDBorrowBookEntity borrowBookEntity = borrowList.get(position);
                    if (null != borrowBookEntity) {
                        bookId = borrowBookEntity.getEbookId();
                    }
                } else if (deleteListType.equals(DELETED_CLOUD_BOOK_LIST)) {

                }

                // A value of -1 means no id was found. Otherwise the detail page opens with a flag
                // marking that it came from the deleted list, and its result returns through
                // onActivityResult.
                if (-1 != bookId) {
                    Intent intent = new Intent(DeletedBookListActivity.this, BookDetailActivity.class);
                    intent.putExtra("bookId", bookId);
                    intent.putExtra("formDeleteList", true);
                    startActivityForResult(intent, REQUEST_CODE_DETAIL);
                    overridePendingTransition(R.anim.bottom_in, 0);
                }
            }
        });
        // The adapter holds bookList itself, so the parse and remove methods change the same list
        // it draws from.
        adapter = new EBookAdapter(this, bookList, this);
        listView.setAdapter(adapter);
    }

    /**
     * Requests currentPage of the current type; the reply comes back through the
     * BookShelfDownloadListener callbacks.
     */
    private void requestPage() {
        presenter.downloadFile(deleteListType, currentPage, pageSize);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Reacts only to the first back event, not to key repeats, and reports the restore flag to
        // the caller before finishing.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            if (resultChanged) {
                setResult(RESULT_OK, new Intent());
            }
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onLeftMenuClick() {
        if (resultChanged) {
            setResult(RESULT_OK, new Intent());
        }
        finish();
    }

    // Handles the response of a page request for the current list type
    @Override
    public void onFailure(String result) {
        // Resets the empty layout and ends any load-more spinner before parsing, so each path
        // below starts from a cleared screen.
        emptyLayout.setErrorType(4);
        stopRefreshing();
        // Routes the raw JSON to the parser for the current type. Each parser checks for code 0,
        // advances the page, updates the count and appends rows.
        if (this.deleteListType.equals(DELETED_BUYED_BOOK_LIST)) {
            parseBuyedBooks(result);
        } else if (this.deleteListType.equals(DELETED_READ_BOOK_LIST)) {
            parseChangduBooks(result);
        } else if (this.deleteListType.equals(DELETED_TOB_READ_BOOK_LIST)) {
            parseTeamReadBooks(result);
        } else if (this.deleteListType.equals(DELETED_BORROW_LIST)) {
            parseBorrowBooks(result);
        } else if (this.deleteListType.equals(DELETED_CLOUD_BOOK_LIST)) {
            parseCloudBooks(result);

        }

    }

    /**
     * Cloud rows get only a name, an image and a size, and no book id; restores for this type go
     * by the cloud entry's id instead.
     */
    private void parseCloudBooks(String result) {
        CloudBook cloudBook = GsonUtils.fromJson(result, CloudBook.class);
        // A null parse or a non-zero code goes to onFinish, which, when no restore is pending,
        // shows the retry layout on page 1 or a network toast on later pages.
        if (cloudBook == null || cloudBook.code != 0) {
            onFinish();
            return;
        }
        updatePageState(cloudBook.totalPage);
        totalCount = cloudBook.amount;
        refreshTitle();
        List<JDCloudEBook> cloudEBooks = cloudBook.getResultList();
        // An empty or missing result list switches the layout to the empty state, whatever rows
        // are already loaded.
        if (cloudEBooks != null && cloudEBooks.size() > 0) {
            // Appending to both lists in the same order keeps cloudBookList[i] matched with
            // bookList[i], which removeDeletedBook relies on.
            cloudBookList.addAll(cloudEBooks);
            List<JDEBook> resultList = new ArrayList<JDEBook>();
            for (JDCloudEBook jdCloudEBook : cloudEBooks) {
                JDEBook jdeBook = new JDEBook();
                jdeBook.name = jdCloudEBook.getName();
                jdeBook.imgUrl = jdCloudEBook.getImageUrl();
                jdeBook.size = jdCloudEBook.getSize();
                resultList.add(jdeBook);
            }
            bookList.addAll(resultList);
            adapter.notifyDataSetChanged();
        } else {
            showEmptyState();
        }

    }

    /**
     * Same flow as the cloud parser, but rows also carry the author and the item id, and
     * teamReadList stays index-aligned with bookList.
     */
    private void parseTeamReadBooks(String result) {
        TeamReadEbook teamReadEbook = GsonUtils.fromJson(result, TeamReadEbook.class);
        if (teamReadEbook == null || teamReadEbook.code != 0) {
            onFinish();
            return;
        }
        updatePageState(teamReadEbook.totalPage);
        totalCount = teamReadEbook.amount;
        refreshTitle();
        List<TeamReadEntity> resultList = teamReadEbook.resultList;
        if (null != resultList && resultList.size() > 0) {
            teamReadList.addAll(resultList);
            List<JDEBook> bookListTemp = new ArrayList<JDEBook>();
            JDEBook jdEBook;
            for (TeamReadEntity teamReadEntity : resultList) {
                jdEBook = new JDEBook();
                jdEBook.author = teamReadEntity.getAuthor();
                jdEBook.name = teamReadEntity.getEbookName();
                jdEBook.imgUrl = teamReadEntity.getImgUrl();
                jdEBook.size = teamReadEntity.getSize();
                jdEBook.setBookId(teamReadEntity.getItemId());
                bookListTemp.add(jdEBook);
            }
            bookList.addAll(bookListTemp);
            adapter.notifyDataSetChanged();
        } else {
            showEmptyState();
        }
    }

    private void parseChangduBooks(String result) {
        ChangduEbook changduEbook = GsonUtils.fromJson(result, ChangduEbook.class);
        if (changduEbook == null || changduEbook.code != 0) {
            onFinish();
            return;
        }
        updatePageState(changduEbook.totalPage);
        totalCount = changduEbook.amount;
        refreshTitle();
        List<ChangDuEntity> resultList = changduEbook.resultList;
        if (null != resultList && resultList.size() > 0) {
            changduList.addAll(resultList);
            List<JDEBook> bookListTemp = new ArrayList<JDEBook>();
            JDEBook jdEBook;
            // Builds one display row per entry in the same order, keeping changduList
            // index-aligned with bookList.
            for (ChangDuEntity changduEntity : resultList) {
                jdEBook = new JDEBook();
                jdEBook.author = changduEntity.getAuthor();
                jdEBook.name = changduEntity.getEbookName();
                jdEBook.imgUrl = changduEntity.getImgUrl();
                jdEBook.size = changduEntity.getSize();
                jdEBook.setBookId(changduEntity.getItemId());
                bookListTemp.add(jdEBook);
            }
            bookList.addAll(bookListTemp);
            adapter.notifyDataSetChanged();
        } else {
            showEmptyState();
        }
    }

    /**
     * Purchased books already arrive as JDEBook rows, so they go straight into bookList with no
     * typed side list; restores match them by book id plus order id.
     */
    private void parseBuyedBooks(String result) {
        BuyedEbook buyedEbook = GsonUtils.fromJson(result, BuyedEbook.class);
        if (buyedEbook == null || buyedEbook.code != 0) {
            onFinish();
            return;
        }
        updatePageState(buyedEbook.totalPage);
        totalCount = buyedEbook.amount;
        refreshTitle();
        List<JDEBook> resultList = buyedEbook.resultList;
        if (null != resultList && resultList.size() > 0) {
            bookList.addAll(resultList);
            adapter.notifyDataSetChanged();
        } else {
            showEmptyState();
        }
    }

    /**
     * Borrowed books use the ebook id as the row id; borrowList stays index-aligned with bookList.
     */
    private void parseBorrowBooks(String result) {
        BorrowBook borrowBook = GsonUtils.fromJson(result, BorrowBook.class);
        if (borrowBook == null || borrowBook.code != 0) {
            onFinish();
            return;
        }
        updatePageState(borrowBook.totalPage);
        totalCount = borrowBook.amount;
        refreshTitle();
        List<JDBorrowBookEntity> resultList = borrowBook.resultList;
        if (null != resultList && resultList.size() > 0) {
            borrowList.addAll(resultList);
            List<JDEBook> bookListTemp = new ArrayList<JDEBook>();
            JDEBook jdEBook;
            for (JDBorrowBookEntity borrowBookEntity : resultList) {
                jdEBook = new JDEBook();
                jdEBook.author = borrowBookEntity.getAuthor();
                jdEBook.name = borrowBookEntity.getEbookName();
                jdEBook.imgUrl = borrowBookEntity.getImageUrl();
                jdEBook.size = borrowBookEntity.getSize();
                jdEBook.setBookId(borrowBookEntity.getEbookId());
                bookListTemp.add(jdEBook);
            }
            bookList.addAll(bookListTemp);
            adapter.notifyDataSetChanged();
        } else {
            showEmptyState();
        }
    }

    /**
     * Called once per successful page. With totalPage 3, loading page 1 leaves currentPage at 2
     * with load-more on, and loading page 3 leaves it at 4 with load-more off. A totalPage of 0
     * disables load-more after the first page.
     */
    private void updatePageState(int totalPage) {
        currentPage++;
        if (currentPage > totalPage) {
            swipeLayout.setLoadMoreEnabled(false);
        } else {
            swipeLayout.setLoadMoreEnabled(true);
        }
    }

    /**
     * Appends the count in parentheses, capped at 999+: a count of 1200 shows title(999+), and a
     * count of 42 shows title(42).
     */
    private void refreshTitle() {
        if (!TextUtils.isEmpty(titleText)) {
            if (totalCount > 999) {
                getTopBarView().setTitle(titleText + "(999+)");
            } else {
                getTopBarView().setTitle(titleText + "(" + totalCount + ")");
            }
        }
    }

    /**
     * Switches the empty layout to its no-records state, with no button and the lack-of-books
     * image.
     */
    private void showEmptyState() {
        emptyLayout.setButtonStatus(false, null, null);
        emptyLayout.setAlertText("\u65e0\u5220\u9664\u8bb0\u5f55");
        emptyLayout.setImageStatus(R.mipmap.lackofbooks, null);
        emptyLayout.setErrorType(3);
    }

    // Handles the response of a recovery request
    @Override
    public void onProgress(String result, long entityId, long ebookId) {
        // Reads the reply code itself; a non-zero code or bad JSON goes to onFinish, which, with
        // resuming still true, clears it and shows the restore-failure toast.
        emptyLayout.setErrorType(4);
        try {
            JSONObject obj = new JSONObject(result);
            if (obj.getInt("code") != 0) {
                onFinish();
                return;
            }
            // Clearing resuming here lets the next restore start.
            resuming = false;
            resultChanged = true;
            if (!paused){
                ToastUtil.showToastWithContext(DeletedBookListActivity.this,
                        getString(R.string.resume_success),
                        Toast.LENGTH_SHORT);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            onFinish();
            return;
        }

        // Removal uses the ids passed in with this reply, not the pending fields, so the row
        // dropped is the one this reply concerns.
        removeDeletedBook(entityId, ebookId);

    }

    /**
     * bookId is the item, book or ebook id. orderId is the order id for purchased books and the
     * entry id for cloud books, in the same argument order used by resumeDownload. Each matching
     * typed entry is removed together with the bookList row at the same index.
     */
    private void removeDeletedBook(long bookId, long orderId) {
        // The count drops by one before matching, so the title changes even if no row matches.
        totalCount--;
        refreshTitle();
        switch (deleteListType) {
            case DELETED_BUYED_BOOK_LIST:
                for (int i = 0; i < bookList.size(); i++) {
                    if (bookList.get(i).getBookId() == bookId && bookList.get(i).getOrderId() == orderId) {
                        bookList.remove(i);
                        adapter.notifyDataSetChanged();
                    }
                }
                break;
            case DELETED_READ_BOOK_LIST:
                for (int i = 0; i < changduList.size(); i++) {
                    if (changduList.get(i).getItemId() == bookId) {
                        changduList.remove(i);
                        bookList.remove(i);
                        adapter.notifyDataSetChanged();
                    }
                }
                break;
            case DELETED_TOB_READ_BOOK_LIST:
                for (int i = 0; i < teamReadList.size(); i++) {
                    if (teamReadList.get(i).getItemId() == bookId) {
                        teamReadList.remove(i);
                        bookList.remove(i);
                        adapter.notifyDataSetChanged();
                    }
                }
                break;
            case DELETED_BORROW_LIST:
                for (int i = 0; i < borrowList.size(); i++) {
                    if (borrowList.get(i).getEbookId() == bookId) {
                        borrowList.remove(i);
                        bookList.remove(i);
                        adapter.notifyDataSetChanged();
                    }
                }
                break;
            case DELETED_CLOUD_BOOK_LIST:
                for (int i = 0; i < cloudBookList.size(); i++) {
                    if (cloudBookList.get(i).getId() == orderId) {
                        cloudBookList.remove(i);
                        bookList.remove(i);
                        adapter.notifyDataSetChanged();
                    }
                }
                break;
        }
        // When the last loaded row is gone but the server still reports entries, paging restarts
        // from page 1 to fetch them; with nothing left, the empty state is shown.
        if (bookList.size() == 0 && totalCount > 0) {
            currentPage = 1;
            emptyLayout.setErrorType(2);
            requestPage();
        } else if (bookList.size() == 0 && totalCount == 0) {
            showEmptyState();
        }
    }

    /**
     * Failure path shared by the parsers and the restore handler, and also a listener callback.
     * During a restore it only reports restore failure. Otherwise, a failure on the first page
     * shows a tappable retry layout, and a failure on a later page just shows a toast.
     */
    @Override
    public void onFinish() {
        if (resuming) {
            resuming = false;
            emptyLayout.setErrorType(4);
            ToastUtil.showToastInThread(getString(R.string.resume_fail), Toast.LENGTH_SHORT);
            return;
        }
        if (currentPage == 1) {
            emptyLayout.setOnLayoutClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Retrying re-requests currentPage, which is still 1 because it only advances
                    // on success.
                    requestPage();
                }
            });
            emptyLayout.setErrorType(1);
        } else {
            ToastUtil.showToastWithContext(this, getString(R.string.network_error), Toast.LENGTH_SHORT);
        }
    }

    /**
     * Called by SwipeToLoadLayout for load-more, including after the scroll listener sets the
     * loading state.
     */
    protected OnLoadMoreListener loadMoreListener = new OnLoadMoreListener() {
        @Override
        public void onLoadMore() {
            loadNextPage();
        }
    };

    /**
     * Same request as requestPage; after each success currentPage already points at the next page.
     */
    public void loadNextPage() {
        presenter.downloadFile(deleteListType, currentPage, pageSize);
    }

    /**
     * Stops whichever swipe indicator is active, checking load-more first.
     */
    private void stopRefreshing() {
        if (swipeLayout != null && swipeLayout.isLoadingMore()) {
            swipeLayout.setLoadingMore(false);
        } else if (swipeLayout != null && swipeLayout.isRefreshing()) {
            swipeLayout.setRefreshing(false);
        }
    }

    /**
     * Starts restoring the entry at position and is ignored while another restore is pending.
     * position indexes the typed list for the type, or bookList for purchased books. The ids are
     * kept in pendingItemId and pendingOrderId so that a successful return from the detail page
     * removes the same row.
     */
    @Override
    public void onItemAction(int position) {
        if (!resuming) {
            resuming = true;
            emptyLayout.setErrorType(2);
            switch (deleteListType) {
                case DELETED_BUYED_BOOK_LIST:
                    JDEBook jdeBook = bookList.get(position);
                    pendingItemId = jdeBook.getBookId();
                    pendingOrderId = jdeBook.getOrderId();
                    presenter.resumeDownload(DELETE_OR_RECOVERY_BUYED_BOOK, jdeBook.getBookId(), jdeBook.getOrderId());
                    break;
                case DELETED_READ_BOOK_LIST:
                    ChangDuEntity changduEntity = changduList.get(position);
                    pendingItemId = changduEntity.getItemId();
                    // Only purchased books have an order id; the other non-cloud types send 0.
                    pendingOrderId = 0;
                    presenter.resumeDownload(DELETE_OR_RECOVERY_READ_BOOK, changduEntity.getItemId(), 0);
                    break;
                case DELETED_TOB_READ_BOOK_LIST:
                    TeamReadEntity teamReadEntity = teamReadList.get(position);
                    pendingItemId = teamReadEntity.getItemId();
                    pendingOrderId = 0;
                    presenter.resumeDownload(DELETE_OR_RECOVERY_TOB_READ_BOOK, teamReadEntity.getItemId(), 0);
                    break;
                case DELETED_BORROW_LIST:
                    JDBorrowBookEntity borrowBookEntity = borrowList.get(position);
                    pendingItemId = borrowBookEntity.getEbookId();
                    pendingOrderId = 0;
                    presenter.resumeDownload(DELETE_OR_RECOVERY_BORROW_BOOK, borrowBookEntity.getEbookId(), 0);
                    break;
                case DELETED_CLOUD_BOOK_LIST:
                    JDCloudEBook jdCloudEBook = cloudBookList.get(position);
                    // Cloud entries are restored by their entry id alone, sent in the order-id
                    // slot.
                    pendingItemId = 0;
                    pendingOrderId = jdCloudEBook.getId();
                    presenter.resumeDownload(DELETE_OR_RECOVERY_CLOUD_BOOK, 0, jdCloudEBook.getId());
                    break;
            }
        }
    }

    /**
     * Ids of the last restore started in onItemAction; onActivityResult reuses them to remove the
     * row once the detail page reports RESULT_OK.
     */
    private long pendingOrderId;
    private long pendingItemId;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A RESULT_OK from the detail page counts as a restore: the pending flag is cleared, the
        // caller will be told on exit, and the pending row is removed.
        if (REQUEST_CODE_DETAIL == requestCode) {
            if (RESULT_OK == resultCode) {
                resuming = false;
                resultChanged = true;
                removeDeletedBook(pendingItemId, pendingOrderId);
            }
        }
    }

    /**
     * Linear search that returns the first index in this type's list whose id equals bookId, or
     * -1. The cloud type has no case, so it always returns -1 and events never restore cloud
     * entries.
     */
    private int findPositionByItemId(long bookId) {
        switch (deleteListType) {
            case DELETED_BUYED_BOOK_LIST:
                for (int i = 0; i < bookList.size(); i++) {
                    if (bookId == bookList.get(i).getBookId()) {
                        return i;
                    }
                }
                break;
            case DELETED_READ_BOOK_LIST:
                for (int i = 0; i < changduList.size(); i++) {
                    if (bookId == changduList.get(i).getItemId()) {
                        return i;
                    }
                }
                break;
            case DELETED_TOB_READ_BOOK_LIST:
                for (int i = 0; i < teamReadList.size(); i++) {
                    if (bookId == teamReadList.get(i).getItemId()) {
                        return i;
                    }
                }
                break;
            case DELETED_BORROW_LIST:
                for (int i = 0; i < borrowList.size(); i++) {
                    if (bookId == borrowList.get(i).getEbookId()) {
                        return i;
                    }
                }
                break;
        }
        return -1;
    }

    /**
     * Handles only DeleteBookEvent. It restores the matching loaded entry through the same path as
     * the row action; ids not present on the loaded pages are ignored.
     */
    @Subscribe
    public void onEventMainThread(BaseEvent event) {
        if (event instanceof DeleteBookEvent) {
            DeleteBookEvent deleteBookEvent = (DeleteBookEvent) event;
            int position = findPositionByItemId(deleteBookEvent.getEbookId());
            if (position >= 0) {
                onItemAction(position);
            }
        }
    }
}
