/*
 * Shows paged book search results for a keyword taken from the launching intent, and closes at
 * once when that keyword is empty. Each request asks the presenter for 20 books. Each JSON answer
 * comes back through showFluentResults, which either fills the shared books list behind the
 * adapter or switches the screen through setFluentState. The loading flag is set before each
 * request and cleared by finishLoading, so pull-up loads never overlap. page counts up from 1, and
 * lackBook records that sorting flag "1" is in use, so later pages are requested the same way.
 */
package com.weltetia.app.reader.search;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.aspsine.swipetoloadlayout.OnLoadMoreListener;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.weltetia.app.reader.R;
import com.weltetia.app.reader.bookstore.BookDetailActivity;
import com.weltetia.app.reader.bookstore.LackBookSignActivity;
import com.weltetia.app.reader.entity.SearchBooksEntity;
import com.weltetia.app.reader.search.adapter.SearchResultAdapter;
import com.weltetia.app.reader.search.presenter.FluentSearchPresenterImpl;
import com.weltetia.app.reader.search.callback.FluentSearchView;
import com.weltetia.sdk.jdreader.common.base.base.BaseActivityWithTopBar;
import com.weltetia.sdk.jdreader.common.base.utils.GsonUtils;
import com.weltetia.sdk.jdreader.common.base.utils.ToastUtil;
import com.weltetia.sdk.jdreader.common.base.view.EmptyLayout;
import com.weltetia.sdk.jdreader.common.entity.JDBookDetail;

import java.util.ArrayList;
import java.util.List;

public class SearchResultActivity extends BaseActivityWithTopBar implements FluentSearchView {
    public static final String SEARCH_KEYWORD_EXTRA = "search_result_keyword";

    /**
     * State codes for setFluentState; each picks one branch of its switch.
     */
    private static final int LOAD_FAILED = 0;
    private static final int LACK_BOOK = 1;
    private static final int NO_MORE_DATA = 2;
    private static final int FINISH_PAGE = 3;

    private String keyword;
    private FluentSearchPresenterImpl presenter;

    public SearchBooksEntity searchResult;

    private ListView listView;
    private SwipeToLoadLayout swipeLayout;
    private EmptyLayout emptyLayout;
    private SearchResultAdapter adapter;


