/*
 * Shows a user's books as a paged ListView inside a SwipeToLoadLayout and starts
 * ReadingDataActivity for a tapped row. The constructor inflates the layout and creates a
 * UserReadBooksPresenter bound to this view; getData or onRefresh requests page 1, and reaching
 * the list bottom requests currentPage. The presenter replies through showUserReadBookSuccessed,
 * which decodes and parses the response, appends rows to one shared list and increments
 * currentPage, or through showUserReadBookError. currentPage, totalPageSize and totalBooksList
 * carry the paging state between these calls.
 */
package com.weltetia.app.reader.personcenter.readdata;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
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
import com.weltetia.app.reader.personcenter.readingbook.ReadingBookAdapter;
import com.weltetia.app.reader.personcenter.presenter.UserReadBooksListener;
import com.weltetia.app.reader.personcenter.presenter.UserReadBooksPresenter;
import com.weltetia.app.reader.personcenter.entry.UserReadBooksDecoderEntity;
import com.weltetia.app.reader.personcenter.entry.UserReadBooksEntity;
import com.weltetia.app.reader.personcenter.readdata.readingdata.ReadingDataActivity;
import com.weltetia.app.reader.personcenter.view.IUserReadBooksView;
import com.weltetia.app.reader.tob.TobBookStoreActivity;
import com.weltetia.app.reader.utils.CheckClickWithTimeImpl;
import com.weltetia.app.reader.utils.ICheckClickWithTime;
import com.weltetia.sdk.jdreader.common.base.utils.AppStatisticsManager;
import com.weltetia.sdk.jdreader.common.base.utils.GsonUtils;
import com.weltetia.sdk.jdreader.common.base.utils.NetWorkUtils;
import com.weltetia.sdk.jdreader.common.base.utils.RequestParamsPool;
import com.weltetia.sdk.jdreader.common.base.utils.ToastUtil;
import com.weltetia.sdk.jdreader.common.base.utils.enc_decryption.RsaEncoder;
import com.weltetia.sdk.jdreader.common.base.view.EmptyLayout;
import com.weltetia.sdk.jdreader.common.login.LoginUser;

import java.util.LinkedList;
import java.util.List;

public class CustomUserReadBooksView implements IUserReadBooksView {

    private LayoutInflater mLayoutInflater;


    private ReadingBookAdapter mUserReadBooksAdapter;

    private View mView;

    private Context mContext;

    private Activity mActivity;

    private EmptyLayout mEmpty_layout;

    private UserReadBooksListener mIUserReadBooksPresenter;

    /**
     * Rows per request, fixed at 20 by the constructor; it is used in every request and to derive
     * totalPageSize.
     */
    private int pageSize;
    /**
     * Page count derived from the server total; it stays 0 until the first non-empty page 1
     * arrives, and nothing here resets it.
     */
    private int totalPageSize;

    /**
     * Next page to request, starting at 1; the success path increments it, so onLoadMoreData needs
     * no arithmetic of its own.
     */
    private int currentPage;

    /**
     * All rows loaded so far across pages; the same list is handed to the adapter, so a click
     * position indexes straight into it.
     */
    private List<UserReadBooksDecoderEntity.ResultListBean> totalBooksList;

    private ListView mListView;
    private String userPin;
    private String userId;

    private ICheckClickWithTime mICheckClickWithTime;

    /**
     * Field initializers such as mOnLoadMoreListener run before this body, so the listener already
     * exists when initView registers it; initView comes last so the adapter it attaches is already
     * built.
     */
    public CustomUserReadBooksView(Activity activity, String pin, String userId) {
        currentPage = 1;
        pageSize = 20;
        mICheckClickWithTime = new CheckClickWithTimeImpl();
        this.mActivity = activity;
        this.mContext = activity;
        mLayoutInflater = LayoutInflater.from(mContext);
        mView = mLayoutInflater.inflate(R.layout.custom_user_read_books, null);
        mIUserReadBooksPresenter = new UserReadBooksPresenter(this);
        mUserReadBooksAdapter = new ReadingBookAdapter(mContext);
        totalBooksList = new LinkedList<>();
        this.userPin = pin;
        this.userId = userId;
        initView(mView);
    }

