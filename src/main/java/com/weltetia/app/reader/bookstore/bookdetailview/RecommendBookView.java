/*
 * A book-detail panel that shows one row of related books, either books recommended for the
 * current one or other books by its authors. The host calls bind to pick the mode and book, then
 * getData, which fetches the data and attaches the header click handlers. In recommend mode a
 * single POST fills recommendBooks, and the change button pages through it one row at a time. In
 * author mode the author string is split into names, and one GET per name is chained; results
 * collect in recommendBooks, with shownBookIds removing repeats, until the last name is answered.
 * Either path ends in showBooks, which fills a fixed row of reusable item views.
 */
package com.weltetia.app.reader.bookstore.bookdetailview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weltetia.app.reader.LauncherActivity;
import com.weltetia.app.reader.R;
import com.weltetia.app.reader.application.JDReadApplicationLike;
import com.weltetia.app.reader.bookshelf.localdocument.UiStaticMethod;
import com.weltetia.app.reader.bookstore.BookDetailActivity;
import com.weltetia.app.reader.bookstore.OtherBooksActivity;
import com.weltetia.app.reader.entity.bookstore.BookStoreChildModule;
import com.weltetia.app.reader.entity.bookstore.RecommendBook;
import com.weltetia.app.reader.personcenter.LoginGuard;
import com.weltetia.app.reader.utils.CheckClickWithTimeImpl;
import com.weltetia.app.reader.utils.ICheckClickWithTime;
import com.weltetia.app.reader.utils.bookstore.BookStoreStringUtils;
import com.weltetia.app.reader.view.bookshelf.DragGridView;
import com.weltetia.sdk.jdreader.common.base.imageloader.CommonImageConfig;
import com.weltetia.sdk.jdreader.common.base.imageloader.ImageLoader;
import com.weltetia.sdk.jdreader.common.base.network_framework.ResponseCallback;
import com.weltetia.sdk.jdreader.common.base.network_framework.WebRequestHelper;
import com.weltetia.sdk.jdreader.common.base.utils.AppStatisticsManager;
import com.weltetia.sdk.jdreader.common.base.utils.GsonUtils;
import com.weltetia.sdk.jdreader.common.base.utils.JDThemeStyleUtils;
import com.weltetia.sdk.jdreader.common.base.utils.NetWorkUtils;
import com.weltetia.sdk.jdreader.common.base.utils.RequestParamsPool;
import com.weltetia.sdk.jdreader.common.base.utils.ScreenUtils;
import com.weltetia.sdk.jdreader.common.base.utils.ToastUtil;
import com.weltetia.sdk.jdreader.common.base.utils.URLText;
import com.weltetia.sdk.jdreader.common.base.utils.statistics.StatisticsUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The enclosing context must be a BookDetailActivity, since the constructor casts to it and later
 * code reads its bookDetail and calls updateAuthorMoreVisibility on it.
 */
public class RecommendBookView  extends FrameLayout {

    private BookDetailActivity activity;
    public static final int TYPE_RECOMMEND = 0;
    public static final int TYPE_AUTHOR = 1;
    private ImageView iconView;
    private TextView titleView;
    private LinearLayout changeLayout; // 为您推荐
    private LinearLayout moreLayout; // 作者好书
    private LinearLayout bookContainer;
    /**
     * Holds TYPE_RECOMMEND or TYPE_AUTHOR as set by bind; request callbacks and click handlers
     * read it to choose their path and statistics label.
     */
    private int mode; // 0:为您推荐 1：作者好书
    private String authorName;
    /**
     * Index into authorNames of the author whose request is in flight; the request chain advances
     * it once per successful response.
     */
    private int authorIndex; // 当前查询的作者
    /**
     * Also seeds shownBookIds, so the book being viewed never shows up among its own author's
     * books.
     */
    private long currentBookId; // 为你推荐需排除当前书

    /**
     * 推荐出来的书列表
     */
    public List<RecommendBook> recommendBooks = new ArrayList<>();

