/*
 * Shows a paged list of team publications fetched by POST, marks each row with its download state
 * from the local book records, and keeps the row buttons in step with live download callbacks.
 * onCreate wires the views, registers the download listener and requests page 1; scrolling to the
 * end turns on the layout's load-more state, whose listener asks for the next page through
 * onLoadMoreData and listEnterprisePublication. Each response appends to eBookItemList, which
 * backs the adapter, to eBooklist, and to epIndexByUrlMap, which maps a file URL to its row
 * position. Download callbacks go through updateDownloadProgress, which saves progress to the book
 * DAO and posts an UpdateInfo to MyHandler; the handler then calls the adapter's updateItemView.
 * The listener registered in onCreate is removed in onDestroy.
 */
package com.weltetia.app.reader.tob;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.aspsine.swipetoloadlayout.OnLoadMoreListener;
import com.aspsine.swipetoloadlayout.OnRefreshListener;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.weltetia.app.reader.LauncherActivity;
import com.weltetia.app.reader.R;
import com.weltetia.app.reader.download.BookOpener;
import com.weltetia.app.reader.download.DownloadResponseListener;
import com.weltetia.app.reader.application.JDReadApplicationLike;
import com.weltetia.app.reader.entity.tob.ReadingroomEnterprisePublicationListEntity;
import com.weltetia.app.reader.entity.tob.ReadingroomEnterprisePublicationListEntity.EnterprisePublicationEntity;
import com.weltetia.app.reader.personcenter.oldchangdu.LocalBook;
import com.weltetia.app.reader.search.SearchActivity;
import com.weltetia.app.reader.utils.ImageConfigUtils;
import com.weltetia.app.reader.utils.open_book_util.OpenBookHelper;
import com.weltetia.app.reader.utils.open_book_util.OpenBookInfo;
import com.weltetia.sdk.jdreader.common.Ebook;
import com.weltetia.sdk.jdreader.common.base.base.BaseActivity;
import com.weltetia.sdk.jdreader.common.base.db.dao_manager.CommonDaoManager;
import com.weltetia.sdk.jdreader.common.base.filedownloader.DownloadBookManager;
import com.weltetia.sdk.jdreader.common.base.filedownloader.business.listener.InterfUnZipListener;
import com.weltetia.sdk.jdreader.common.base.filedownloader.core.FileDownloadManagerUtils;
import com.weltetia.sdk.jdreader.common.base.filedownloader.core.interf.InterfFileDownloadStatusListener;
import com.weltetia.sdk.jdreader.common.base.imageloader.ImageLoader;
import com.weltetia.sdk.jdreader.common.base.network_framework.ResponseCallback;
import com.weltetia.sdk.jdreader.common.base.network_framework.WebRequestHelper;
import com.weltetia.sdk.jdreader.common.base.utils.GsonUtils;
import com.weltetia.sdk.jdreader.common.base.utils.JDLog;
import com.weltetia.sdk.jdreader.common.base.utils.NetWorkUtils;
import com.weltetia.sdk.jdreader.common.base.utils.RequestParamsPool;
import com.weltetia.sdk.jdreader.common.base.utils.ToastUtil;
import com.weltetia.sdk.jdreader.common.base.utils.URLText;
import com.weltetia.sdk.jdreader.common.base.view.EmptyLayout;
import com.weltetia.sdk.jdreader.common.base.view.TopBarView;
import com.weltetia.sdk.jdreader.common.entity.JDEBook;
import com.weltetia.sdk.jdreader.common.utils.EnterpriseManager;
import com.weltetia.sdk.jdreader.jebreader.entity.LocalBookEntity;
import com.weltetia.sdk.jdreader.jebreader.util.LocalBookUtils;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.wlf.filedownloader.DownloadFileInfo;
import org.wlf.filedownloader.listener.OnFileDownloadStatusListener;

public class EnterprisePublicationActivity extends BaseActivity implements FragmentInterface, TopBarView.TopBarViewListener {
    public static final String TAG = EnterprisePublicationActivity.class.getSimpleName();
    /**
     * The message code MyHandler switches on; sendMessage is the only sender shown, and every
     * message it builds carries this code.
     */
    protected static final int UPDATE_UI_MESSAGE = 0;
    protected static final int STATE_LOAD_FAIL = 0;
    protected static final int STATE_LOADING = 1;
    protected static final int STATE_LOADED = 2;

    /**
     * Any progress at or below this value counts as a failed download in updateItemView, which
     * also stores it as the failed row's progress.
     */
    protected static final int PROGRESS_FAILED = -1;

    /**
     * Page size sent as a string with every list request, together with currentPage.
     */
    private static int perPageCount = 10;

    /**
     * Backing data of the adapter, one holder per row in display order. Pages are appended, so a
     * row's position stays fixed once loaded, and epIndexByUrlMap stores those positions.
     */
    private ArrayList<EBookItemHolder> eBookItemList = new ArrayList<>();

    /**
     * Book records taken from each response's getJDEBookList. updateDownloadProgress searches them
     * by file URL to find the book id of a download.
     */
    private List<JDEBook> eBooklist = new ArrayList<>();


