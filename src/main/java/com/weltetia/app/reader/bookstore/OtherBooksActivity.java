/*
 * Shows the other books by the authors, or the publisher, of the book that was opened, reading the
 * type, book id, title and name from the launching intent. The name string is split into distinct
 * names, and each page is loaded as one round of searches. The round sends one search per name,
 * one after another, each sent only when the previous reply has arrived. Replies from the
 * presenter come back through showError for results and showLoading for failures; both advance
 * authorIndex and close the round once every name has answered. Filtered books from a round are
 * collected in newBooks and appended to books and the adapter together, with loadedBookIds keeping
 * any id from showing twice.
 */
package com.weltetia.app.reader.bookstore;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.aspsine.swipetoloadlayout.OnLoadMoreListener;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.weltetia.app.reader.R;
import com.weltetia.app.reader.bookshelf.localdocument.UiStaticMethod;
import com.weltetia.app.reader.bookstore.adapter.OtherBooksAdapter;
import com.weltetia.app.reader.bookstore.presenter.SearchPresenter;
import com.weltetia.app.reader.bookstore.presenter.SearchPresenterImpl;
import com.weltetia.app.reader.bookstore.view.StatusView;
import com.weltetia.app.reader.entity.bookstore.BookStoreChildModule;
import com.weltetia.app.reader.entity.bookstore.RecommendBook;
import com.weltetia.app.reader.utils.CheckClickWithTimeImpl;
import com.weltetia.app.reader.utils.ICheckClickWithTime;
import com.weltetia.app.reader.utils.bookstore.BookStoreStringUtils;
import com.weltetia.app.reader.view.bookstore.RecyclerBaseAdapter;
import com.weltetia.sdk.jdreader.common.base.base.BaseActivityWithTopBar;
import com.weltetia.sdk.jdreader.common.base.utils.GsonUtils;
import com.weltetia.sdk.jdreader.common.base.utils.ToastUtil;
import com.weltetia.sdk.jdreader.common.base.view.EmptyLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 作者其他相关书籍
 */

public class OtherBooksActivity extends BaseActivityWithTopBar implements OnLoadMoreListener, StatusView {
    /**
     * Values of the "showtype" extra; any other value, including the -1 default, leaves authorName
     * null, so nothing is searched.
     */
    public static final int TYPE_AUTHOR = 0;
    public static final int TYPE_PUBLISHER = 1;

    private EmptyLayout emptyLayout;
    private SwipeToLoadLayout swipeToLoadLayout;
    private RecyclerView recyclerView;

    /**
     * page is 1-based and is the page asked for from every name in the current round; it only
     * advances once every name has answered.
     */
    private int page = 1;
    private int pageSize = 20;