    /**
     * Throttles item taps and the more button so a quick double tap does not open two screens; the
     * statistics event is logged before this check.
     */
    protected ICheckClickWithTime clickChecker = new CheckClickWithTimeImpl();
    /**
     * Both stay fixed, so each author query fetches only the first page of up to 20 books.
     */
    private int pageNo = 1;
    private int pageSize = 20;

    private List<String> authorNames = new ArrayList<>();
    /**
     * Ids already added to recommendBooks in author mode; a book is stored here by bookId, or by
     * ebookId when bookId is 0.
     */
    private List<Long> shownBookIds = new ArrayList<>();
    /**
     * Reusable item views, one per column, created on the first showBooks call and kept for later
     * pages.
     */
    private List<View> bookViews = new ArrayList<>();
    private int columnCount;
    private int itemWidth;

    /**
     * Start of the visible row inside recommendBooks in recommend mode; the change button moves it
     * forward one row at a time.
     */
    private int offset = 0; // 每页偏移

    public RecommendBookView(Context context) {
        this(context, null);
    }

    public RecommendBookView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RecommendBookView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        activity = (BookDetailActivity) context;
        // The number of columns fixes how many books fit in one row here and in every paging and
        // truncation step below.
        columnCount = DragGridView.getGridColumnOfBookstore(context);
        LayoutInflater.from(context).inflate(R.layout.book_detail_recommend_layout, this, true);
        initViews();
    }

    private void initViews() {
        iconView = findViewById(R.id.recommend_icon);
        titleView = findViewById(R.id.recommend_title);
        changeLayout = findViewById(R.id.change_ll);
        bookContainer = findViewById(R.id.book_container);
        moreLayout = findViewById(R.id.more_ll);
        // Each column gets an equal share of the screen width after the container padding; for
        // example, 1080 px with 30 px padding on each side and 3 columns gives 340 px per item.
        itemWidth = (int) (ScreenUtils.getWidthJust(activity) - bookContainer.getPaddingLeft() - bookContainer.getPaddingRight()) / columnCount;
        JDThemeStyleUtils.checkImageViewStyle(iconView);
    }

    /**
     * Must run before getData, because getData branches on mode and uses currentBookId and
     * authorName. Each call appends bookId to shownBookIds, but the author chain resets that list
     * on its first response.
     */
    public void bind(int mode, String authorName, long bookId) {
        this.mode = mode;
        this.currentBookId = bookId;
        this.authorName = authorName;
        shownBookIds.add(bookId);
        if (mode == TYPE_RECOMMEND) {
            iconView.setImageResource(R.mipmap.icon_detail_recommend);
            titleView.setText(activity.getResources().getString(R.string.recommend_for_you));
            changeLayout.setVisibility(VISIBLE);
            moreLayout.setVisibility(GONE);
        } else if (mode == TYPE_AUTHOR) {
            iconView.setImageResource(R.mipmap.detail_title_4);
            titleView.setText(activity.getResources().getString(R.string.author_goodbook));
            changeLayout.setVisibility(GONE);
            moreLayout.setVisibility(VISIBLE);
        }
    }

    /**
     * With no network it only shows a toast and attaches no click listeners. Otherwise it starts
     * the request for the current mode and then binds the header buttons, so the handlers exist
     * before any response comes back.
     */
    public void getData() {
        if (!NetWorkUtils.isNetworkConnected(activity)) {
            ToastUtil.showToastInThread(R.string.network_not_find);
        } else {
            if (mode == TYPE_RECOMMEND) {
                WebRequestHelper.post(URLText.JD_BASE_URL, RequestParamsPool.getBookOthersLikeParams(currentBookId), new ResponseCallback() {
                    @Override
                    public void onSuccess(String data) {
                        try {
                            JSONObject jsonObject = new JSONObject(data);
                            JSONArray jsonArray = jsonObject.optJSONArray("recommend");
                            if (null != jsonArray && jsonArray.length() > 0) {
                                // The change button appears only when the response has more than
                                // one row of books; the count is taken before the current book is
                                // filtered out.
                                if (jsonArray.length() > columnCount || mode != TYPE_RECOMMEND) {
                                    changeLayout.setVisibility(VISIBLE);
                                } else {
                                    changeLayout.setVisibility(GONE);
                                }
                                // Each response replaces the whole list, and the following loop
                                // skips any entry whose ebookId equals the book being viewed.
                                recommendBooks.clear();
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    RecommendBook book = GsonUtils.fromJson(jsonArray.getString(i), RecommendBook.class);
                                    // 排除传进的书
                                    if (book.ebookId != currentBookId) {
                                        recommendBooks.add(book);
                                    }
                                }
                                // Paging starts again at the first row; with columnCount 3 and 7
                                // books the first row is subList(0, 3), and with 2 books it is
                                // subList(0, 2).
                                offset = 0;
                                int maxIndex = offset + columnCount;
                                if (maxIndex > recommendBooks.size()) {
                                    maxIndex = recommendBooks.size();
                                }
                                List<RecommendBook> bookList = recommendBooks.subList(offset, maxIndex);
                                showBooks(bookList);
                                setVisibility(VISIBLE);
                            } else { // 无数据隐藏
                                setVisibility(GONE);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            setVisibility(GONE);
                        }
                    }

                    @Override
                    public void onFailed() {
                        setVisibility(GONE);
                    }

                    @Override
                    public void onNeedLogin() {

                    }
                });
            } else {
                // An empty author name ends the method here, so bindClickListeners is not reached
                // and no request is made.
                if (TextUtils.isEmpty(authorName)) {
                    return;
                }
                authorName = BookStoreStringUtils.replaceAuthorInvalidStr(authorName);
                // Only the first separator found is used, checked in this order: full-width comma,
                // comma, semicolon, full-width semicolon. A name mixing two kinds is split only on
                // the first kind in that order.
                String str[] = null;
                if (authorName.contains("，")) {
                    str = authorName.split("，");
                } else if (authorName.contains(",")) {
                    str = authorName.split(",");
                } else if (authorName.contains(";")) {
                    str = authorName.split(";");
                } else if (authorName.contains("；")) {
                    str = authorName.split("；");
                } else {
                    str = new String[]{authorName};
                }
                // Rebuilding the list and restarting at index 0 lets a repeated getData call begin
                // the author chain from the first name.
                authorNames.clear();
                authorIndex = 0;
                for (int i = 0; i < str.length; i++) {
                    String temp = str[i];
                    String validAuthorName = null;
                    // A name with a bracketed prefix keeps only the text after the first closing
                    // bracket; "(US)Tom" becomes "Tom", and "Tom(US)" becomes an empty string.
                    if (temp.contains("(") && temp.contains(")")) {
                        if (temp.length() > temp.indexOf(")")) {
                            validAuthorName = temp.substring(temp.indexOf(")") + 1);
                        }
                    } else if (temp.contains("（") && temp.contains("）")) {
                        if (temp.length() > temp.indexOf("）")) {
                            validAuthorName = temp.substring(temp.indexOf("）") + 1);
                        }
                    } else if (temp.contains("[") && temp.contains("]")) {
                        if (temp.length() > temp.indexOf("]")) {
                            validAuthorName = temp.substring(temp.indexOf("]") + 1);
                        }
                    } else if (temp.contains("【") && temp.contains("】")) {
                        if (temp.length() > temp.indexOf("】")) {
                            validAuthorName = temp.substring(temp.indexOf("】") + 1);
                        }
                    } else {
                        validAuthorName = temp;
                    }

                    // Empty results, repeated names and the literal entries 等 and 佚名 are dropped,
                    // so each remaining name costs one request.
                    if (!UiStaticMethod.isNullString(validAuthorName) && !authorNames.contains(validAuthorName) && !validAuthorName.equals("等")
                            && !validAuthorName.equals("佚名")) {
                        authorNames.add(validAuthorName);
                    }
                }
                loadAuthorRecommendations();
            }
            bindClickListeners();
        }
    }

    /**
     * The holders are created and added to bookContainer only while fewer than columnCount exist,
     * so later calls reuse the same children and only rebind their contents.
     */
    private void showBooks(List<RecommendBook> bookList) {
        if (null == bookViews || bookViews.size() < columnCount) {
            if (null == bookViews) {
                bookViews = new ArrayList<>();
            }
            for (int i = bookViews.size(); i < columnCount; i++) {
                bookViews.add(getBookHolder());
            }
            bookContainer.removeAllViews();
            for (int i = 0; i < bookViews.size(); i++) {
                bookContainer.addView(bookViews.get(i));
            }
        }
        // Slots past the end of bookList are set INVISIBLE rather than GONE, so a short last page
        // keeps its column positions; with 3 columns and 1 book, slots 1 and 2 stay blank but
        // still take space.
        for (int i = 0; i < columnCount; i++) {
            View view = bookContainer.getChildAt(i);
            if (i < bookList.size()) {
                view.setVisibility(VISIBLE);
                RecommendBook book = bookList.get(i);
                ImageView bookCover = view.findViewById(R.id.book_cover);
                TextView bookName = view.findViewById(R.id.book_name);
                TextView bookAuthor = view.findViewById(R.id.book_author);
                // A missing author or the literal text "null" falls back to the unknown-author
                // string.
                bookAuthor.setText(TextUtils.isEmpty(book.author) || "null".equals(book.author) ? activity.getResources().getString(R.string.author_unknown) : book.author);
                if (!TextUtils.isEmpty(book.name)) {
                    bookName.setText(book.name);
                } else {
                    bookName.setText("");
                }
                // With no URL the reused holder's cover image is cleared.
                if (!TextUtils.isEmpty(book.getNewImageUrl())) {
                    ImageLoader.loadImage(bookCover, book.getNewImageUrl(), CommonImageConfig.getDefaultBookDisplayOptions(), null);
                } else {
                    bookCover.setImageDrawable(null);
                }
                // The book and its column index are stored as tags so the shared click handler can
                // read them from the tapped view; the index is keyed by R.id.book_name.
                view.setTag(book);
                view.setTag(R.id.book_name, i);
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int position = (int) v.getTag(R.id.book_name);
                        if (mode == TYPE_RECOMMEND) {
                            StatisticsUtils.getInstance().onActionClick(activity, 0, "为您推荐MK" + position);
                        } else if (mode == TYPE_AUTHOR) {
                            StatisticsUtils.getInstance().onActionClick(activity, 0, "作者好书MK" + position);
                        }
                        if (clickChecker.checkPassedClickInterval()) {
                            // When LoginGuard.checkNetwork returns true the tap stops here;
                            // otherwise the detail screen opens for the tapped book's ebookId.
                            if (LoginGuard.checkNetwork(activity)) {
                                return;
                            }
                            RecommendBook book = (RecommendBook) v.getTag();
                            Intent intent = new Intent(activity, BookDetailActivity.class);
                            intent.putExtra("bookId", book.ebookId);
                            activity.startActivity(intent);
                            if (activity instanceof Activity) {
                                activity.overridePendingTransition(R.anim.bottom_in, 0);
                            }
                        }
                    }
                });
            } else {
                view.setVisibility(INVISIBLE);
            }
        }
    }

    /**
     * With no usable names the panel is hidden and no request is sent.
     */
    private void loadAuthorRecommendations() {
        if (authorNames == null || authorNames.size() == 0) {
            setVisibility(GONE);
            return;
        }
        searchCurrentAuthor();
    }

    /**
     * Sends only the request for authorIndex; the next one is sent from that request's success
     * callback, so requests run one at a time in list order.
     */
    private void searchCurrentAuthor() {
        String author = authorNames.get(authorIndex);
        if (!TextUtils.isEmpty(author)) {
            loadAuthorBooks(author);
        }
    }

    /**
     * Each call searches the store for one author. The callback adds matching books and then
     * either sends the next author's request or, after the last one, shows the result.
     */
    private void loadAuthorBooks(final String author) {
        WebRequestHelper.get(URLText.JD_BASE_URL, RequestParamsPool.getSearchStoreEbookParams("" + pageNo, "" + pageSize,
                author, "", false), new ResponseCallback() {
            @Override
            public void onSuccess(String data) {
                BookStoreChildModule childModule = GsonUtils.fromJson(data, BookStoreChildModule.class);
                if (childModule != null && "0".equals(childModule.getCode())) {
                    // The first author's response clears the lists from any earlier run and puts
                    // the current book back into shownBookIds.
                    if (authorIndex == 0) {
                        recommendBooks.clear();
                        shownBookIds.clear();
                        shownBookIds.add(currentBookId); // 排除传进的书
                    }
                    if (childModule.getBookList().size() > 0) {
                        List<RecommendBook> list = childModule.getBookList();
                        for (int i = 0; i < list.size(); i++) {
                            RecommendBook book = list.get(i);
                            // The name isShow is true when the book must be skipped: either its id
                            // was already collected, or its author text is missing or does not contain the
                            // author being queried. Both bookId and ebookId are checked against
                            // the same list.
                            boolean isShow = (book.bookId != 0 && shownBookIds.contains(book.bookId)) || (book.ebookId != 0 && shownBookIds.contains(book.ebookId)) ||
                                    book.author == null || !book.author.contains(authorNames.get(authorIndex));
                            // For example, with shownBookIds holding 100 and a book whose bookId
                            // is 0 and ebookId is 100, the ebookId check marks it as seen and
                            // skips it.
                            if (!isShow) {
                                if (book.bookId != 0) {
                                    shownBookIds.add(book.bookId);
                                } else if (book.ebookId != 0) {
                                    shownBookIds.add(book.ebookId);
                                }
                                recommendBooks.add(book);
                            }
                        }
                    }
                }
                // The index advances even when the response code is not "0", so a failed lookup
                // for one author does not stop the chain.
                authorIndex++;
                // Only the last response decides what to show. If the panel is hidden, the
                // activity's updateAuthorMoreVisibility is still called.
                if (authorIndex == authorNames.size()) {
                    if (recommendBooks.size() > 0) {
                        // More than one row shows the more button and cuts the list to one row;
                        // with columnCount 3 and 5 books, books 0 to 2 are shown.
                        if (recommendBooks.size() > columnCount) {
                            moreLayout.setVisibility(VISIBLE);
                            recommendBooks = recommendBooks.subList(0, columnCount);
                        } else if (recommendBooks.size() < columnCount) {
                            if (mode == TYPE_AUTHOR) {
                                moreLayout.setVisibility(GONE);
                            }
                        }
                        showBooks(recommendBooks);
                        setVisibility(VISIBLE);
                    } else {
                        setVisibility(GONE);
                    }
                    activity.updateAuthorMoreVisibility();
                } else {
                    searchCurrentAuthor();
                }
            }

            @Override
            public void onFailed() {
                setVisibility(GONE);
            }

            @Override
            public void onNeedLogin() {

            }
        });
    }

    /**
     * Called on every getData that gets past the network check, replacing the previous listeners
     * on both header buttons.
     */
    private void bindClickListeners() {
        changeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StatisticsUtils.getInstance().onActionClick(activity, 0, "换一换");
                if (LoginGuard.checkNetwork(activity)) {
                    return;
                }
                if (JDReadApplicationLike.getInstance().getVersionStatus() == LauncherActivity.VERSION_ENTERPRISE) {// tob
                    AppStatisticsManager.onEvent(activity, R.string.sta_tob_event_bookdetail_recommandbook);
                } else {// toc
                    AppStatisticsManager.onEvent(activity, R.string.sta_toc_event_bookdetail_recommandbook);
                }

                // With one row or less there is nothing to page, so the tap only logs statistics.
                if (recommendBooks.size() > columnCount) {
                    // The offset wraps to 0 once it reaches the end; with 7 books and 3 columns
                    // the rows start at 0, 3 and 6, and the row at 6 shows one book before the
                    // next tap returns to 0.
                    offset = offset + columnCount;
                    if (offset >= recommendBooks.size()) {
                        offset = 0;
                    }
                    int maxIndex = offset + columnCount;
                    if (maxIndex > recommendBooks.size()) {
                        maxIndex = recommendBooks.size();
                    }
                    List<RecommendBook> books = recommendBooks.subList(offset, maxIndex);
                    showBooks(books);
                }
            }
        });
        moreLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StatisticsUtils.getInstance().onActionClick(activity, 0, "展开更多作者作品");
                if (clickChecker.checkPassedClickInterval()) {
                    if (LoginGuard.checkNetwork(activity)) {
                        return;
                    }
                    if (JDReadApplicationLike.getInstance().getVersionStatus() == LauncherActivity.VERSION_ENTERPRISE) {// tob
                        AppStatisticsManager.onEvent(activity, R.string.sta_tob_event_bookdetail_authorotherbook);
                    } else {// toc
                        AppStatisticsManager.onEvent(activity, R.string.sta_toc_event_bookdetail_authorotherbook);
                    }
                    // The author and book id passed on are read from the activity's bookDetail,
                    // not from the names parsed by this view; only the title depends on whether
                    // authorName is empty.
                    Intent intent = new Intent(activity, OtherBooksActivity.class);
                    intent.putExtra("showtype", 0);
                    if (TextUtils.isEmpty(authorName)) {
                        intent.putExtra("title", activity.getResources().getString(R.string.author_summary));
                    } else {
                        intent.putExtra("title", activity.getResources().getString(R.string.author_goodbook));
                    }
                    intent.putExtra("author", activity.bookDetail.author);
                    intent.putExtra("bookid", activity.bookDetail.ebookId);
                    activity.startActivity(intent);
                }
            }
        });
    }


    /**
     * Each holder is sized from itemWidth. For example, with itemWidth 300 and no view padding,
     * the cover is 292 x 389, its frame is 300 x 397, and the frame has 8 px of right and bottom
     * padding.
     */
    private View getBookHolder() {
        View view = LayoutInflater.from(activity).inflate(R.layout.item_bookstore_special, null);
        ImageView bookCover = view.findViewById(R.id.book_cover);
        TextView bookName = view.findViewById(R.id.book_name);
        TextView bookAuthor = view.findViewById(R.id.book_author);
        RelativeLayout layout = view.findViewById(R.id.book_cover_layout);
        int paddingLeftWidth = itemWidth - view.getPaddingLeft() - view.getPaddingRight();
        // The value named topMargin is 8/300 of the inner width and is later used as right padding
        // on the cover frame. Subtracting it here leaves the cover narrower than the frame.
        int topMargin = (int) (paddingLeftWidth / 300f * 8);
        int w = paddingLeftWidth - topMargin;
        // Covers keep a 3:4 width-to-height ratio, and the bottom strip is 9/400 of the cover
        // height.
        int h = w * 4 / 3;
        int bottomMargin = (int) (h * 9 / 400f);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(paddingLeftWidth, h + bottomMargin);
        bookCover.setLayoutParams(new RelativeLayout.LayoutParams(w, h));

        layout.setLayoutParams(layoutParams);
        layout.setPadding(0, 0, topMargin, bottomMargin);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(-1, -2);
        params.width = itemWidth;
        view.setLayoutParams(params);
        // The price row is hidden and the author line is forced visible, since this layout is
        // shared with store lists that show prices.
        view.findViewById(R.id.book_price_ll).setVisibility(GONE);
        bookAuthor.setVisibility(VISIBLE);
        return view;
    }
}