    private void initView(View mView) {
        swipeToLoadLayout = (SwipeToLoadLayout) mView.findViewById(R.id.swipeToLoadLayout);
        mListView = (ListView) mView.findViewById(R.id.swipe_target);
        swipeToLoadLayout.setRefreshEnabled(false);
        swipeToLoadLayout.setLoadMoreEnabled(true);
        swipeToLoadLayout.setOnLoadMoreListener(mOnLoadMoreListener);
        mEmpty_layout = (EmptyLayout) mView.findViewById(R.id.empty_layout);
        mListView.setAdapter(mUserReadBooksAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // A null checker means no throttling; otherwise the tap is ignored when
                // checkPassedClickInterval returns false.
                if (mICheckClickWithTime == null || mICheckClickWithTime.checkPassedClickInterval()) {
                    if (JDReadApplicationLike.getInstance().getVersionStatus() == LauncherActivity.VERSION_ENTERPRISE) {
                        AppStatisticsManager.onEvent(mActivity, R.string.sta_tob_event_pernsoncenter_recentread_sign);

                    } else {
                        AppStatisticsManager.onEvent(mActivity, R.string.sta_toc_event_pernsoncenter_recentread_sign);
                    }
                    Intent intent = new Intent();
                    intent.setClass(mActivity, ReadingDataActivity.class);
                    intent.putExtra("user_id", userId);
                    // Imported documents are opened by document id with cover, author and name;
                    // other books are opened by ebook id, passed as a boxed Long.
                    if (totalBooksList.get(i).isImportBook()) {
                        intent.putExtra("is_document", true);
                        intent.putExtra("documentId", totalBooksList.get(i).getDocumentId());
                        intent.putExtra("bookCover", totalBooksList.get(i).getPicUrl());
                        intent.putExtra("author", totalBooksList.get(i).getAuthor());
                        intent.putExtra("book_name", totalBooksList.get(i).getEbookName());

                    } else {
                        intent.putExtra("book_id", Long.valueOf(totalBooksList.get(i).getEbookId()));

                    }
                    // Sets book_name for both branches; for imported documents it overwrites the
                    // identical value put above.
                    intent.putExtra("book_name", totalBooksList.get(i).getEbookName());
                    mActivity.startActivity(intent);
                }
            }
        });
        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int scrollState) {
                // The check runs only when scrolling stops, and loading more starts only if the
                // last row is visible and the list cannot scroll further down.
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    if (absListView.getLastVisiblePosition() == absListView.getCount() - 1 && !ViewCompat.canScrollVertically(absListView, 1)) {
                        swipeToLoadLayout.setLoadingMore(true);
                    }

                }
            }

            @Override
            public void onScroll(AbsListView absListView, int i, int i1, int i2) {

            }
        });

    }

    /**
     * Entry point for the first load: puts the empty layout into state 2, then requests page 1
     * through onRefresh.
     */
    public void getData() {
        mEmpty_layout.setErrorType(2);
        onRefresh();
    }

    /**
     * Restarts paging at page 1 and re-enables load more; totalPageSize and totalBooksList are
     * left as they are.
     */
    public void onRefresh() {
        reSetPageSize();
        setPullLoadEnable(true);
        mIUserReadBooksPresenter.requestUserReadBooks(currentPage, pageSize, userPin);

    }

    /**
     * Requests currentPage, which the last successful response already advanced to the next
     * unloaded page.
     */
    public void onLoadMoreData() {
        mIUserReadBooksPresenter.requestUserReadBooks(currentPage, pageSize, userPin);

    }


    @Override
    public void showUserReadBookSuccessed(String entityString) {
        // Any exception thrown while parsing or decoding lands in the catch below and shows the
        // error state.
        try {
            // Stops the loading spinner first, so it ends on every path, including the error
            // paths.
            onLoadFinish();
            mEmpty_layout.setErrorType(4);
            UserReadBooksDecoderEntity userReadBooksDecoderEntity;
            if (!TextUtils.isEmpty(entityString)) {
                UserReadBooksEntity userReadBooksEntity = GsonUtils.fromJson(entityString, UserReadBooksEntity.class);
                // Only code "0" with a non-empty encrypted result is decoded; any other response
                // goes to the error path.
                if ("0".equals(userReadBooksEntity.getCode())
                        && !TextUtils.isEmpty(userReadBooksEntity.getEncryptResult())) {
                    // The encrypted result is decoded with RsaEncoder.getEncodeEntity() into a
                    // JSON string, which is then parsed into the page model.
                    String decoder = RequestParamsPool.stringBodyDecoder(userReadBooksEntity.getEncryptResult(), RsaEncoder.getEncodeEntity());
                    if (!TextUtils.isEmpty(decoder)) {
                        userReadBooksDecoderEntity = GsonUtils.fromJson(decoder, UserReadBooksDecoderEntity.class);
                        if (userReadBooksDecoderEntity != null && userReadBooksDecoderEntity.getResultList() != null && userReadBooksDecoderEntity.getResultList().size() > 0) {
                            // Runs only on the first successful page: it clears the list and
                            // derives the page count. Example: totalCount 45 with pageSize 20
                            // gives (45 + 19) / 20 = 3, and totalCount 40 gives 2.
                            if (totalPageSize == 0 && currentPage == 1) {
                                totalBooksList.clear();
                                totalPageSize = (userReadBooksDecoderEntity.getTotalCount() + pageSize - 1) / pageSize;
                            }
                            // Example: with totalPageSize 3, page 1 leaves currentPage at 2 and
                            // load more on; page 3 leaves currentPage at 4, which exceeds 3, so
                            // load more is switched off.
                            currentPage++;
                            if (currentPage > totalPageSize) {
                                setPullLoadEnable(false);
                            } else {
                                setPullLoadEnable(true);
                            }
                            totalBooksList.addAll(userReadBooksDecoderEntity.getResultList());
                            mUserReadBooksAdapter.setBooks(totalBooksList);
                            mUserReadBooksAdapter.notifyDataSetChanged();
                            if (totalBooksList != null && totalBooksList.size() == 0 && currentPage == 2 && totalPageSize == 1) {
                                showEmptyLayout();
                            }
                        } else {
                            // An empty page 1 shows the empty state; an empty later page only
                            // shows a toast and keeps the rows already shown.
                            if (currentPage == 1) {
                                showEmptyLayout();
                            } else {
                                ToastUtil.showToast(mActivity, "数据获取失败");
                            }
                        }
                    }
                } else {
                    showUserReadBookError();
                }

            } else {
                showUserReadBookError();
            }
        } catch (Exception e) {
            e.printStackTrace();
            showUserReadBookError();
        }

    }

    /**
     * Builds the no-books state; isMine, passed to setButtonStatus, is true only when a user is
     * logged in and their id equals userId.
     */
    private void showEmptyLayout() {
        mEmpty_layout.setErrorType(3);
        boolean isMine = false;
        String text = "Ta";
        if (LoginUser.getUserId() != null && userId.equals(LoginUser.getUserId())) {
            text = "您";
            isMine = true;
        }
        mEmpty_layout.setAlertText(text + "还没有正在阅读的书籍");
        String buttonText = null;
        // The consumer version labels the button with the bookstore string; every other version
        // gets the reading room string.
        if (JDReadApplicationLike.getInstance().getVersionStatus() == LauncherActivity.VERSION_CONSUMER) {
            buttonText = mActivity.getString(R.string.to_bookstore);
        } else {
            buttonText = mActivity.getString(R.string.to_readingroom);// 读享版的跳转至读享界面
        }
        mEmpty_layout.setButtonStatus(isMine, buttonText, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mICheckClickWithTime == null || mICheckClickWithTime.checkPassedClickInterval()) {
                    if (JDReadApplicationLike.getInstance().getVersionStatus() == LauncherActivity.VERSION_ENTERPRISE) {
                        AppStatisticsManager.onEvent(mActivity, R.string.sta_tob_event_pernsoncenter_recentread_tostore);
                    } else {
                        AppStatisticsManager.onEvent(mActivity, R.string.sta_toc_event_pernsoncenter_recentread_tostore);
                    }
                    Intent intent = new Intent();
                    // Enterprise builds open TobBookStoreActivity; all others open
                    // LauncherActivity with the book store tab index as an extra.
                    if (JDReadApplicationLike.getInstance().getVersionStatus() == LauncherActivity.VERSION_ENTERPRISE) {
                        intent.setClass(mActivity, TobBookStoreActivity.class);
                    } else {
                        intent.setClass(mActivity, LauncherActivity.class);
                        intent.putExtra(LauncherActivity.TAB_INDEX_KEY, LauncherActivity.TAB_BOOK_STORE);
                    }
                    mActivity.startActivity(intent);
                }
            }

        });
    }

    /**
     * Ends whichever loading state is active; load more is checked first, and at most one state is
     * cleared per call.
     */
    private void onLoadFinish() {
        if (swipeToLoadLayout != null && swipeToLoadLayout.isLoadingMore()) {
            swipeToLoadLayout.setLoadingMore(false);

        } else if (swipeToLoadLayout != null && swipeToLoadLayout.isRefreshing()) {
            swipeToLoadLayout.setRefreshing(false);

        }
    }

    @Override
    public void showUserReadBookError() {
        //如果是初始界面，那么提示点击屏幕刷新
        onLoadFinish();
        // currentPage is still 1 when the first load fails, because only a successful page
        // advances it; a failed later page leaves it unchanged, so the next load more retries the
        // same page.
        if (currentPage == 1) {

            View.OnClickListener listener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onRefresh();

                }
            };

            mEmpty_layout.setImageStatus(R.mipmap.pic_internet_error, listener);
            // Picks error state 1 when no network connection is found and state 8 otherwise.
            if (!NetWorkUtils.isNetworkConnected(mContext)) {
                mEmpty_layout.setErrorType(1);
            } else {
                mEmpty_layout.setErrorType(8);
            }
        } else {
            //toast提示数据获取失败
            ToastUtil.showToast(mActivity, "数据获取失败");

        }
    }

    protected OnLoadMoreListener mOnLoadMoreListener = new OnLoadMoreListener() {
        @Override
        public void onLoadMore() {
            onLoadMoreData();
        }
    };

    protected OnRefreshListener mOnRefreshListener = new OnRefreshListener() {
        @Override
        public void onRefresh() {
        }
    };
    protected SwipeToLoadLayout swipeToLoadLayout;

    /**
     * Turns load more on or off; the success path turns it off once currentPage passes
     * totalPageSize.
     */
    private void setPullLoadEnable(boolean b) {
        if (swipeToLoadLayout != null) {
            swipeToLoadLayout.setLoadMoreEnabled(b);
        }
    }

    /**
     * Resets only the page cursor; pageSize itself never changes after construction.
     */
    private void reSetPageSize() {
        currentPage = 1;
    }

    /**
     * Returns the layout inflated in the constructor without a parent, so the caller must attach
     * it to its own view hierarchy.
     */
    public View getView() {

        return mView;
    }
}
