/*
 * Shows a paged list of the books a user has finished reading, fetched from the server one page at
 * a time and appended to a list that the adapter shares by reference. onCreate builds the views
 * and reads the target user id from the intent. It then either shows an error state when there is
 * no network or no login, or starts the first request. Each request first obtains a session key,
 * then posts the page request and decrypts the encrypted result with that key before parsing it.
 * pageIndex advances after each decoded page, and each load-more fetches the next page until the
 * last page is reached. After each response, if the list is still empty, an empty message is shown
 * with a button leading to a store screen chosen by the app's version status.
 */
package com.weltetia.app.reader.personcenter.userhomepage.readedbook;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewCompat;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.aspsine.swipetoloadlayout.OnLoadMoreListener;
import com.aspsine.swipetoloadlayout.OnRefreshListener;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.weltetia.app.reader.LauncherActivity;
import com.weltetia.app.reader.R;
import com.weltetia.app.reader.application.JDReadApplicationLike;
import com.weltetia.app.reader.entity.personcenter.ReadedBookEntity;
import com.weltetia.app.reader.personcenter.readdata.readingdata.ReadingDataActivity;
import com.weltetia.app.reader.tob.TobBookStoreActivity;
import com.weltetia.app.reader.utils.CheckClickWithTimeImpl;
import com.weltetia.app.reader.utils.ICheckClickWithTime;
import com.weltetia.app.reader.utils.NetWorkUtils;
import com.weltetia.sdk.jdreader.common.base.base.BaseActivityWithTopBar;
import com.weltetia.sdk.jdreader.common.base.network_framework.ResponseCallback;
import com.weltetia.sdk.jdreader.common.base.network_framework.WebRequestHelper;
import com.weltetia.sdk.jdreader.common.base.utils.GlobalVariables;
import com.weltetia.sdk.jdreader.common.base.utils.GsonUtils;
import com.weltetia.sdk.jdreader.common.base.utils.RequestParamsPool;
import com.weltetia.sdk.jdreader.common.base.utils.ToastUtil;
import com.weltetia.sdk.jdreader.common.base.utils.URLText;
import com.weltetia.sdk.jdreader.common.base.utils.enc_decryption.DesUtil;
import com.weltetia.sdk.jdreader.common.base.utils.enc_decryption.RequestSecurityKeyTask;
import com.weltetia.sdk.jdreader.common.base.utils.enc_decryption.RsaEncoder;
import com.weltetia.sdk.jdreader.common.base.view.EmptyLayout;
import com.weltetia.sdk.jdreader.common.login.LoginActivity;
import com.weltetia.sdk.jdreader.common.login.LoginUser;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * *******************读完的书***********************
 */

public class UserReadedBookActivity extends BaseActivityWithTopBar {