    private BookListAdapter bookListAdapter = null;

    protected SwipeToLoadLayout swipeToLoadLayout;

    private List<String> bookinfoText = new ArrayList<>();
    /**
     * File URL to row position in eBookItemList, filled as each page is parsed and read in
     * updateDownloadProgress to route a download event to its row.
     */
    private Map<String, Integer> epIndexByUrlMap = new HashMap<>();

    private Context mContext;
    private ListView mListView;
    private EmptyLayout mErrorLayout;

    /**
     * 1-based page number of the next request. It is incremented only after a response with code
     * 0.
     */
    private int currentPage = 1;
    /**
     * Becomes true once the incremented page number passes the response's total, and then keeps
     * load-more disabled through onLoadComplete.
     */
    private boolean noMoreBook = false;// 没有数据
    private boolean inLoadingMore = true;

    // 搜索
    private EditText edittext_search;
    private int currentSearchPage = 1;
    private int perSearchCount = 10;
    private boolean noMoreBookOnSearch = false;// 没有数据
    private boolean inLoadingMoreOnSearch = true;
    private boolean inSearch = false;
    private boolean isSearchCommited = false;
    private RelativeLayout relativeLayout = null;
    private ImageView icon;
    private TextView textView;
    private Button lackbook_button;
    /**
     * Chooses where the empty-state button goes: 0 opens LauncherActivity with extra lx 0, and 1
     * opens SearchActivity on tab 1. listEnterprisePublication sets it to 0 on every call.
     */
    private int gotoflag = -1;

    private TopBarView topBarView = null;

    /**
     * Row to scroll to once it has been loaded, taken from the intent extra "position"; it stays 0
     * when the extra is absent.
     */
    private int postIndex;