    private int showType;
    private String authorInfo;
    private String authorName;
    private List<String> names; //当前作者数组
    private SearchPresenter presenter;
    private OtherBooksAdapter adapter;
    private List<RecommendBook> books = new ArrayList<>();
    /**
     * Gathers the filtered results of one round across all names so they can be appended in one
     * step; cleared at the start of each round.
     */
    private List<RecommendBook> newBooks = new ArrayList<>();
    /**
     * Ids already listed (bookId or ebookId), seeded with the opened book's id so that book never
     * appears in its own list.
     */
    private List<Long> loadedBookIds = new ArrayList<>();
    private long bookId;
    /**
     * Index into names of the search now in flight.
     */
    private int authorIndex = 0;
    /**
     * Largest totalPage reported by any name's reply, so paging goes on while at least one name
     * still has pages.
     */
    private int totalPage = 0;
    private ICheckClickWithTime clickChecker = new CheckClickWithTimeImpl();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_other_books);

        presenter = new SearchPresenterImpl(this);
        names = new ArrayList<>();
        String title = null;
        if (getIntent() != null) {
            // Missing extras fall back to -1, which matches neither type.
            showType = getIntent().getIntExtra("showtype", -1);
            bookId = getIntent().getLongExtra("bookid", -1);
            loadedBookIds.add(bookId);
            title = getIntent().getStringExtra("title");
            if (showType == TYPE_AUTHOR) {
                authorName = getIntent().getStringExtra("author");
                authorInfo = getIntent().getStringExtra("authorInfo");
            } else if (showType == TYPE_PUBLISHER) {
                authorName = getIntent().getStringExtra("publisher");
            }
        }

        // Views and the adapter must exist before parseAuthors runs, because it ends in
        // startLoading, which uses emptyLayout and the adapter.
        initViews();
        if (!TextUtils.isEmpty(title)) {
            getTopBarView().setTitle(title);
        }

        parseAuthors();
    }

    private void initViews() {
        emptyLayout = (EmptyLayout) findViewById(R.id.empty_layout);
        swipeToLoadLayout = (SwipeToLoadLayout) findViewById(R.id.swipeToLoadLayout);
        recyclerView = (RecyclerView) findViewById(R.id.swipe_target);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        swipeToLoadLayout.setOnLoadMoreListener(this);
        // Adapter mode 0 is used only for an author list that has author info; every other case
        // uses mode 1.
        if (showType == 0 && !TextUtils.isEmpty(authorInfo)){
            adapter = new OtherBooksAdapter(this, 0);
        } else {
            adapter = new OtherBooksAdapter(this, 1);
        }

        adapter.setItemClickListener(new RecyclerBaseAdapter.ItemOnclickLinstener() {
            @Override
            public void setItemOnclickLinsteners(View v, int position, int type) {
                Intent detailActivity = new Intent(OtherBooksActivity.this, BookDetailActivity.class);
                // The position is looked up in books, the list that showError appends each
                // finished round to.
                detailActivity.putExtra("bookId", books.get(position).ebookId);
                startActivity(detailActivity);
                OtherBooksActivity.this.overridePendingTransition(R.anim.bottom_in, 0);
            }
        });
        adapter.setAuthorAndBooks(authorInfo, books);
        recyclerView.setAdapter(adapter);
        // When scrolling stops and the list cannot move further down, the layout is put into its
        // loading-more state, the same state a pull-up at the bottom reaches.
        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // 判断是否滚动到底部
                    if (!ViewCompat.canScrollVertically(recyclerView, 1)) {
                        swipeToLoadLayout.setLoadingMore(true);
                    }
                }
            }
        });
    }

    /**
     * Turns authorName into the distinct searchable names in names, then starts loading even if
     * parsing threw, so an empty result still reaches startLoading's empty branch.
     */
    private void parseAuthors() {
        try {
            if (TextUtils.isEmpty(authorName)) {
                return;
            }
            authorName = BookStoreStringUtils.replaceAuthorInvalidStr(authorName);
            String[] authors;
            // Only the first separator found is used, checked in the order full-width comma,
            // comma, semicolon, full-width semicolon; "A，B;C" therefore yields "A" and "B;C".
            if (authorName.contains("，")) {
                authors = authorName.split("，");
            } else if (authorName.contains(",")) {
                authors = authorName.split(",");
            } else if (authorName.contains(";")) {
                authors = authorName.split(";");
            } else if (authorName.contains("；")) {
                authors = authorName.split("；");
            } else {
                authors = new String[1];
                authors[0] = authorName;
            }
            for (int i = 0; i < authors.length; i++) {
                String author = authors[i];
                // A bracketed part is removed by keeping only the text after the first closing
                // bracket, so "(X)Smith" becomes "Smith"; only the first bracket style that
                // matches is handled.
                if (author.contains("(") && author.contains(")")) {
                    if (author.length() > author.indexOf(")")) {
                        int end = author.indexOf(")");
                        author = author.substring(end + 1);
                    } else {
                        author = null;
                    }
                } else if (author.contains("（") && author.contains("）")) {
                    if (author.length() > author.indexOf("）")) {
                        int end = author.indexOf("）");
                        author = author.substring(end + 1);
                    } else {
                        author = null;
                    }
                } else if (author.contains("[") && author.contains("]")) {
                    if (author.length() > author.indexOf("]")) {
                        int end = author.indexOf("]");
                        author = author.substring(end + 1);
                    } else {
                        author = null;
                    }
                } else if (author.contains("【") && author.contains("】")) {
                    if (author.length() > author.indexOf("】")) {
                        int end = author.indexOf("】");
                        author = author.substring(end + 1);
                    } else {
                        author = null;
                    }
                }

                // Skips blanks, duplicates and the placeholders "等" (et al.) and "佚名" (anonymous),
                // so each name that is left gets one search per page.
                if (!UiStaticMethod.isNullString(author) && !names.contains(author) && !author.equals("等") && !author.equals("佚名")) {
                    names.add(author);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        startLoading();
    }

    /**
     * With no names it only sets error type 4 and refreshes the adapter; otherwise it empties
     * newBooks and sends the search for the name at authorIndex.
     */
    private void startLoading() {
        if (names == null || names.size() == 0) {
            emptyLayout.setErrorType(4);
            adapter.notifyDataSetChanged();
        } else {
            newBooks.clear();
            requestPage();
        }
    }

    /**
     * Uses the shared page and pageSize for every name, so all names in a round ask for the same
     * page.
     */
    private void requestPage() {
        String name = names.get(authorIndex);
        if (!TextUtils.isEmpty(name)) {
            presenter.searchBooks(name, page, pageSize);
        }
    }

    /**
     * Treats msg as the JSON reply to one search; when its code is "0" its books are filtered into
     * newBooks, then the round moves on. Example with names [A, B] on page 1: A's reply sets
     * authorIndex to 1 and requests B; B's reply makes authorIndex 2, equal to the size, so the
     * round closes, authorIndex goes back to 0 and page becomes 2.
     */
    @Override
    public synchronized void showError(String msg) {
        BookStoreChildModule model = GsonUtils.fromJson(msg, BookStoreChildModule.class);
        if (model != null && "0".equals(model.getCode())) {
            if (totalPage < model.getTotalPage()) {
                totalPage = model.getTotalPage();
            }

            if (model.getBookList().size() > 0) {
                List<RecommendBook> books = model.getBookList();
                for (int i = 0; i < books.size(); i++) {
                    boolean isExite = false;
                    RecommendBook book = books.get(i);
                    // For publisher lists no filter is applied, and every returned book is kept.
                    if (showType == TYPE_PUBLISHER){
                    }
                    else {
                        // A book is dropped if its bookId or ebookId is already listed, or, for
                        // author lists, if its author field does not contain the name being
                        // searched.
                        if (book.bookId != 0 && loadedBookIds.contains(book.bookId)) {
                            isExite = true;
                        } else if (book.ebookId != 0 && loadedBookIds.contains(book.ebookId)) {
                            isExite = true;
                        } else if (showType == TYPE_AUTHOR && !book.author.contains(names.get(authorIndex))) {
                            isExite = true;
                        } else if (showType == TYPE_PUBLISHER && !book.publisher.contains(names.get(authorIndex))){
                            isExite = true;
                        }
                    }
                    if (!isExite) {
                        // Stores the bookId when it is set and otherwise the ebookId, so later
                        // pages and other names skip this book.
                        if (book.bookId != 0) {
                            loadedBookIds.add(book.bookId);
                        } else if (book.ebookId != 0) {
                            loadedBookIds.add(book.ebookId);
                        }
                        newBooks.add(book);
                    }
                }
            }
        }
        authorIndex++;
        if (authorIndex == names.size()) {
            finishRefreshing();
            authorIndex = 0;
            page++;
            // Load more stays on only while the next page is within totalPage; with totalPage 1,
            // page becomes 2 after the first round and load more is turned off.
            if (page > totalPage) {
                swipeToLoadLayout.setLoadMoreEnabled(false);
            } else {
                swipeToLoadLayout.setLoadMoreEnabled(true);
            }
            emptyLayout.setErrorType(4);
            // A round that adds nothing new also turns load more off, even if totalPage allows
            // more pages.
            if (newBooks.size() > 0) {
                books.addAll(newBooks);
                adapter.appendBooks(newBooks);
            } else {
                swipeToLoadLayout.setLoadMoreEnabled(false);
            }
        } else {
            requestPage();
        }
    }

    /**
     * Handles a failed search: the failed name counts as answered, and the round closes the same
     * way as in showError, but no request is sent for the next name.
     */
    @Override
    public void showLoading() {
        finishRefreshing();
        authorIndex++;
        if (authorIndex == names.size()) {
            finishRefreshing();
            authorIndex = 0;
            page++;
            emptyLayout.setErrorType(4);
            if (newBooks.size() > 0){
                books.addAll(newBooks);
                adapter.appendBooks(newBooks);
            }
        }
        // On the first page the empty layout shows error type 1 with a tap-to-retry handler; on
        // later pages only a toast ("failed to get data") appears.
        if (page == 1) {
            authorIndex = 0;
            emptyLayout.setOnLayoutClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Taps that come within the checker's interval are ignored.
                    if (clickChecker != null && !clickChecker.checkPassedClickInterval()) {
                        return;
                    }
                    if (!TextUtils.isEmpty(authorName)) {
                        emptyLayout.setErrorType(2);
                        // A retry resets the listed ids to just the opened book, then starts over
                        // at the current page and authorIndex.
                        loadedBookIds.clear();
                        loadedBookIds.add(bookId);

                        startLoading();
                    }
                }
            });
            emptyLayout.setErrorType(1);
        } else {
            ToastUtil.showToastWithContext(this, "获取数据失败", 0);
        }
    }

    @Override
    public void onLoadMore() {
        startLoading();
    }

    /**
     * Stops whichever indicator is running, checking load-more first; only one is cleared per
     * call.
     */
    private void finishRefreshing() {
        if (swipeToLoadLayout != null && swipeToLoadLayout.isLoadingMore()) {
            swipeToLoadLayout.setLoadingMore(false);
        } else if (swipeToLoadLayout != null && swipeToLoadLayout.isRefreshing()) {
            swipeToLoadLayout.setRefreshing(false);
        }
    }
}
