/*
 * Shows a paged list of the books a user has collected, with load-more paging and an empty-state
 * view when there is nothing to show. Loading starts in onActivityCreated and runs again each time
 * the load-more listener fires. requestBooks checks the network and obtains a session key, then
 * requestBooksWithKey fetches one page, decrypts the result with that key and appends the books to
 * the shared books list. currentPage moves forward only after a page arrives and more pages
 * remain, and load-more is turned off at the last page. BookListAdapter reads books directly, and
 * tapping a row opens that book's detail screen.
 */
package com.weltetia.app.reader.personcenter.collect;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewCompat;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.aspsine.swipetoloadlayout.OnLoadMoreListener;
import com.aspsine.swipetoloadlayout.OnRefreshListener;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.weltetia.app.reader.LauncherActivity;
import com.weltetia.app.reader.R;
import com.weltetia.app.reader.application.JDReadApplicationLike;
import com.weltetia.app.reader.bookstore.BookDetailActivity;
import com.weltetia.app.reader.entity.personcenter.ReadedBookEntity;
import com.weltetia.app.reader.tob.TobBookStoreActivity;
import com.weltetia.app.reader.utils.CheckClickWithTimeImpl;
import com.weltetia.app.reader.utils.ICheckClickWithTime;
import com.weltetia.sdk.jdreader.common.base.base.CommonFragment;
import com.weltetia.sdk.jdreader.common.base.imageloader.CommonImageConfig;
import com.weltetia.sdk.jdreader.common.base.imageloader.ImageLoader;
import com.weltetia.sdk.jdreader.common.base.network_framework.ResponseCallback;
import com.weltetia.sdk.jdreader.common.base.network_framework.WebRequestHelper;
import com.weltetia.sdk.jdreader.common.base.utils.AppStatisticsManager;
import com.weltetia.sdk.jdreader.common.base.utils.GlobalVariables;
import com.weltetia.sdk.jdreader.common.base.utils.GsonUtils;
import com.weltetia.sdk.jdreader.common.base.utils.NetWorkUtils;
import com.weltetia.sdk.jdreader.common.base.utils.RequestParamsPool;
import com.weltetia.sdk.jdreader.common.base.utils.ScreenUtils;
import com.weltetia.sdk.jdreader.common.base.utils.ToastUtil;
import com.weltetia.sdk.jdreader.common.base.utils.URLText;
import com.weltetia.sdk.jdreader.common.base.utils.enc_decryption.DesUtil;
import com.weltetia.sdk.jdreader.common.base.utils.enc_decryption.RequestSecurityKeyTask;
import com.weltetia.sdk.jdreader.common.base.utils.enc_decryption.RsaEncoder;
import com.weltetia.sdk.jdreader.common.base.view.EmptyLayout;
import com.weltetia.sdk.jdreader.common.login.LoginUser;
import com.weltetia.sdk.jdreader.jebreader.util.LocalBookUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MyCollectBookFragment extends CommonFragment {
    /**
     * With this constructor, userId stays null, so updateEmptyView can never match it against the
     * logged-in user and always takes the non-owner branch.
     */
    public MyCollectBookFragment() {
    }

    protected SwipeToLoadLayout swipeLayout;
    private Activity activity;
    private ListView listView;
    /**
     * The 1-based page that the next request asks for; it only increases in the success handler,
     * so a failed request retries the same page.
     */
    private int currentPage = 1;
    private EmptyLayout emptyLayout;
    private View rootView;
    private BookListAdapter adapter;
    /**
     * Holds every page received so far, in arrival order; nothing in this class clears it, and the
     * adapter reads it directly.
     */
    private List<ReadedBookEntity.BooksBean> books = new ArrayList<>();
    private int listType;
    private String userId;
    /**
     * Both click handlers act only when this reports that enough time has passed since the last
     * accepted click, which stops double taps from opening two screens.
     */
    private ICheckClickWithTime clickChecker = new CheckClickWithTimeImpl();

    public MyCollectBookFragment(int listType, String userId) {
        this.listType = listType;
        this.userId = userId;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must be an Activity, or this cast throws; the reference is later used to build
        // intents and to set the transition animation.
        activity = (Activity) context;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The root view is kept so that onActivityCreated can look up the child views; with a null
        // parent, the layout_ attributes of the XML root are not applied.
        rootView = inflater.inflate(R.layout.want_collect, null, false);
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        swipeLayout = (SwipeToLoadLayout) rootView.findViewById(R.id.swipeToLoadLayout);
        listView = (ListView) rootView.findViewById(R.id.swipe_target);
        // Only load-more paging is used; refreshListener is never registered with the layout.
        swipeLayout.setRefreshEnabled(false);
        swipeLayout.setOnLoadMoreListener(loadMoreListener);
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Once a scroll settles with the last row visible and the list cannot move further
                // down, the layout is switched into its loading-more state, so reaching the end by
                // a fling is handled the same way as a pull-up.
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && view.getLastVisiblePosition() == view.getCount() - 1) {
                    // 在最底部
                    if (!ViewCompat.canScrollVertically(view, 1)) {
                        swipeLayout.setLoadingMore(true);
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });

        emptyLayout = (EmptyLayout) rootView.findViewById(R.id.error_layout);
        emptyLayout.setErrorType(2);
        adapter = new BookListAdapter(activity);
        listView.setAdapter(adapter);
        // The first page is requested as soon as the views and adapter exist, because the response
        // handlers touch emptyLayout and swipeLayout.
        requestBooks();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    private void requestBooks() {
        // When offline, the footer spinner is cleared and the method returns before any key or
        // page request, leaving currentPage unchanged.
        if (!NetWorkUtils.isNetworkConnected(JDReadApplicationLike.getInstance().getApplication())) {
            ToastUtil.showToastInThread(R.string.network_connect_error);
            emptyLayout.setErrorType(4);
            stopLoading();
            return;
        }
        // 请求体和结果都用会话密钥加解密，先取得密钥
        new RequestSecurityKeyTask(new RequestSecurityKeyTask.OnGetSessionKeyListener() {
            @Override
            public void onGetSessionKeySucceed() {
                // The page is fetched only after the key is in hand, because the response handler
                // decrypts with RsaEncoder's stored desSessionKey.
                requestBooksWithKey();
            }

            @Override
            public void onGetSessionKeyFailed() {
                // Without a key no page is requested; the spinner is cleared and the empty view is
                // brought up to date with whatever books are already loaded.
                stopLoading();
                ToastUtil.showToastInThread(R.string.network_connect_error);
                updateEmptyView();
            }
        }).excute();
    }

    private void requestBooksWithKey() {
        // currentPage is read when the request is sent, so it must not change while a request is
        // in flight.
        WebRequestHelper.get(URLText.JD_BASE_URL, RequestParamsPool.getReadedBookOrCollectBookParams(1,
                userId, currentPage, GlobalVariables.COMMON_PAGE_SIZE), new ResponseCallback() {
            @Override
            public void onSuccess(String response) {
                try {
                    // The spinner is stopped before parsing, so it is cleared even when the JSON
                    // turns out to be malformed.
                    stopLoading();
                    JSONObject object = new JSONObject(response);
                    // Only a response whose code is "0" is decoded; any other code appends nothing
                    // and goes straight to the finally block.
                    if (object.optString("code") != null && object.optString("code").equals("0")) {
                        String data = DesUtil.decrypt(object.optString("encryptResult") , RsaEncoder.getEncodeEntity().desSessionKey);
                        // Returning here still runs the finally block, so the empty view is
                        // updated even when decryption yields nothing.
                        if (data == null)
                            return;
                        ReadedBookEntity entity = GsonUtils.fromJson(data, ReadedBookEntity.class);
                        if (entity.getBooks() != null) {
                            books.addAll(entity.getBooks());
                        }
                        int totalPage = entity.getTotalPage();
                        // For example, with totalPage 3: page 1 arrives, currentPage becomes 2 and
                        // load-more stays on; when page 3 arrives, 3 >= 3 turns load-more off. A
                        // totalPage of 0 also turns it off after the first page.
                        if (currentPage >= totalPage) {
                            updateLoadMore(false);
                        } else {
                            currentPage++;
                            updateLoadMore(true);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                } finally {
                    // This runs on every path through onSuccess: a success, a non-zero code, an
                    // early return and a JSONException.
                    updateEmptyView();
                }
            }

            @Override
            public void onFailed() {
                stopLoading();
                ToastUtil.showToastInThread(R.string.network_connect_error);
                updateEmptyView();
            }

            @Override
            public void onNeedLogin() {
                // A login-required response only clears the spinner; no toast is shown and the
                // empty view is not updated.
                stopLoading();
            }
        });
    }

    private void updateEmptyView() {
        // The error type is set first and is then overridden only on the empty-list path, where
        // type 3 is applied after the alert text and button are configured.
        emptyLayout.setErrorType(4);
        if (books == null || books.size() <= 0) {
            String myNick;
            boolean isOwner = false;
            // The viewer counts as the owner only when the logged-in user id equals the id whose
            // collection is shown; the alert text then addresses "您" instead of "Ta".
            if (LoginUser.getUserId() != null && LoginUser.getUserId().equals(userId)) {
                myNick = "您";
                isOwner = true;
            } else {
                myNick = "Ta";
            }
            emptyLayout.setAlertText(myNick + "还没有喜欢的图书哦(^__^)");
            // The button label follows the app's version status: the consumer version gets the
            // bookstore label, and every other status gets the reading-room label.
            String buttonText = JDReadApplicationLike.getInstance().getVersionStatus() == LauncherActivity.VERSION_CONSUMER ? JDReadApplicationLike.getInstance().getApplication().getString(R.string.to_bookstore) :
                    JDReadApplicationLike.getInstance().getApplication().getString(R.string.to_readingroom);
            emptyLayout.setButtonStatus(isOwner, buttonText,
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // A null checker counts as a passed check, so the click is never
                            // blocked.
                            if (clickChecker == null || clickChecker.checkPassedClickInterval()) {
                                Intent intent = new Intent();
                                // The consumer version returns to LauncherActivity with the
                                // bookstore tab selected through an extra; every other version
                                // opens TobBookStoreActivity.
                                if (JDReadApplicationLike.getInstance().getVersionStatus() == LauncherActivity.VERSION_CONSUMER) {
                                    intent.setClass(activity, LauncherActivity.class);
                                    intent.putExtra(LauncherActivity.TAB_INDEX_KEY, LauncherActivity.TAB_BOOK_STORE);
                                } else {
                                    intent.setClass(activity, TobBookStoreActivity.class);
                                }
                                startActivity(intent);
                            }

                        }
                    });
            emptyLayout.setErrorType(3);
        } else {
            // Only the non-empty path tells the adapter to redraw, so newly appended pages appear
            // here.
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * 加载更多的监听器
     */
    protected OnLoadMoreListener loadMoreListener = new OnLoadMoreListener() {
        @Override
        public void onLoadMore() {
            loadMore();

        }
    };

    public void loadMore() {
        // No page argument is needed, because currentPage was already advanced by the previous
        // successful response.
        requestBooks();
    }

    /**
     * 刷新的监听器
     */
    protected OnRefreshListener refreshListener = new OnRefreshListener() {
        @Override
        public void onRefresh() {

        }
    };

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser){
            if (JDReadApplicationLike.getInstance().getVersionStatus() == LauncherActivity.VERSION_ENTERPRISE) {
                AppStatisticsManager.onPageStart(mContext, R.string.sta_tob_pernsoncenter_collectionbook);
            } else {
                AppStatisticsManager.onPageStart(mContext, R.string.sta_toc_pernsoncenter_collectionbook);
            }
        } else {
            if (JDReadApplicationLike.getInstance().getVersionStatus() == LauncherActivity.VERSION_ENTERPRISE) {
                AppStatisticsManager.onPageEnd(mContext, R.string.sta_tob_pernsoncenter_collectionbook);
            } else {
                AppStatisticsManager.onPageEnd(mContext, R.string.sta_toc_pernsoncenter_collectionbook);
            }
        }
    }

    private void stopLoading() {
        // Whichever loading state is active is cleared, with loading-more checked first; the null
        // check covers a layout that has not been looked up yet.
        if (swipeLayout != null && swipeLayout.isLoadingMore()) {
            swipeLayout.setLoadingMore(false);
        } else if (swipeLayout != null && swipeLayout.isRefreshing()) {
            swipeLayout.setRefreshing(false);
        }
    }

    /**
     * 列表Item的数据适配器
     */
    private class BookListAdapter extends BaseAdapter {
        private Context context;
        private LayoutInflater inflater;
        public BookListAdapter(Context context) {
            super();
            this.context = context;
            this.inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return books == null ? 0 : books.size();
        }

        @Override
        public Object getItem(int position) {
            return books.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Positions double as ids, so ids are not stable across list changes.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder2 holder;
            // Child lookups and cover sizing are done only when a row is first inflated; recycled
            // rows reuse them through the tag.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_book_list, null);
                holder = new ViewHolder2();
                holder.bookName = (TextView) convertView.findViewById(R.id.book_name);
                holder.bookAuthor = (TextView) convertView.findViewById(R.id.book_author);
                holder.bookIntro = (TextView) convertView.findViewById(R.id.book_intro);
                holder.bookCover = (ImageView) convertView.findViewById(R.id.book_cover);
                //书籍状态
                holder.bookStatus = (TextView) convertView.findViewById(R.id.bookstatus);
                // The price block of the shared row layout is hidden, since this list shows no
                // prices.
                convertView.findViewById(R.id.price_rl).setVisibility(View.GONE);

                holder.coverLayout = (RelativeLayout) convertView.findViewById(R.id.book_cover_layout);
                // The cover is fixed at 87 x 115.7 dp. Right padding is width/300*8 and bottom
                // padding is height*9/400; for example, if dip2px returns 261 and 347, the
                // paddings come to 6 and 7 pixels after truncation.
                int width = ScreenUtils.dip2px(context, 87);
                int height = ScreenUtils.dip2px(context, 115.7f);
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, height);
                holder.coverLayout.setLayoutParams(params);
                float radio = width * 1.0f / 300;
                int bottomPadding = (int) ((float) height * 9 / 400);
                int rightPading = (int) (radio * 8);
                holder.coverLayout.setPadding(0, 0, rightPading, bottomPadding);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder2) convertView.getTag();
            }
            final ReadedBookEntity.BooksBean book = books.get(position);
            // Each text field is set on every bind, with an empty string as the fallback, so a
            // recycled row never keeps the previous book's text.
            if (!TextUtils.isEmpty(book.getTitle())) {
                holder.bookName.setText(book.getTitle());
            } else {
                holder.bookName.setText("");
            }
            // An author that is null or the literal text "null" is shown as the unknown-author
            // string.
            holder.bookAuthor.setText((book.getAuthor() == null || book.getAuthor().equals("null")) ? JDReadApplicationLike.getInstance().getApplication().getString(R.string.author_unknown) : book.getAuthor());
            if (!TextUtils.isEmpty(book.getInfo())) {
                // The intro is stored as HTML; fromHtml drops the markup, and only the plain text
                // is shown.
                String intro = Html.fromHtml(books.get(position).getInfo()).toString();
                holder.bookIntro.setText(intro);
            } else {
                holder.bookIntro.setText("");
            }
            // The status label appears only for books whose isPass is false.
            if (!book.isPass()) {
                holder.bookStatus.setVisibility(View.VISIBLE);
            } else {
                holder.bookStatus.setVisibility(View.GONE);
            }
            // The cover comes from the image URL when one exists; otherwise a local cover is
            // generated from the title and loaded as a file.
            if (!TextUtils.isEmpty(book.getNewImgUrl())) {
                ImageLoader.loadImage(holder.bookCover, books.get(position).getNewImgUrl(), CommonImageConfig.getDefaultBookDisplayOptions(), null);
            } else if (!TextUtils.isEmpty(book.getTitle())) {
                String path = LocalBookUtils.generateBookCover(book.getTitle());
                ImageLoader.loadFile(holder.bookCover, new File(path), CommonImageConfig.getDefaultBookDisplayOptions(), null);
            }
            // The listener captures the final position and looks up the bookId from books at click
            // time.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (clickChecker == null || clickChecker.checkPassedClickInterval()) {
                        Intent intent = new Intent(activity, BookDetailActivity.class);
                        intent.putExtra("bookId", books.get(position).getBookId());
                        startActivity(intent);
                        // The null check guards the slide-in-from-bottom transition, which runs
                        // after the detail screen is started.
                        if (activity != null) {
                            activity.overridePendingTransition(R.anim.bottom_in, 0);
                        }
                    }
                }
            });
            return convertView;
        }

        class ViewHolder2 {
            TextView bookName;
            TextView bookAuthor;
            TextView bookIntro;
            ImageView bookCover;
            RelativeLayout coverLayout;
            TextView bookStatus;//书籍状态
        }
    }

    /**
     * 设置是否可加载更多
     * @param pull
     */
    private void updateLoadMore(boolean pull) {
        // Called after each page, with true while pages remain and false once the last page has
        // arrived.
        if (swipeLayout != null) {
            swipeLayout.setLoadMoreEnabled(pull);
        }
    }
}