    private ListView listView;
    private EmptyLayout emptyLayout;
    private ReadedBookAdapter adapter;
    /**
     * Next page to request, starting at 1. It is incremented only after a page is decoded, so a
     * failed request asks for the same page again on the next load-more.
     */
    private int pageIndex = 1;
    /**
     * Accumulates every page received. The adapter is given this same list, and item clicks index
     * into it by position.
     */
    private List<ReadedBookEntity.BooksBean> books = new ArrayList<>();
    /**
     * Id of the user whose books are listed. It is read from the "userId" extra in initViews and
     * sent with each request, so initViews must run before requestBooks.
     */
    private String userId;
    /**
     * Throttles taps: item clicks and the empty-state button act only when
     * checkPassedClickInterval allows it.
     */
    private ICheckClickWithTime clickChecker = new CheckClickWithTimeImpl();
    protected SwipeToLoadLayout swipeToLoadLayout;  //上下拉刷新

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_readed_booklist);
        initViews();
        // With no network or no login, the error layout gets a fixed type and no request is sent.
        // The login case also opens the login screen.
        if (!NetWorkUtils.isNetworkConnected(this)) {
            emptyLayout.setErrorType(1);
        } else if (!JDReadApplicationLike.getInstance().isLogin()) {
            emptyLayout.setErrorType(7);
            startActivity(new Intent(this, LoginActivity.class));
        } else {
            requestBooks();
        }
    }

    private void initViews() {
        getTopBarView().setTitle("读完的书");
        swipeToLoadLayout = (SwipeToLoadLayout) findViewById(R.id.swipeToLoadLayout);
        listView = (ListView) findViewById(R.id.swipe_target);
        // Pull-down refresh stays off and only pull-up load-more is used; enableLoadMore turns
        // load-more off once the last page arrives.
        swipeToLoadLayout.setRefreshEnabled(false);
        swipeToLoadLayout.setLoadMoreEnabled(true);
        swipeToLoadLayout.setOnLoadMoreListener(loadMoreListener);
        emptyLayout = (EmptyLayout) findViewById(R.id.error_layout);
        adapter = new ReadedBookAdapter(this);
        listView.setAdapter(adapter);
        // The error layout gets a starting type before any data arrives, and showEmptyState
        // replaces it after each response.
        emptyLayout.setErrorType(2);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A null checker lets every click through rather than blocking them.
                if (clickChecker == null || clickChecker.checkPassedClickInterval()) {
                    Intent intent = new Intent();
                    intent.setClass(UserReadedBookActivity.this, ReadingDataActivity.class);
                    intent.putExtra("user_id", userId);
                    // Imported documents are opened by documentId and carry their cover, author
                    // and title. Store books need only their bookId. Both paths also send the
                    // title as book_name.
                    if (books.get(position).isImportBook()) {
                        intent.putExtra("is_document", true);
                        intent.putExtra("documentId", books.get(position).getDocumentId());
                        intent.putExtra("bookCover", books.get(position).getNewImgUrl());
                        intent.putExtra("author", books.get(position).getAuthor());
                        intent.putExtra("book_name", books.get(position).getTitle());
                    } else {
                        intent.putExtra("book_id", books.get(position).getBookId());
                    }
                    intent.putExtra("book_name", books.get(position).getTitle());
                    startActivity(intent);
                }
            }
        });
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Puts the layout into its loading-more state only when scrolling stops with the
                // last row visible and the list cannot scroll further down.
                if (scrollState == SCROLL_STATE_IDLE && view.getLastVisiblePosition() == view.getCount() - 1 && !ViewCompat.canScrollVertically(view, 1)) {
                    swipeToLoadLayout.setLoadingMore(true);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });
        // The user id is read after the listeners are attached but before onCreate sends the first
        // request.
        if (getIntent() != null) {
            userId = getIntent().getStringExtra("userId");
        }
    }

    /**
     * 获取用户读完的书
     */
    private void requestBooks() {
        // 请求体和结果都用会话密钥加解密，先取得密钥
        new RequestSecurityKeyTask(new RequestSecurityKeyTask.OnGetSessionKeyListener() {
            @Override
            public void onGetSessionKeySucceed() {
                requestBooksWithKey();
            }

            @Override
            public void onGetSessionKeyFailed() {
                // Without a key no page is requested. The spinner is stopped and the empty state
                // is re-evaluated, so an empty list still shows its message.
                stopLoading();
                ToastUtil.showToastInThread(R.string.error_server_busy_retry);
                showEmptyState();
            }
        }).excute();
    }

    private void requestBooksWithKey() {
        // Network is checked again because this runs after the key task has finished. This branch
        // does not call showEmptyState, so the layout keeps its current state.
        if (!NetWorkUtils.isNetworkConnected(UserReadedBookActivity.this)) {
            stopLoading();
            ToastUtil.showToastInThread(R.string.network_connect_error);
        } else {
            // Posts the request built for this user, the current pageIndex and the shared page
            // size.
            WebRequestHelper.post(URLText.JD_BASE_URL,
                    RequestParamsPool.getReadedBookOrCollectBookParams(2, userId, pageIndex, GlobalVariables.COMMON_PAGE_SIZE),
                    new ResponseCallback() {

                        @Override
                        public void onSuccess(String result) {
                            try {
                                // The spinner is stopped first, so it ends even if parsing throws.
                                stopLoading();
                                JSONObject object = new JSONObject(result);

                                // Only code "0" counts as success. Any other code leaves the list
                                // untouched and falls through to showEmptyState in the finally
                                // block.
                                if (object.optString("code") != null && object.optString("code").equals("0")) {

                                    String resultContent = object.optString("encryptResult");

                                    // The payload is decrypted with the DES session key obtained
                                    // by requestBooks. A null result skips parsing and leaves
                                    // pageIndex unchanged.
                                    resultContent = DesUtil.decrypt(resultContent, RsaEncoder.getEncodeEntity().desSessionKey); //解密得到请求结果
                                    if (resultContent != null) {
                                        ReadedBookEntity bookEntity = GsonUtils.fromJson(resultContent, ReadedBookEntity.class);
                                        if (bookEntity.getBooks() != null) {
                                            // Pages are appended and never replace earlier ones,
                                            // so the list grows with each load.
                                            books.addAll(bookEntity.getBooks());
                                        }
                                        int total = bookEntity.getTotalPage();
                                        // With totalPage 3, pages 1 and 2 keep load-more enabled
                                        // and page 3 disables it (3 >= 3). A totalPage of 0
                                        // disables it on the first page.
                                        if (pageIndex >= total) {
                                            enableLoadMore(false);
                                        } else {
                                            enableLoadMore(true);
                                        }
                                        pageIndex++;
                                        // notifyDataSetChanged makes the list view re-read the
                                        // shared list, including the rows just appended.
                                        adapter.setBooks(books);
                                        adapter.notifyDataSetChanged();
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                ToastUtil.showToastInThread(R.string.error_server_busy_retry);
                            } finally {
                                // Runs after every success callback, including a non-zero code or
                                // a JSON error, so the empty message appears whenever the list is
                                // still empty.
                                showEmptyState();
                            }
                        }

                        @Override
                        public void onFailed() {
                            // A failed post keeps pageIndex, so the next load-more asks for the
                            // same page again.
                            stopLoading();
                            ToastUtil.showToastInThread(R.string.error_server_busy_retry);
                            showEmptyState();
                        }

                        @Override
                        public void onNeedLogin() {

                        }
                    });
        }
    }

    private void showEmptyState() {
        // The layout is first set to one type. Only if nothing has loaded is it switched to
        // another type, with the empty message and button.
        emptyLayout.setErrorType(4);

        if (books.size() == 0) {
            boolean isMe = false;
            String nameText = "";
            // The message addresses the viewer directly when userId matches the logged-in user,
            // and otherwise refers to a third person. A null userId counts as someone else.
            if (userId != null && LoginUser.getUserId().equals(userId)) {
                isMe = true;
                nameText = "您";
            } else {
                isMe = false;
                nameText = "Ta";
            }
            emptyLayout.setAlertText(nameText + "还没有读完的书");
            String emptyButtonText;
            if (JDReadApplicationLike.getInstance().getVersionStatus() == LauncherActivity.VERSION_CONSUMER) {
                emptyButtonText = getString(R.string.to_bookstore);
            } else {
                emptyButtonText = getString(R.string.to_readingroom);
            }

            // isMe is passed along with the button text and click handler, so the button's state
            // depends on whether this is the viewer's own list.
            emptyLayout.setButtonStatus(isMe, emptyButtonText, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (clickChecker == null || clickChecker.checkPassedClickInterval()) {
                        Intent intent = new Intent();
                        // The consumer version opens the launcher on its bookstore tab, and any
                        // other version opens the separate store activity.
                        if (JDReadApplicationLike.getInstance().getVersionStatus() == LauncherActivity.VERSION_CONSUMER) {
                            intent.setClass(UserReadedBookActivity.this, LauncherActivity.class);
                            intent.putExtra(LauncherActivity.TAB_INDEX_KEY, LauncherActivity.TAB_BOOK_STORE);
                        } else {
                            intent.setClass(UserReadedBookActivity.this, TobBookStoreActivity.class);
                        }
                        startActivity(intent);
                    }
                }
            });
            emptyLayout.setErrorType(3);
        }
    }

    public void emptyHook() {}

    /**
     * Called by the swipe layout when load-more starts. Each call fetches the next page, starting
     * with a fresh session key.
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
        }
    };

    /**
     * Every page fetch repeats the key request before posting.
     */
    public void loadMoreBooks() {
        requestBooks();
    }

    private void stopLoading() {
        // Clears whichever of the two loading states is active, checking load-more first.
        if (swipeToLoadLayout != null && swipeToLoadLayout.isLoadingMore()) {
            swipeToLoadLayout.setLoadingMore(false);
        } else if (swipeToLoadLayout != null && swipeToLoadLayout.isRefreshing()) {
            swipeToLoadLayout.setRefreshing(false);
        }
    }

    private void enableLoadMore(boolean enable) {
        // Does nothing when the layout field is null.
        if (swipeToLoadLayout != null)
            swipeToLoadLayout.setLoadMoreEnabled(enable);
    }
}