    /**
     * Set when the one-time scroll to postIndex has happened, so later pages don't jump the list
     * back to that row.
     */
    private boolean isSetIndex;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_enterprise_publication);

        mContext = this;

        topBarView = (TopBarView) findViewById(R.id.topbar);
        initTopbarView();

        swipeToLoadLayout = (SwipeToLoadLayout) findViewById(R.id.swipeToLoadLayout);
        mListView = (ListView) findViewById(R.id.swipe_target);
        // The refresh listener is attached but pull-down is switched off just below, so only
        // load-more drives paging.
        swipeToLoadLayout.setOnRefreshListener(mOnRefreshListener);
        swipeToLoadLayout.setOnLoadMoreListener(mOnLoadMoreListener);
        swipeToLoadLayout.setRefreshEnabled(false);// 关闭下拉事件

        mErrorLayout = (EmptyLayout) findViewById(R.id.error_layout);
        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Load-more starts only on the idle state, not during a fling, so one scroll
                // gesture triggers at most one check.
                if (scrollState == SCROLL_STATE_IDLE) {
                    // Both tests are needed: the last row index must be showing (with 10 rows,
                    // last visible position 9) and the list must be unable to scroll down even one
                    // pixel, so a partly shown last row does not count.
                    if (view.getLastVisiblePosition() == view.getCount() - 1 && !ViewCompat.canScrollVertically(view, 1)) {
                        swipeToLoadLayout.setLoadingMore(true);
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });

        relativeLayout = (RelativeLayout) findViewById(R.id.search_result_container);
        icon = (ImageView) findViewById(R.id.icon);
        textView = (TextView) findViewById(R.id.text);
        lackbook_button = (Button) findViewById(R.id.lackbook_button);
        // 企业主题
        EnterpriseManager.setTextViewTheme(lackbook_button);
        // Wraps the current background in the team theme before it is set back on the button.
        lackbook_button.setBackgroundDrawable(EnterpriseManager.setDrawableTheme(lackbook_button.getBackground()));
        lackbook_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (gotoflag == 0) {
                    Intent launcherIntent = new Intent(v.getContext(), LauncherActivity.class);
                    launcherIntent.putExtra("lx", 0);
                    startActivity(launcherIntent);
                } else if (gotoflag == 1) {
                    Intent launHome = new Intent(v.getContext(), SearchActivity.class);
                    launHome.putExtra("tab", 1);
                    startActivity(launHome);
                }
            }
        });

        bookListAdapter = new BookListAdapter(this);
        mListView.setAdapter(bookListAdapter);

        mErrorLayout = (EmptyLayout) findViewById(R.id.error_layout);
        // Error type 2 is shown until the first response. The request callbacks later set 4 on
        // success and 1 on failure.
        mErrorLayout.setErrorType(2);
        mErrorLayout.setOnLayoutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry only in state 1, which is what every failure path of the request sets.
                if (1 == mErrorLayout.mErrorState) {
                    listEnterprisePublication();
                }
            }
        });

        if (getIntent() != null && getIntent().hasExtra("position")) {
            postIndex = getIntent().getIntExtra("position", 0);
        }

        //注册下载进度监听
        FileDownloadManagerUtils.resigerDownloadListerCustom(mInterfFileDownloadStatusListener);

        listEnterprisePublication();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes the listener so download events stop reaching this activity's list after it is
        // destroyed.
        FileDownloadManagerUtils.unresigerDownloadListerCustom(mInterfFileDownloadStatusListener);
    }

    private void initTopbarView() {
        if (topBarView != null) {
            // The left menu calls back into onLeftMenuClick, which finishes the activity.
            topBarView.setLeftMenuVisiable(true, R.mipmap.nav_back);
            topBarView.setListener(this);
            topBarView.setTitle("团队内刊");
        }
    }

    // 下拉刷新数据
    public void onRefreshData() {
    }

    // 获取更多数据
    public void onLoadMoreData() {
        // When the last page has already been loaded, no request is made. The spinner is stopped
        // and load-more is switched off instead.
        if (!noMoreBook) {
            listEnterprisePublication();
        } else {
            onLoadComplete();
            setPullLoadEnable(false);
        }
    }

    private void onLoadComplete() {
        // Load-more stays enabled unless the last page has been reached, so a failed page can be
        // retried by scrolling again.
        if (noMoreBook) {
            setPullLoadEnable(false);
        } else {
            setPullLoadEnable(true);
        }

        onLoadFinish();
    }

    /**
     * 加载完毕(下拉刷新和上拉加载更多)
     */
    private void onLoadFinish() {
        // Clears one spinner per call, loading-more first; a refresh spinner is cleared only when
        // loading-more is not active.
        if (swipeToLoadLayout != null && swipeToLoadLayout.isLoadingMore()) {
            swipeToLoadLayout.setLoadingMore(false);
        } else if (swipeToLoadLayout != null && swipeToLoadLayout.isRefreshing()) {
            swipeToLoadLayout.setRefreshing(false);
        }
    }

    /**
     * 设置上拉加载是否可用
     *
     * @param enable
     */
    private void setPullLoadEnable(boolean enable) {
        if (swipeToLoadLayout != null) {
            swipeToLoadLayout.setLoadMoreEnabled(enable);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Resets page numbers and flags for both list and search back to page 1. It leaves
     * eBookItemList, eBooklist and the URL map as they are.
     */
    public void initData() {
        currentPage = 1;
        noMoreBook = false;
        inLoadingMore = true;
        currentSearchPage = 1;
        noMoreBookOnSearch = false;
        inLoadingMoreOnSearch = true;

    }

    /**
     * Reduces a sub-book to 0, 1 or 2. 2 means loaded or being read and its file exists; 1 means
     * loading, paused or ready; 0 covers everything else, including a loaded book whose file is
     * gone. For example, STATE_LOADED with an empty book_path gives 0, because book_file stays
     * null.
     */
    protected int getLocalBookState(LocalBook.SubBook book) {
        File book_file = null;
        String book_path = book.book_path;
        if (book_path != null && !book_path.trim().equals("")) {
            book_file = new File(book_path);
        }
        int state = 0;
        if (book != null) {
            if (book.state == LocalBook.STATE_LOADED || book.state == LocalBook.STATE_LOAD_READING) {
                if (book_file != null && book_file.exists()) {
                    state = 2;
                }
            } else if (book.state == LocalBook.STATE_LOADING || book.state == LocalBook.STATE_LOAD_PAUSED || book.state == LocalBook.STATE_LOAD_READY) {
                state = 1;
            }
        }
        return state;
    }

    /**
     * Copies id, state, progress, size and path from a LocalBook into a new SubBook; a null book
     * gives null.
     */
    protected LocalBook.SubBook createSubBook(LocalBook book) {
        LocalBook.SubBook sub_book = null;
        if (book != null) {
            sub_book = new LocalBook.SubBook();
            sub_book.id = book.book_id;
            sub_book.state = book.state;
            sub_book.progress = book.progress;
            sub_book.size = book.size;
            sub_book.book_path = book.book_path;
        }
        return sub_book;
    }

    /**
     * Renders eBookItemList rows. It also offers in-place updates of visible rows, so download
     * progress does not need a full notifyDataSetChanged.
     */
    private class BookListAdapter extends BaseAdapter {
        private Context context;

        BookListAdapter(Context context) {
            this.context = context;
        }

        @Override
        public int getCount() {
            return eBookItemList.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the position itself, not the row data; callers read eBookItemList directly.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Views are inflated once per recycled slot, and their child views are cached in a
            // ViewHolder tag that updateItemView later reads.
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.item_free_gifts_booklist, parent, false);
                holder = new ViewHolder();
                holder.bookTitle = (TextView) convertView.findViewById(R.id.user_book_name);
                holder.bookAuthor = (TextView) convertView.findViewById(R.id.user_book_author);
                holder.statue_button = (Button) convertView.findViewById(R.id.statueButton);
                holder.bookCover = (ImageView) convertView.findViewById(R.id.user_book_cover);
                holder.sentNickName = (TextView) convertView.findViewById(R.id.sent_nickname);
                holder.bookSize = (TextView) convertView.findViewById(R.id.book_size);
                holder.unsupport_info = (TextView) convertView.findViewById(R.id.unsupport_format);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            final EBookItemHolder item = eBookItemList.get(position);
            final EnterprisePublicationEntity eBook = item.ebook;

            holder.bookTitle.setText(eBook.getTitle());
            // The server can send the literal text "null" as the author, and that is shown as the
            // unknown-author string.
            holder.bookAuthor.setText("null".equals(eBook.getAuthor()) ? getString(R.string.author_unknown) : eBook.getAuthor());
            holder.bookSize.setText(eBook.convertSize() + "MB");
            holder.sentNickName.setVisibility(View.GONE);

            // Only format 1 gets a download button and size. Other formats show a text label
            // instead, and their button is hidden, though the state block below still sets its
            // label.
            if (eBook.getFormat() == 1) {
                holder.statue_button.setVisibility(View.VISIBLE);
                holder.statue_button.setText("下载");
                holder.bookSize.setVisibility(View.VISIBLE);
                holder.unsupport_info.setText("");
                holder.unsupport_info.setVisibility(View.GONE);
                updateBtnStatus(holder.statue_button);
            } else {
                holder.unsupport_info.setText("请在PC上阅读");
                holder.unsupport_info.setVisibility(View.VISIBLE);
                holder.statue_button.setVisibility(View.GONE);
            }
            // Tapping the row opens the book only when the download is complete; other rows ignore
            // the tap.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (item != null && item.existInLocal && item.ebook != null) {
                        OpenBookInfo info = new OpenBookInfo(item.ebook.getEbookId());
                        OpenBookHelper.openEBook(EnterprisePublicationActivity.this, info, null);
                    }
                }
            });


            holder.statue_button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Every button tap goes to BookOpener, whatever the label shows. Progress then
                    // comes back through the download listener registered in onCreate.
                    BookOpener.openEnterprisePublication((Activity) context, eBook, "enterprise_publication", new DownloadResponseListener());
                }
            });
            // Restores the button from the stored flags, because the view may be a recycled row.
            // The order existInLocal, paused, inWaitingQueue, failed decides which label wins if
            // more than one flag is set.
            if (item.existInLocal) {
                holder.statue_button.setText("阅读");
                updateBtnStatus(holder.statue_button);
            } else if (item.paused) {
                holder.statue_button.setText("继续");
                holder.statue_button.setTextColor(getResources().getColor(R.color.text_main));
                holder.statue_button.setBackgroundResource(R.drawable.border_listbtn_black_h24);
            } else if (item.inWaitingQueue) {
                holder.statue_button.setText("等待");
                holder.statue_button.setTextColor(getResources().getColor(R.color.text_color));
                holder.statue_button.setBackgroundResource(R.drawable.border_listbtn_grey_h24);
            } else if (item.failed) {
                holder.statue_button.setText("失败");
                holder.statue_button.setTextColor(getResources().getColor(R.color.r_text_disable));
                holder.statue_button.setBackgroundResource(R.drawable.border_listbtn_grey_h24);
            } else {
                holder.statue_button.setText("下载");
                updateBtnStatus(holder.statue_button);
            }

            String cover = eBook.getCoverImage();
            if (!TextUtils.isEmpty(cover)) {
                // Replaces every occurrence of "https" in the cover URL with "http" before the
                // image is loaded.
                cover = cover.replace("https", "http");
            }
            ImageLoader.loadImage(holder.bookCover, cover, ImageConfigUtils.getImageLoadConfig(EnterprisePublicationActivity.this), null);

            return convertView;
        }

        /**
         * Gives a button the red border drawable, tinted with SRC_ATOP. In the team version both
         * text and tint use enterprise_color; otherwise the text uses highlight_color and the tint
         * uses red_sub.
         */
        private void updateBtnStatus(Button btn) {
            if (LauncherActivity.VERSION_ENTERPRISE == JDReadApplicationLike.getInstance().getVersionStatus()) {
                btn.setTextColor(getResources().getColor(R.color.enterprise_color));
                btn.setBackgroundResource(R.drawable.border_listbtn_red_h24);
                Drawable drawable = btn.getBackground();
                if (drawable != null) {
                    drawable.setColorFilter(getResources().getColor(R.color.enterprise_color), PorterDuff.Mode.SRC_ATOP);
                    btn.setBackgroundDrawable(drawable);
                }
            } else {
                btn.setTextColor(getResources().getColor(R.color.highlight_color));
                btn.setBackgroundResource(R.drawable.border_listbtn_red_h24);
                Drawable drawable = btn.getBackground();
                if (drawable != null) {
                    drawable.setColorFilter(getResources().getColor(R.color.red_sub), PorterDuff.Mode.SRC_ATOP);
                    btn.setBackgroundDrawable(drawable);
                }
            }
        }

        /**
         * Collects every row position whose book id matches, so a book listed twice gives two
         * positions and an unknown id gives an empty list.
         */
        public List<Integer> getIndexByEbookId(long ebookId) {
            List<Integer> list = new ArrayList<>();
            if (eBookItemList != null) {
                for (int i = 0; i < eBookItemList.size(); i++) {
                    EBookItemHolder holder = eBookItemList.get(i);
                    if (holder.ebook.getEbookId() == ebookId) {
                        list.add(i);
                    }
                }
            }
            return list;
        }

        class ViewHolder {
            TextView bookTitle;
            TextView bookAuthor;
            TextView bookSize;
            TextView unsupport_info;
            TextView sentNickName;
            Button statue_button;
            ImageView bookCover;
        }

        /**
         * Positions outside the list are ignored without error. The holder is changed in place,
         * and set stores the same object back.
         */
        public void updateItemData(int position, boolean existInLocal, boolean paused, boolean failed, boolean inWaitingQueue, int progress) {
            if (eBookItemList != null && eBookItemList.size() > position && position >= 0) {
                EBookItemHolder itemHolder = eBookItemList.get(position);
                itemHolder.existInLocal = existInLocal;
                itemHolder.paused = paused;
                itemHolder.failed = failed;
                itemHolder.inWaitingQueue = inWaitingQueue;
                itemHolder.progress = progress;
                eBookItemList.set(position, itemHolder);
            }
        }

        /**
         * Updates stored state first and then redraws the button only if the row is on screen.
         * This overload reads the child one past the visible offset. progress -1 or paused shows
         * the continue label; anything else shows a percentage such as "45%".
         */
        public void updateItemView(int i, boolean existInLocal, boolean paused, boolean failed, boolean inWaitingQueue, int progress) {

            updateItemData(i, existInLocal, paused, failed, inWaitingQueue, progress);
            int visiblePosition = i - mListView.getFirstVisiblePosition();
            if (visiblePosition >= 0) {
                View child = mListView.getChildAt(visiblePosition + 1);
                if (child != null) {
                    ViewHolder holder = (ViewHolder) child.getTag();
                    if (progress == -1 || paused) {
                        holder.statue_button.setText("继续");
                        holder.statue_button.setTextColor(getResources().getColor(R.color.text_main));
                        holder.statue_button.setBackgroundResource(R.drawable.border_listbtn_black_h24);
                    } else {
                        holder.statue_button.setText(progress + "%");
                        holder.statue_button.setTextColor(getResources().getColor(R.color.r_text_disable));
                        holder.statue_button.setBackgroundResource(R.drawable.border_listbtn_grey_h24);
                    }
                }
            }
        }


        // downloadState 与下载监听传入的值一致：2 准备中，4 下载中，5 完成，6 暂停
        public void updateItemView(int index, int progress, int downloadState) {
            JDLog.e(TAG, "updateItemView================index:[" + index + "] progress:[" + progress + "] status:[" + downloadState + "]");
            // Stored state changes before the view, so a row scrolled off screen still redraws
            // correctly from eBookItemList when getView recycles it. Traced case: state 1 with
            // progress 0 takes the last branch and is stored as waiting with progress -1; the view
            // then matches no label branch, so the button text stays as it was.
            if (eBookItemList != null && index <= eBookItemList.size() && eBookItemList.get(index) != null) {

                // Order matters. A failure (progress -1 or lower) wins over any state. Progress
                // under 100 with state 4 or 6 means downloading or paused. State 5 means done.
                // Every other case is stored as failed (state 7) or waiting, with progress -1.
                if (progress <= PROGRESS_FAILED) {
                    //下载失败
                    updateItemData(index, false, false, true, false, PROGRESS_FAILED);
                } else if (progress < 100 && downloadState == 4) {
                    //正在下载
                    updateItemData(index, false, false, false, true, progress);
                } else if (progress < 100 && downloadState == 6) {
                    //暂停
                    updateItemData(index, false, true, false, false, progress);
                } else if (5 == downloadState) {
                    //下载完成
                    updateItemData(index, true, false, false, false, progress);
                } else {
                    updateItemData(index, false, false, downloadState == 7, downloadState != 7, -1);
                }

                // Turns an adapter index into an on-screen child index. Rows above the first
                // visible one give a negative value, rows below the screen give a null child, and
                // both are skipped.
                int visiblePosition = index - mListView.getFirstVisiblePosition();
                if (visiblePosition >= 0) {
                    View child = mListView.getChildAt(visiblePosition + mListView.getHeaderViewsCount());
                    if (child != null) {
                        ViewHolder holder = (ViewHolder) child.getTag();
                        // Looks the button up again from the child view rather than trusting the
                        // cached holder field.
                        holder.statue_button = (Button) child.findViewById(R.id.statueButton);
                        // The preparing state 2 leaves the label untouched. A state 7 failure with
                        // progress 50 also changes no label here, because only progress at or
                        // below -1 shows the failure text.
                        if (downloadState != 2) {
                            if (progress <= PROGRESS_FAILED) {
                                JDLog.e(TAG, "*********************************************PROGRESS_FAILED");
                                updateButtonText(holder.statue_button, "失败", getResources().getColor(R.color.r_text_disable), R.drawable.border_listbtn_grey_h24);
                            } else if (progress < 100 && downloadState == 4) {
                                JDLog.e(TAG, "*********************************************DOWNLOAD_STATUS_DOWNLOADING");
                                updateButtonText(holder.statue_button, progress + "%", getResources().getColor(R.color.r_text_disable), R.drawable.border_listbtn_grey_h24);
                            } else if (progress < 100 && downloadState == 6) {
                                JDLog.e(TAG, "*********************************************DOWNLOAD_STATUS_PAUSED");
                                updateButtonText(holder.statue_button, "继续", getResources().getColor(R.color.r_text_disable), R.drawable.border_listbtn_grey_h24);
                            }
                        }

                        // Checked after the branches above, so any progress of 100 or more ends
                        // with the read label, whatever the state.
                        if (progress >= 100) {
                            holder.statue_button.setText("阅读");
                            updateBtnStatus(holder.statue_button);
                        }
                    }
                }
            }
        }

        /**
         * An empty text leaves the button untouched. The color is applied only when non-zero, and
         * the background only when positive.
         */
        private void updateButtonText(Button button, String text, int textColor, int backgroundResId) {
            if (button != null && !TextUtils.isEmpty(text)) {
                button.setText(text);
                if (textColor != 0) {
                    button.setTextColor(textColor);
                }
                if (backgroundResId > 0) {
                    button.setBackgroundResource(backgroundResId);
                }
            }
        }
    }

    /**
     * Per-row state shared by getView and the update methods. progress is written only through
     * updateItemData.
     */
    private static class EBookItemHolder {
        int progress;
        EnterprisePublicationEntity ebook;
        boolean existInLocal;
        boolean paused;
        boolean failed;
        boolean inWaitingQueue;
    }

    /**
     * Builds a fresh holder for one server book and sets its flags from matching local records.
     * Flags are only ever set, never cleared, so two records for one id, say states 5 and 6, leave
     * both existInLocal and paused true.
     */
    public EBookItemHolder checkBookState(List<LocalBookEntity> localList,
                                          EnterprisePublicationEntity ebook) {
        EBookItemHolder result = new EBookItemHolder();
        result.ebook = ebook;
        result.existInLocal = false;
        result.failed = false;
        result.paused = false;
        result.inWaitingQueue = false;
        if (localList != null && localList.size() != 0) {
            for (int i = 0; i < localList.size(); i++) {
                LocalBookEntity ebookEntity = localList.get(i);
                if (ebookEntity.getEbookId() == ebook.getEbookId()) {
                    // 本地有记录可能在下载，或者下载失败，或者在本地
                    // 状态：5 完成，1/2/3 等待或准备中，6 暂停，其余为失败
                    int state = ebookEntity.getState();
                    if (state == 5) {
                        result.existInLocal = true;
                    } else if (state == 2 || state == 3 || state == 1) {
                        result.inWaitingQueue = true;
                    } else if (state == 6) {
                        result.paused = true;
                    } else {
                        result.failed = true;
                    }
                }
            }
        }

        return result;
    }

    private void listEnterprisePublication() {
        // Each list request makes the empty-state button lead to the launcher.
        gotoflag = 0;

        // Without a network the request is not sent, and the page number and paging flags stay
        // unchanged.
        if (!NetWorkUtils.isNetworkConnected(this)) {
            ToastUtil.showToast(this, getString(R.string.network_connect_error));
            return;
        }


        // The local records are read once, before posting, and the callback classifies every book
        // on the page against this snapshot.
        List<LocalBookEntity> localList = LocalBookUtils.getLocalEnterprisePublicationBookList(this, JDReadApplicationLike.getInstance().getLoginUserPin());

        // Page number and page size go as strings. On page 2 with the default size, that is "2"
        // and "10".
        WebRequestHelper.post(URLText.JD_BASE_URL, RequestParamsPool.getMagazineParams(currentPage + "", perPageCount + ""), new ResponseCallback() {

            @Override
            public void onSuccess(String response) {
                try {
                    ReadingroomEnterprisePublicationListEntity magazine = GsonUtils.fromJson(response, ReadingroomEnterprisePublicationListEntity.class);
                    if (magazine != null) {
                        // This appends each page to the list, so updateDownloadProgress matches
                        // books from every loaded page.
                        if (magazine.getJDEBookList() != null) {
                            eBooklist.addAll(magazine.getJDEBookList());
                        }
                        // Books are appended to eBooklist even when the code is not 0; only code 0
                        // moves paging forward and adds rows.
                        if (magazine != null && magazine.getCode() == 0) {
                            if ((magazine.getJDEBookList() == null || magazine.getJDEBookList().size() == 0)) {
                                // The empty state replaces the list only when the first page is
                                // empty. An empty later page just ends paging.
                                if (currentPage == 1) {
                                    swipeToLoadLayout.setVisibility(View.GONE);
                                    relativeLayout.setVisibility(View.VISIBLE);
                                    icon.setBackgroundResource(R.mipmap.icon_empty);
                                    textView.setText("您的内刊列表暂无书籍，快去书店选购吧");
                                    lackbook_button.setText("去书店");
                                }
                            }
                            currentPage++;
                            // Example: with a total of 3, the page 3 response raises currentPage
                            // to 4, 4 > 3, and load-more is turned off. A response with no book
                            // list leaves it false.
                            noMoreBook = magazine.getJDEBookList() != null && currentPage > magazine.getTotal();

                            List<EBookItemHolder> ebookList = new ArrayList<EBookItemHolder>();
                            // Rows come from getMagazineList, while eBooklist is filled from
                            // getJDEBookList; the two lists are linked only through the file URL.
                            for (EnterprisePublicationEntity ebook : magazine.getMagazineList()) {
                                EBookItemHolder ebookHolder = checkBookState(localList, ebook);
                                ebookList.add(ebookHolder);
                                // The stored value is the item's position within eBookItemList
                                // once this batch is added, and a URL that appears again
                                // overwrites the earlier entry.
                                epIndexByUrlMap.put(ebook.getFileUrl(), eBookItemList.size() + ebookList.indexOf(ebookHolder));
                            }
                            eBookItemList.addAll(ebookList);
                            bookListAdapter.notifyDataSetChanged();
                            if (!isSetIndex) {
                                // Example: postIndex 15 with pages of 10 waits until the second
                                // page brings the size to 20, then scrolls once.
                                if (postIndex < eBookItemList.size()) {
                                    isSetIndex = !isSetIndex;
                                    mListView.setSelection(postIndex);
                                }

                            }
                            mErrorLayout.setErrorType(4);
                        } else {
                            mErrorLayout.setErrorType(1);
                        }
                    } else {
                        mErrorLayout.setErrorType(1);
                        ToastUtil.showToast(EnterprisePublicationActivity.this, getString(R.string.network_connect_error));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    mErrorLayout.setErrorType(1);
                    ToastUtil.showToast(EnterprisePublicationActivity.this, getString(R.string.network_connect_error));
                }
                // Runs after every onSuccess outcome, so the spinner stops and load-more is
                // re-enabled unless the last page was reached.
                inLoadingMore = false;
                onLoadComplete();

            }

            @Override
            public void onNeedLogin() {

            }

            @Override
            public void onFailed() {
                mErrorLayout.setErrorType(1);
                ToastUtil.showToast(EnterprisePublicationActivity.this, getString(R.string.network_connect_error));
                // Clearing noMoreBook keeps load-more enabled, so scrolling again retries the page
                // that failed.
                noMoreBook = false;
                onLoadComplete();
            }
        });
    }

    @Override
    public void fragmentBecameVisible() {

    }

    @Override
    public void onLeftMenuClick() {
        finish();
    }

    @Override
    public void onCenterMenuItemClick(int index) {

    }

    @Override
    public void onRightMenuOneClick() {


    }

    @Override
    public void onLeftAlertClick() {

    }


    @Override
    public void onRightMenuTwoClick() {
    }


    /**
     * Only the first book whose file URL equals the download URL is used, and the loop ends there
     * even if no saved record exists. The saved record must have a size other than null or zero,
     * or nothing is stored or sent. The percent is truncated: 3,500,000 of 7,000,000 bytes gives
     * 50, and 999 of 1,000 gives 99.
     */
    private void updateDownloadProgress(int downloadState, String locationUrl, long downloadedSize) {
        for (JDEBook book : eBooklist) {
            if (!TextUtils.isEmpty(book.getFileUrl()) && locationUrl.equals(book.getFileUrl())) {

                Ebook ebookData = CommonDaoManager.getEbookDaoManager().getEBook(JDReadApplicationLike.getInstance().getLoginUserPin(), book.getBookId());
                if (ebookData != null) {
                    if (ebookData.getSize() != null && ebookData.getSize() != 0) {
                        ebookData.setBookState(downloadState);
                        ebookData.setProgress(downloadedSize);
                        CommonDaoManager.getEbookDaoManager().insertOrUpdateEBook(ebookData);
                        int i = (int) (ebookData.getProgress() / (ebookData.getSize() * 1.0) * 100);
                        // The row position comes from the URL map, so the event reaches the row
                        // that was last stored for this URL.
                        sendMessage(epIndexByUrlMap.get(locationUrl), i, downloadState);
                        JDLog.e(TAG, "updateDownloadProgress================downloadedSize:[" + downloadedSize + "] downloadState:[" + downloadState + "]");
                    }
                }
                break;
            }
        }
    }

    /**
     * Turns each download callback into a state code for updateDownloadProgress: waiting 1,
     * preparing 2, prepared 3, downloading 4, completed 5, paused 6, failed 7. These are the codes
     * that updateItemView and checkBookState read.
     */
    InterfFileDownloadStatusListener mInterfFileDownloadStatusListener = new InterfFileDownloadStatusListener() {
        @Override
        public void onFileDownloadStatusWaiting(DownloadFileInfo downloadFileInfo) {
            updateDownloadProgress(1, downloadFileInfo.getUrl(), downloadFileInfo.getDownloadedSizeLong());
            JDLog.e("", "TTTTTTTTTT========onFileDownloadStatusWaiting==");
        }

        @Override
        public void onFileDownloadStatusPreparing(DownloadFileInfo downloadFileInfo) {
            updateDownloadProgress(2, downloadFileInfo.getUrl(), downloadFileInfo.getDownloadedSizeLong());
            JDLog.e("", "TTTTTTTTTT========onFileDownloadStatusPreparing==");
        }

        @Override
        public void onFileDownloadStatusPrepared(DownloadFileInfo downloadFileInfo) {
            updateDownloadProgress(3, downloadFileInfo.getUrl(), downloadFileInfo.getDownloadedSizeLong());
            JDLog.e("", "TTTTTTTTTT========onFileDownloadStatusPrepared==");
        }

        @Override
        public void onFileDownloadStatusDownloading(DownloadFileInfo downloadFileInfo, float downloadSpeed, long remainingTime) {

            updateDownloadProgress(4, downloadFileInfo.getUrl(), downloadFileInfo.getDownloadedSizeLong());
            String msg = downloadFileInfo.getDownloadedSizeLong() + "/" + downloadFileInfo.getFileSizeLong() + "     " + downloadSpeed + "kb/s    " + remainingTime;
            JDLog.e("", "TTTTTTTTTT========onFileDownloadStatusDownloading====msg=" + msg);
        }

        @Override
        public void onFileDownloadStatusPaused(DownloadFileInfo downloadFileInfo) {
            updateDownloadProgress(6, downloadFileInfo.getUrl(), downloadFileInfo.getDownloadedSizeLong());
            JDLog.e("", "TTTTTTTTTT========onFileDownloadStatusPaused==");
        }

        @Override
        public void onFileDownloadStatusCompleted(DownloadFileInfo downloadFileInfo) {
            // Progress is recorded as state 5 first, so the row shows the read label before
            // unzipping begins.
            updateDownloadProgress(5, downloadFileInfo.getUrl(), downloadFileInfo.getDownloadedSizeLong());
            JDLog.e("", "TTTTTTTTTT========onFileDownloadStatusCompleted==");

            // Unzipping runs after the state update, and its result is only reported as a toast;
            // row state is not changed by it.
            new DownloadBookManager().unzipEpub(1, downloadFileInfo.getFilePath(), new InterfUnZipListener() {
                @Override
                public void unzipSucceed(String filePath) {
                    //解压成功
                    ToastUtil.showToast(mContext, "成功");
                }

                @Override
                public void unzipFailed(String filePath) {
                    //解压失败
                    ToastUtil.showToast(mContext, filePath);
                }
            });
        }

        @Override
        public void onFileDownloadStatusFailed(String url, DownloadFileInfo downloadFileInfo, OnFileDownloadStatusListener.FileDownloadStatusFailReason failReason) {
            updateDownloadProgress(7, downloadFileInfo.getUrl(), downloadFileInfo.getDownloadedSizeLong());
            JDLog.e("", "TTTTTTTTTT========onFileDownloadStatusFailed==");
        }

        @Override
        public String getSingleMark() {
            return this.hashCode() + "";
        }

    };

    /**
     * Packs position, percent and state into an UpdateInfo and queues it, so row updates run on
     * the handler's looper rather than on the thread of the download callback.
     */
    public void sendMessage(int position, int progress, int downloadState) {
        JDLog.e(TAG, "sendMessage================position:[" + position + "] progress:[" + progress + "] status:[" + downloadState + "]");
        Message msg = new Message();
        msg.what = UPDATE_UI_MESSAGE;
        UpdateInfo info = new UpdateInfo();
        info.setPosition(position);
        info.setProgress(progress);
        info.setStatus(downloadState);
        msg.obj = info;
        handler.sendMessage(msg);
    }

    /**
     * Plain carrier for one row update, read back in MyHandler.handleMessage.
     */
    private static class UpdateInfo {
        private int position;
        private int progress;
        private int status;

        public int getPosition() {
            return position;
        }

        public void setPosition(int position) {
            this.position = position;
        }

        public int getProgress() {
            return progress;
        }

        public void setProgress(int progress) {
            this.progress = progress;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }
    }

    /**
     * Created during activity construction, so it is bound to that thread's looper.
     */
    private final MyHandler handler = new MyHandler(this);

    /**
     * Holds the activity weakly, so queued progress messages don't keep a finished activity in
     * memory; a message that arrives after collection is dropped.
     */
    private static class MyHandler extends Handler {

        private final WeakReference<EnterprisePublicationActivity> mWeakReference;

        public MyHandler(EnterprisePublicationActivity activity) {
            mWeakReference = new WeakReference<EnterprisePublicationActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            EnterprisePublicationActivity activity = mWeakReference.get();
            if (activity == null) {
                return;
            }
            switch (msg.what) {
                case UPDATE_UI_MESSAGE:
                    if (activity.bookListAdapter != null) {
                        UpdateInfo info = (UpdateInfo) msg.obj;
                        if (info != null) {
                            activity.bookListAdapter.updateItemView(info.getPosition(), info.getProgress(), info.getStatus());
                        }
                    }

                    break;
            }
        }
    }


    /**
     * Fired by the swipe layout when load-more starts, either from a pull gesture or from the
     * scroll listener in onCreate.
     */
    protected OnLoadMoreListener mOnLoadMoreListener = new OnLoadMoreListener() {

        @Override
        public void onLoadMore() {
            onLoadMoreData();
        }


    };
    /**
     * Attached although pull-down refresh is disabled, and onRefreshData does nothing.
     */
    protected OnRefreshListener mOnRefreshListener = new OnRefreshListener() {
        @Override
        public void onRefresh() {
            onRefreshData();
        }
    };
}