    private List<JDBookDetail> books;
    private int page = 1;
    private boolean loading;
    private boolean lackBook;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_result);
        // The keyword must be read before initViews, because initViews builds the top-bar title
        // from it.
        boolean isEmpty = isKeywordEmpty();
        initViews();
        if (isEmpty) {
            setFluentState(FINISH_PAGE);
        } else {
            loadFirstPage("");
        }
    }

    private boolean isKeywordEmpty() {
        boolean empty = false;
        Intent intent = this.getIntent();
        if (intent != null) {
            keyword = intent.getStringExtra(SEARCH_KEYWORD_EXTRA);
            if (TextUtils.isEmpty(keyword)) {
                empty = true;
            }
        }
        return empty;
    }

    private void initViews() {
        listView = (ListView) findViewById(R.id.swipe_target);
        swipeLayout = (SwipeToLoadLayout) findViewById(R.id.swipeToLoadLayout);
        emptyLayout = (EmptyLayout) findViewById(R.id.empty_layout);
        String title = keyword;
        // Titles over 7 characters are cut to their first 6 plus "...": a 10-character keyword
        // shows 6 characters and the dots, while a 7-character one is shown whole.
        if(title != null && title.length() > 7) title = title.substring(0, 6) + "...";
        getTopBarView().setTitle("" + title + "");
        getTopBarView().setOnBackClick(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SearchResultActivity.this.finish();
                SearchResultActivity.this.overridePendingTransition(0,R.anim.bottom_out);
            }
        });
        books = new ArrayList<>();
        // Only pull-up loading is active; pull-down refresh is switched off.
        swipeLayout.setRefreshEnabled(false);
        swipeLayout.setLoadMoreEnabled(true);
        swipeLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Skipping the call while a request is in flight keeps page from being incremented
                // twice for one answer.
                if (!loading) {
                    loadNextPage();
                }
            }
        });
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Puts the layout into its load-more state only when scrolling has stopped, the
                // last row is visible and the list cannot scroll further down.
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
                        && view.getLastVisiblePosition() == view.getCount() - 1
                        && !ViewCompat.canScrollVertically(view, 1)) {
                    swipeLayout.setLoadingMore(true);
                }
            }
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Ebooks open the detail screen with their ebook id and other books with their
                // paper id; an id of 0 means the tap does nothing.
                if(books.get(position).isEBook() && books.get(position).getEbookId() != 0){
                    Intent intent = new Intent(SearchResultActivity.this, BookDetailActivity.class);
                    intent.putExtra("bookId", books.get(position).getEbookId());
                    startActivity(intent);
                    SearchResultActivity.this.overridePendingTransition(R.anim.bottom_in, 0);
                }else if(!books.get(position).isEBook() && books.get(position).getPaperBookId() != 0){
                    Intent intent = new Intent(SearchResultActivity.this, BookDetailActivity.class);
                    intent.putExtra("bookId", books.get(position).getPaperBookId());
                    startActivity(intent);
                    SearchResultActivity.this.overridePendingTransition(R.anim.bottom_in, 0);
                }
            }
        });
    }

    /**
     * Resets to page 1 and hides the list behind the empty layout's type 2 while the request runs;
     * smartSorting is "" for a normal search or "1" for the retry.
     */
    private void loadFirstPage(String smartSorting) {
        if (presenter == null) {
            presenter = new FluentSearchPresenterImpl(this);
        }
        page = 1;
        loading = true;
        swipeLayout.setVisibility(View.GONE);
        emptyLayout.setErrorType(2);
        presenter.searchFluent(keyword, page, smartSorting, 20);
    }

    private void loadNextPage() {
        if (presenter == null) {
            presenter = new FluentSearchPresenterImpl(this);
        }
        // page advances before the request, so a later request asks for the page after this one
        // even if this one comes back empty.
        page++;
        loading = true;
        if (lackBook) {
            presenter.searchFluent(keyword, page, "1", 20);
        } else {
            presenter.searchFluent(keyword, page, "", 20);
        }
    }

    @Override
    public void showFluentResults(String json, String us) {
        searchResult = GsonUtils.fromJson(json, SearchBooksEntity.class);
        // Only codes "0" and "51" are treated as usable answers; an unparsable reply or any other
        // code goes straight to the lack-book screen.
        if (searchResult == null || !("0".equals(searchResult.code) || "51".equals(searchResult.code))) {
            setFluentState(LACK_BOOK);
            finishLoading();
            return;
        }

        // Branches on the page number reported in the response, not on the local page counter.
        if (searchResult.currentPage == 1) {
            if (searchResult.getBookList() == null || searchResult.getBookList().size() == 0) {
                // An empty first page is handled three ways. Code "51" shows the lack-book screen
                // directly. Otherwise the first empty answer retries page 1 with flag "1", and a
                // second empty answer shows lack-book. Example: code "0" with no books while
                // lackBook is false sets lackBook and calls loadFirstPage("1"); if that also comes
                // back empty, the final branch shows lack-book.
                if ("51".equals(searchResult.code)) {
                    lackBook = true;
                    setFluentState(LACK_BOOK);
                } else if (!lackBook) {
                    // Retry the first page once with sorting flag "1" before giving up
                    lackBook = true;
                    loadFirstPage("1");
                } else {
                    setFluentState(LACK_BOOK);
                }
                finishLoading();
                return;
            }
            // The adapter holds this same list object, so the first page replaces its contents in
            // place instead of assigning a new list.
            books.clear();
            books.addAll(searchResult.getBookList());
            refreshBookList();
        } else {
            if (searchResult.getBookList() == null || searchResult.getBookList().size() == 0) {
                setFluentState(NO_MORE_DATA);
                finishLoading();
                return;
            }
            // Later pages are appended after the books already shown.
            books.addAll(searchResult.getBookList());
            refreshBookList();
        }
        finishLoading();
    }

    @Override
    public void setFluentState(int state) {
        // LOAD_FAILED shows error type 1, LACK_BOOK shows type 9 with a button, NO_MORE_DATA only
        // shows a toast and keeps the list visible, and FINISH_PAGE closes the screen.
        switch (state) {
            case LOAD_FAILED: {
                swipeLayout.setVisibility(View.GONE);
                emptyLayout.setErrorType(1);
            }
            break;
            case LACK_BOOK: {
                swipeLayout.setVisibility(View.GONE);
                emptyLayout.setErrorType(9);
                emptyLayout.setButtonStatus(true, getString(R.string.book_sign),
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                Intent intent = new Intent(SearchResultActivity.this, LackBookSignActivity.class);
                                // The sign-up screen receives the search keyword under key
                                // "key_no_book_sign".
                                intent.putExtra("key_no_book_sign", keyword);
                                startActivity(intent);
                            }
                        });
            }
            break;
            case NO_MORE_DATA: {
                // Tells the user that no further results exist.
                ToastUtil.showToast(this, "没有更多数据了");
            }
            break;
            case FINISH_PAGE:{
                finish();
            }
            break;
        }
        // Every state ends the current load, whichever branch ran.
        finishLoading();
    }

    private void refreshBookList() {
        // The adapter is created once, on the first results, around the shared books list; later
        // changes only notify it.
        if (adapter == null) {
            adapter = new SearchResultAdapter(this, books);
            listView.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
        // Shows the list again and removes the empty layout that loadFirstPage or setFluentState
        // displayed.
        swipeLayout.setVisibility(View.VISIBLE);
        emptyLayout.dismiss();
    }

    /**
     * Clearing loading lets the next pull-up send a request; stopping load-more ends the layout's
     * loading state.
     */
    private void finishLoading() {
        loading = false;
        swipeLayout.setLoadingMore(false);
    }

}
