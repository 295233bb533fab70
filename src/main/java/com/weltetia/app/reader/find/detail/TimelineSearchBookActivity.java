/*
 * Book picker backed by a store search: the user types a keyword, search fetches one page of
 * results, and the list shows one title line per book. A tap either returns the chosen book with
 * RESULT_BOOK or, when write_comment is set, opens TimelineBookListCommentsActivity for it and
 * closes. The books and titles lists are filled together so a list position names the same book in
 * both, and emptyLayout's state is switched as each request starts and ends.
 */
package com.weltetia.app.reader.find.detail;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.weltetia.app.reader.R;
import com.weltetia.app.reader.entity.bookstore.BookStoreChildModule;
import com.weltetia.app.reader.entity.bookstore.RecommendBook;
import com.weltetia.app.reader.find.NewCommentsOrTweet.TimelineBookListCommentsActivity;
import com.weltetia.sdk.jdreader.common.base.base.BaseActivityWithTopBar;
import com.weltetia.sdk.jdreader.common.base.network_framework.ResponseCallback;
import com.weltetia.sdk.jdreader.common.base.network_framework.WebRequestHelper;
import com.weltetia.sdk.jdreader.common.base.utils.GsonUtils;
import com.weltetia.sdk.jdreader.common.base.utils.RequestParamsPool;
import com.weltetia.sdk.jdreader.common.base.utils.ToastUtil;
import com.weltetia.sdk.jdreader.common.base.utils.URLText;
import com.weltetia.sdk.jdreader.common.base.view.EmptyLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 在评论里提到一本书：按书名搜书城，选中后以结果码 2100 带回 book_id（字符串）和 book_name；
 * 带 write_comment 时选中的书直接去写书评
 */
public class TimelineSearchBookActivity extends BaseActivityWithTopBar {

    /**
     * Callers must test for this code, not RESULT_OK, before reading book_id and book_name.
     */
    public static final int RESULT_BOOK = 2100;
    /** 为 true 时选中的书直接去写书评，不返回 */
    public static final String EXTRA_WRITE_COMMENT = "write_comment";
    /**
     * Only the first page is requested, so at most this many rows are asked for and no later pages
     * are fetched.
     */
    private static final int PAGE_SIZE = 20;

    private EditText keywordEdit;
    private EmptyLayout emptyLayout;
    private ArrayAdapter<String> adapter;
    /**
     * books and titles stay index-aligned: both are cleared and appended together, the adapter
     * shows titles, and a tap reads books at the same position.
     */
    private final List<RecommendBook> books = new ArrayList<>();
    private final List<String> titles = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_timeline_search_book);
        getTopBarView().setTitle("提到的书");
        keywordEdit = (EditText) findViewById(R.id.search_keyword);
        emptyLayout = (EmptyLayout) findViewById(R.id.empty_layout);
        ListView listView = (ListView) findViewById(R.id.search_result_list);
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, titles);
        listView.setAdapter(adapter);
        // State 4 is set here and whenever a request ends with results, fails or needs login; 2 is
        // set as a request starts and 3 with the no-results text.
        emptyLayout.setErrorType(4);
        keywordEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Both the search and done keyboard actions start a search; returning true
                // consumes them, while other actions pass on.
                if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_ACTION_DONE) {
                    search();
                    return true;
                }
                return false;
            }
        });
        findViewById(R.id.search_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                search();
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                RecommendBook book = books.get(position);
                if (getIntent().getBooleanExtra(EXTRA_WRITE_COMMENT, false)) {
                    // 从“写书评”进来：选中的书直接去写书评
                    Intent intent = new Intent(TimelineSearchBookActivity.this, TimelineBookListCommentsActivity.class);
                    intent.putExtra("type", "share_to_comunity");
                    // ebookId wins when positive, else bookId: ebookId 0 with bookId 123 sends
                    // 123. The id goes as a number here, which the comment screen accepts.
                    intent.putExtra("book_id", book.ebookId > 0 ? book.ebookId : book.bookId);
                    intent.putExtra("book_name", book.name);
                    intent.putExtra("book_author", book.author);
                    intent.putExtra("book_cover", book.imageUrl);
                    startActivity(intent);
                    // Closing here means going back from the comment screen skips this search
                    // page.
                    finish();
                    return;
                }
                Intent data = new Intent();
                // Same id choice as above, but as a string for the caller.
                data.putExtra("book_id", String.valueOf(book.ebookId > 0 ? book.ebookId : book.bookId));
                data.putExtra("book_name", book.name);
                setResult(RESULT_BOOK, data);
                finish();
            }
        });
    }

    private void search() {
        String keyword = keywordEdit.getText().toString().trim();
        // An empty or whitespace-only keyword sends nothing and leaves the list as it is.
        if (TextUtils.isEmpty(keyword)) {
            return;
        }
        emptyLayout.setErrorType(2);
        WebRequestHelper.get(URLText.JD_BASE_URL, RequestParamsPool.getSearchStoreEbookParams("1", String.valueOf(PAGE_SIZE), keyword, "", false),
                new ResponseCallback() {
                    @Override
                    public void onSuccess(String result) {
                        BookStoreChildModule module = GsonUtils.fromJson(result, BookStoreChildModule.class);
                        // Cleared before the code check, so a non-zero code or a missing list
                        // shows as no results rather than the previous ones.
                        books.clear();
                        titles.clear();
                        if (module != null && "0".equals(module.getCode())) {
                            // resultList is preferred; bookList is used only when resultList is
                            // null.
                            List<RecommendBook> list = module.getResultList() != null ? module.getResultList() : module.getBookList();
                            if (list != null) {
                                for (RecommendBook book : list) {
                                    books.add(book);
                                    // Name "X" with author "Y" shows "X - Y"; an empty author
                                    // shows just the name.
                                    titles.add(TextUtils.isEmpty(book.author) ? book.name : book.name + " - " + book.author);
                                }
                            }
                        }
                        // Must follow the list changes so the ListView redraws from the new
                        // titles.
                        adapter.notifyDataSetChanged();
                        if (books.isEmpty()) {
                            emptyLayout.setErrorType(3);
                            emptyLayout.setAlertText("没有找到相关的书");
                        } else {
                            emptyLayout.setErrorType(4);
                        }
                    }

                    @Override
                    public void onFailed() {
                        // On failure the previous rows stay on screen; only the layout state and a
                        // toast change.
                        emptyLayout.setErrorType(4);
                        ToastUtil.showToast(TimelineSearchBookActivity.this, getString(R.string.network_connect_error));
                    }

                    @Override
                    public void onNeedLogin() {
                        emptyLayout.setErrorType(4);
                    }
                });
    }
}
