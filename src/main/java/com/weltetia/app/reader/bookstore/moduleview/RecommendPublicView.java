/*
 * Binds one bookstore recommendation module into a list item, showing its books in one of three
 * layouts chosen by the module's showType: a horizontal row of fixed slots, an auto-scrolling
 * carousel with page dots, or a grid of at most two rows. The constructor finds the views, sizes
 * the eight row slots, wires the row's end-scroll listener and sets up the grid adapter once.
 * bindModule then copies the module's books into the matching list and refreshes only that
 * section. A weakly referenced Handler drives carousel paging, and each book or "more" tap records
 * a statistics event before starting a detail or list activity.
 */
package com.weltetia.app.reader.bookstore.moduleview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weltetia.app.reader.R;
import com.weltetia.app.reader.bookstore.BookDetailActivity;
import com.weltetia.app.reader.bookstore.BookListActivity;
import com.weltetia.app.reader.bookstore.adapter.GoodBookAdapter;
import com.weltetia.app.reader.bookstore.adapter.SpecialBookAdapter;
import com.weltetia.app.reader.bookstore.presenter.ModuleListPresenter;
import com.weltetia.app.reader.entity.bookstore.BookStoreChildModule;
import com.weltetia.app.reader.entity.bookstore.RecommendBook;
import com.weltetia.app.reader.view.TobReadingRoomHorizontalScrollView;
import com.weltetia.app.reader.view.bookshelf.DragGridView;
import com.weltetia.app.reader.view.bookstore.AutoViewPager;
import com.weltetia.app.reader.view.bookstore.ModuleGridView;
import com.weltetia.sdk.jdreader.common.base.imageloader.CommonImageConfig;
import com.weltetia.sdk.jdreader.common.base.imageloader.ImageLoader;
import com.weltetia.sdk.jdreader.common.base.utils.ScreenUtils;
import com.weltetia.sdk.jdreader.common.base.utils.statistics.StatisticsUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

//横向推荐两种样式、宫格推荐、大图轮播：对应不同的模块类型
public class RecommendPublicView extends ModuleBaseView {

    /**
     * Message code the handler matches to advance the carousel by one page.
     */
    private static final int MSG_SCROLL = 2;
    /**
     * Delay in milliseconds between carousel advances, also used when auto-scroll resumes after a
     * touch ends.
     */
    private static final int SCROLL_DELAY = 3000;

    /**
     * Holds one indicator dot per carousel book, rebuilt by buildDots and recoloured by
     * updateDots.
     */
    private LinearLayout dotsLayout;
    private AutoViewPager booksPager;
    /**
     * Row of fixed book slots: indexes 0 to 7 hold books and index 8 is the "more" view, so the
     * layout must have at least nine children.
     */
    private LinearLayout booksLayout;
    private LinearLayout goodBookLayout;
    private ModuleGridView gridView;
    private TobReadingRoomHorizontalScrollView slideScrollView;
    private RelativeLayout weekModuleLayout;
    private ModuleListPresenter moduleHelper;
    private TextView titleView;
    private TextView infoView;
    private ImageView moduleImage;
    private ImageView moreImage;
    /**
     * Books shown in the horizontal row (showType 1); cleared and refilled on each bind.
     */
    private List<RecommendBook> slideBooks;
    /**
     * Books shown in the carousel (showType 2); its size sets the dot count and the modulus for
     * page positions.
     */
    private List<RecommendBook> goodBooks;
    /**
     * Books shown in the grid (showType 3), capped at two rows; the grid adapter is created with
     * this list.
     */
    private List<RecommendBook> gridBooks;
    private BookStoreChildModule.ModuleBookChild moduleChild;
    private SpecialBookAdapter gridAdapter;
    private GoodBookAdapter goodBookAdapter;
    /**
     * Carousel page views, built once and reused when a later bind brings the same number of
     * books.
     */
    private List<View> goodBookViews;
    /**
     * Index into goodBooks of the carousel page on screen, kept as the pager item modulo the book
     * count; used for the selected dot and for the tap target.
     */
    private int currentPosition;
    /**
     * Each view owns its own handler, so clearing its messages only affects this view's carousel.
     */
    private final ViewHandler handler = new ViewHandler(this);

    /**
     * Holds the view through a WeakReference so pending delayed messages do not keep a discarded
     * view reachable; a message arriving after the view is collected is dropped.
     */
    private static class ViewHandler extends Handler {
        private final WeakReference<RecommendPublicView> viewRef;

        public ViewHandler(RecommendPublicView mView) {
            viewRef = new WeakReference<>(mView);
        }

        @Override
        public void handleMessage(Message msg) {
            final RecommendPublicView view = viewRef.get();
            if (view == null) {
                return;
            }

            //轮播图滚动
            switch (msg.what) {
                case MSG_SCROLL:
                    // The chain only continues while the pager is visible; once it is hidden, no
                    // new message is posted and auto-scroll stays stopped until the carousel is
                    // rebuilt or a touch ends.
                    if (view.booksPager.getVisibility() == View.VISIBLE) {
                        // Moves with smooth scrolling to the next item; because the page shown is
                        // the item index modulo the book count, each step shows the next book.
                        view.booksPager.setCurrentItem(view.booksPager.getCurrentItem() + 1, true);
                        // Reposts itself, turning one initial message into a repeating 3000 ms
                        // cycle.
                        view.handler.sendEmptyMessageDelayed(MSG_SCROLL, SCROLL_DELAY);
                    }
                    break;

                default:
                    break;
            }
        }
    }


    public RecommendPublicView(View view, Context context) {
        super(view, context);
        // Views and adapters are set up once here; bindModule may run repeatedly on the same
        // instance and only refreshes content.
        initViews();
    }

    private void initViews() {
        //初始化控件
        weekModuleLayout = itemView.findViewById(R.id.week_module_ll);
        moduleImage = itemView.findViewById(R.id.module_image);
        titleView = itemView.findViewById(R.id.module_title);
        moreImage = itemView.findViewById(R.id.module_more);
        infoView = itemView.findViewById(R.id.module_info);
        gridView = itemView.findViewById(R.id.week_grid);
        slideScrollView = itemView.findViewById(R.id.slide_scroll);
        booksLayout = itemView.findViewById(R.id.books_ll);
        goodBookLayout = itemView.findViewById(R.id.goodBook_ll);
        booksPager = itemView.findViewById(R.id.books_vp);
        dotsLayout = itemView.findViewById(R.id.dots_ll);

        // The lists are created before the init calls below because initGridView hands gridBooks
        // to the grid adapter.
        slideBooks = new ArrayList<RecommendBook>();
        goodBooks = new ArrayList<RecommendBook>();
        gridBooks = new ArrayList<RecommendBook>();

        initBooksLayout();
        initScrollListener();
        initGridView();
    }


    @Override
    public void bindModule(BookStoreChildModule bookStoreChildModule) {
        // Kept in a field because the click and scroll listeners read it at tap time rather than
        // capturing this bind's values.
        moduleChild = bookStoreChildModule.getModuleBookChild();
        //布局背景图

        if (!TextUtils.isEmpty(moduleChild.picAddressAll)) {
            ImageLoader.loadImage(moduleImage, moduleChild.picAddressAll, null, null);
        }

        // Title and note are only written when present; an empty value leaves whatever text the
        // view already holds.
        if (!TextUtils.isEmpty(moduleChild.showName)) {
            titleView.setText(moduleChild.showName);
        }
        if (!TextUtils.isEmpty(moduleChild.note)) {
            infoView.setVisibility(View.VISIBLE);
            infoView.setText(moduleChild.note);
        }

        // A module with a null or empty result list hides the entire item instead of showing an
        // empty section.
        if (bookStoreChildModule.getResultList() != null && bookStoreChildModule.getResultList().size() > 0) {
            setMoreVisible(true);
            switch (moduleChild.showType) {

                // showType 1: horizontal row of up to eight book slots plus a "more" slot, with
                // the "more" icon shown.
                case 1:
                    slideScrollView.setVisibility(View.VISIBLE);
                    gridView.setVisibility(View.GONE);
                    goodBookLayout.setVisibility(View.GONE);
                    moreImage.setVisibility(View.VISIBLE);

                    slideBooks.clear();
                    slideBooks.addAll(bookStoreChildModule.getResultList());

                    // All slots, including the "more" view, are hidden first so that only as many
                    // slots as there are books reappear.
                    hideBookItems();
                    showBooks();
                    break;


                // showType 2: carousel of every book, with the "more" icon hidden.
                case 2:
                    moreImage.setVisibility(View.GONE);
                    gridView.setVisibility(View.GONE);
                    slideScrollView.setVisibility(View.GONE);
                    goodBookLayout.setVisibility(View.VISIBLE);
                    goodBooks.clear();
                    goodBooks.addAll(bookStoreChildModule.getResultList());

                    bindGoodBooks();
                    break;


                // showType 3: grid limited to two rows.
                case 3:
                    gridView.setVisibility(View.VISIBLE);
                    slideScrollView.setVisibility(View.GONE);
                    goodBookLayout.setVisibility(View.GONE);
                    moreImage.setVisibility(View.VISIBLE);

                    gridBooks.clear();
                    int column = DragGridView.getGridColumnOfBookstore(context);
                    //推荐界面的宫格最多显示两行图书
                    int maxBooksNum = 2 * column;
                    if (bookStoreChildModule.getResultList() != null && bookStoreChildModule.getResultList().size() > maxBooksNum) {
                        List<RecommendBook> subBooks = bookStoreChildModule.getResultList().subList(0, maxBooksNum);
                        gridBooks.addAll(subBooks);
                    } else {
                        gridBooks.addAll(bookStoreChildModule.getResultList());
                    }

                    refreshGridItems();
                    break;
            }

            // Set on every bind that has results, including showType values other than 1, 2 or 3,
            // which leave all three sections unchanged.
            moreImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Taps closer together than the base class's click interval are ignored, which
                    // stops a double tap from opening two activities.
                    if (clickChecker.checkPassedClickInterval()) {
                        //统计T6
                        StatisticsUtils.getInstance().onActionClick((Activity) context, 1, "T6-" + moduleChild.showName);
                        // ftype is written on the shared module object before it goes into the
                        // intent, so the change also stays on moduleChild afterwards.
                        moduleChild.ftype = 2;
                        Intent intent = new Intent(context, BookListActivity.class);
                        intent.putExtra("module", moduleChild);
                        // Only showType 1 and 3 add type = 1; for showType 2 the icon is GONE, so
                        // it cannot be tapped.
                        if (moduleChild.showType == 1 || moduleChild.showType == 3) {
                            intent.putExtra("type", 1);
                        }
                        StatisticsUtils.getInstance().setIntentStatistic(intent);
                        // moduletype 6 is sent on every "more" launch from this view, the same
                        // value the row's end-scroll listener uses.
                        intent.putExtra("moduletype", 6);
                        context.startActivity(intent);
                    }

                }
            });

        } else {
            setMoreVisible(false);
        }
    }


    private void initGridView() {
        // The column count comes from DragGridView here, in initBooksLayout and in the two-row cap
        // in bindModule, so all of them agree.
        int column = DragGridView.getGridColumnOfBookstore(context);
        gridView.setNumColumns(column);
        // Padding is set before the adapter is built because its horizontal sum is passed to
        // SpecialBookAdapter along with the column count.
        gridView.setPadding(getDimensionPixel(R.dimen.book_outside_layout_padding_left_size),
                getDimensionPixel(R.dimen.book_outside_top_size),
                getDimensionPixel(R.dimen.book_outside_layout_padding_right_size),
                getDimensionPixel(R.dimen.book_outside_bottom_size));

        //创建适配器
        gridAdapter = new SpecialBookAdapter(gridBooks, context, gridView.getPaddingLeft() + gridView.getPaddingRight(), column);
        gridView.setAdapter(gridAdapter);

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

                if (clickChecker.checkPassedClickInterval()) {
                    // The position is checked against gridBooks so a tap on an index past the
                    // current list opens nothing; the statistics label numbers cells from 1, so
                    // the first cell records "-MK1".
                    if (i < gridBooks.size()) {
                        //统计T6
                        StatisticsUtils.getInstance().onActionClick((Activity) context, 1, "T6-" + moduleChild.showName + "-MK" + (i + 1));
                        Intent intent = new Intent(context, BookDetailActivity.class);
                        intent.putExtra("bookId", gridBooks.get(i).ebookId);
                        // moduleId and moduleName extras are only added once a module has been
                        // bound.
                        if (moduleChild != null) {
                            intent.putExtra("moduleId", String.valueOf(moduleChild.id));
                            intent.putExtra("moduleName", moduleChild.showName);
                        }
                        StatisticsUtils.getInstance().setIntentStatistic(intent);
                        // The slide-in transition is applied only when the context is an Activity;
                        // other contexts just start the activity.
                        context.startActivity(intent);
                        if(context instanceof Activity){
                            ((Activity) context).overridePendingTransition(R.anim.bottom_in, 0);
                        }
                    }

                }
            }
        });
    }

    /**
     * Picks the cheapest refresh: rebinding in place when the grid already shows one child per
     * book, a data-change notice when it shows none, and resetting the adapter otherwise.
     */
    private void refreshGridItems() {
        if (gridView.getChildCount() == gridBooks.size()) {

            for (int i = 0; i < gridBooks.size(); i++) {
                View view = gridView.getChildAt(i);
                // Relies on each grid child carrying a SpecialBookViewHolder as its tag; the cast
                // fails for any other tag.
                gridAdapter.bindBook((SpecialBookAdapter.SpecialBookViewHolder) view.getTag(), i);
            }
        } else if (gridView.getChildCount() == 0) {
            gridAdapter.notifyDataSetChanged();

        } else {
            // Resetting the adapter makes the grid discard its current children and rebuild them
            // for the new count.
            gridView.setAdapter(gridAdapter);
        }
    }


    private void initBooksLayout() {
        // Without the row layout, slot setup is skipped entirely.
        if (booksLayout != null) {
            booksLayout.setPadding(getDimensionPixel(R.dimen.book_outside_layout_padding_left_for_horizontal_size),
                    getDimensionPixel(R.dimen.book_outside_top_size),
                    getDimensionPixel(R.dimen.book_outside_layout_padding_right_for_horizontal_size),
                    getDimensionPixel(R.dimen.book_outside_bottom_size));

            int column = DragGridView.getGridColumnOfBookstore(context);
            // Example: a 1080 px screen, 30 px side paddings, 4 columns and 20 px spacing give
            // (1080 - 60) / 4 - 20 = 235 px per book; the integer division drops any remainder.
            int bookWidth = (int)(ScreenUtils.getWidthJust(context) - getDimensionPixel(R.dimen.book_outside_layout_padding_left_size)
                    - getDimensionPixel(R.dimen.book_outside_layout_padding_right_size)) / column - getDimensionPixel(R.dimen.book_spacing_size);

            // Sets up the eight book slots, 0 to 7; slot 8, the "more" view, keeps its layout as
            // inflated.
            for (int i = 0; i < 2 * 4; i++) {
                setupBookItem(i, bookWidth);
            }
        }
    }

    private void setupBookItem(final int i, int bookWidth) {
        if (i < (2 * 4)) {            //对每本图书进行设置
            View bookView = booksLayout.getChildAt(i);
            ImageView coverImage = bookView.findViewById(R.id.book_cover);
            TextView authorText = bookView.findViewById(R.id.book_author);
            LinearLayout priceView = bookView.findViewById(R.id.book_price_ll);
            RelativeLayout coverLayout = bookView.findViewById(R.id.book_cover_layout);

            ViewGroup.LayoutParams bookItemLayoutParams = bookView.getLayoutParams();
            // Slot width is the book width plus the horizontal padding on both sides.
            bookItemLayoutParams.width = getDimensionPixel(R.dimen.book_spacing_for_horizontal_padding_left_size) * 2 + bookWidth;

            // Cover sizing, traced for bookWidth 235: paddingRight = (int)(8 * 235 / 300) = 6,
            // cover 229 x 305 (integer 4:3), paddingBottom = (int)(305 * 9 / 400) = 6, so the
            // cover frame is 235 x 311.
            int paddingRight = (int) (8 * (bookWidth / 300f));
            int coverImageWidth = bookWidth - paddingRight;
            int coverImageHeight = coverImageWidth * 4 / 3;
            int paddingBottom = (int) (coverImageHeight * 9 / 400f);

            // The frame takes the full book width and its right and bottom padding keep the cover
            // inside, leaving the margins computed above.
            ViewGroup.LayoutParams listParams = new RelativeLayout.LayoutParams(bookWidth, coverImageHeight + paddingBottom);
            coverLayout.setLayoutParams(listParams);
            coverLayout.setPadding(0, 0, paddingRight, paddingBottom);

            ViewGroup.LayoutParams imageParams = new RelativeLayout.LayoutParams(coverImageWidth, coverImageHeight);
            coverImage.setLayoutParams(imageParams);

            // Row slots always show the author line and hide the price.
            authorText.setVisibility(View.VISIBLE);
            priceView.setVisibility(View.GONE);

            //图书点击事件监听
            bookView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The book is read from the view's tag at tap time, as set by bindBookView, so
                    // a slot opens whatever book was last bound to it; the statistics label uses
                    // the slot index plus one.
                    if (clickChecker.checkPassedClickInterval()) {
                        //统计T6
                        StatisticsUtils.getInstance().onActionClick((Activity) context, 1, "T6-" + moduleChild.showName + "-MK" + (i + 1));
                        Intent intent = new Intent(context, BookDetailActivity.class);
                        intent.putExtra("bookId", ((RecommendBook) v.getTag()).ebookId);
                        if (moduleChild != null) {
                            intent.putExtra("moduleId", String.valueOf(moduleChild.id));
                            intent.putExtra("moduleName", moduleChild.showName);
                        }
                        StatisticsUtils.getInstance().setIntentStatistic(intent);
                        context.startActivity(intent);
                        if(context instanceof Activity){
                            ((Activity) context).overridePendingTransition(R.anim.bottom_in, 0);
                        }
                    }

                }
            });
        }
    }

    private void hideBookItems() {
        // Iterates over every child, so the "more" view at index 8 is hidden as well.
        for (int i = 0; i < booksLayout.getChildCount(); i++) {  //逐个隐藏图书
            View oldView = booksLayout.getChildAt(i);
            oldView.setVisibility(View.GONE);
        }
    }

    //更新显示新图书
    private void showBooks() {
        // An empty list leaves every slot hidden, as hideBookItems left them.
        if (slideBooks == null || slideBooks.size() == 0) {
            return;
        }

        for (int i = 0; i < slideBooks.size(); i++) {  //逐个显示图书
            // With more than eight books the first eight are shown, and the ninth iteration
            // reveals "more" and stops, so the rest are only reachable through the list activity.
            if (i >= 2 * 4) {
                showMoreButton();
                return;
            }

            RecommendBook bookbabe = slideBooks.get(i);
            // Book i goes into slot i, so slot order follows the list order.
            View bookView = booksLayout.getChildAt(i);

            bindBookView(bookView, bookbabe);
            bookView.setVisibility(View.VISIBLE);

            // With five to eight books the "more" view appears after the last one; with four or
            // fewer it stays hidden. For example, 3 books show three slots, 6 books show six plus
            // "more", and 12 books show eight plus "more".
            if (i >= 4 && i == slideBooks.size() - 1) {
                showMoreButton();
            }
        }
    }

    private void bindBookView(View bookview, RecommendBook book) {
        ImageView coverImage = bookview.findViewById(R.id.book_cover);
        TextView authorText = bookview.findViewById(R.id.book_author);
        TextView nameText = bookview.findViewById(R.id.book_name);

        //显示图书
        if (!TextUtils.isEmpty(book.name)) {
            nameText.setText(book.name);
        }
        // An empty URL leaves the previous image in the reused slot.
        if (!TextUtils.isEmpty(book.getNewImageUrl())) {
            ImageLoader.loadImage(coverImage, book.getNewImageUrl(), CommonImageConfig.getDefaultBookDisplayOptions(), null);
        }

        // Both a missing author and the literal string "null" show the localized unknown-author
        // text.
        if (TextUtils.isEmpty(book.author) || "null".equals(book.author)) {
            authorText.setText(context.getResources().getString(R.string.author_unknown));
        } else {
            authorText.setText(book.author);
        }
        // The tag is what the slot's click listener reads to find the book id.
        bookview.setTag(book); //为控件设置book作为tag标签
    }


    private void initScrollListener() {
        // Reaching the right end of the row opens the full list just as the "more" icon does, with
        // type 1 and moduletype 6; this path does not pass through the click-interval check.
        slideScrollView.setOnToRightListener(new TobReadingRoomHorizontalScrollView.OnToRightListener() {
            @Override
            public void onToRight() {
                //统计T6
                StatisticsUtils.getInstance().onActionClick((Activity) context, 1, "T6-" + moduleChild.showName);
                moduleChild.ftype = 2;
                Intent intent = new Intent(context, BookListActivity.class);
                intent.putExtra("module", moduleChild);
                intent.putExtra("type", 1);
                intent.putExtra("moduletype", 6);
                StatisticsUtils.getInstance().setIntentStatistic(intent);
                context.startActivity(intent);
            }
        });
    }

    //显示更多
    private void showMoreButton() {
        // Index 8 is the slot right after the last book slot, so booksLayout must have a ninth
        // child.
        View moreView = booksLayout.getChildAt(2 * 4);
        moreView.setVisibility(View.VISIBLE);
    }

    private void bindGoodBooks() {
        // Pages are reused only when they already exist and their count matches; then each page is
        // rebound in place and the adapter notified, with no new sizing, dots or listeners.
        if (goodBookViews != null && goodBookViews.size() == goodBooks.size()) {
            for (int j = 0; j < goodBookViews.size(); j++) {
                RecommendBook book = goodBooks.get(j);
                View view = goodBookViews.get(j);
                TextView nameView = view.findViewById(R.id.book_name);
                TextView introView = view.findViewById(R.id.book_intro);
                ImageView bookCover = view.findViewById(R.id.book_cover);
                TextView authorView = view.findViewById(R.id.book_author);

                // In this path name and intro are set even when empty, which clears old text,
                // while the build path below skips empty values.
                nameView.setText(book.name);
                introView.setText(book.info);
                if (!TextUtils.isEmpty(book.getNewImageUrl())) {
                    ImageLoader.loadImage(bookCover, book.getNewImageUrl(), CommonImageConfig.getDefaultBookDisplayOptions(), null);
                }

                // Here only an empty author counts as unknown.
                if (TextUtils.isEmpty(book.author)) {
                    authorView.setText(context.getResources().getString(R.string.author_unknown));
                } else {
                    authorView.setText(book.author);
                }
            }
            goodBookAdapter.notifyDataSetChanged();
        } else {
            // A new list replaces the old pages, so earlier page views are no longer referenced
            // here.
            goodBookViews = new ArrayList<View>();

            //先设置轮播图的显示尺寸
            int bookHeight = (int) ScreenUtils.getWidthJust(context) * 288 / 1080;
            int column = DragGridView.getGridColumnOfBookstore(context);
            TypedValue typedValue = new TypedValue();
            // Only 3 and 4 columns load a scale resource; the carousel cover is the row book width
            // multiplied by that scale.
            if (column == 3) {
                context.getResources().getValue(R.dimen.book_carrousel_scale_size_for_three, typedValue, true);
            } else if (column == 4) {
                context.getResources().getValue(R.dimen.book_carrousel_scale_size_for_four, typedValue, true);
            }
            float scale = typedValue.getFloat();
            int bookWidth = (int)(ScreenUtils.getWidthJust(context) - getDimensionPixel(R.dimen.book_outside_layout_padding_left_size)
                    - getDimensionPixel(R.dimen.book_outside_layout_padding_right_size)) / column - getDimensionPixel(R.dimen.book_spacing_size);
            // Example: a row width of 235 px with a scale of 1.2 gives a 282 px carousel cover
            // width, and the cover sizes below follow the same 4:3 arithmetic as setupBookItem.
            bookWidth = (int) (bookWidth * scale);

            int paddingRight = (int) (8 * (bookWidth / 300f));
            int coverImageWidth = bookWidth - paddingRight;
            int coverImageHeight = coverImageWidth * 4 / 3;
            int paddingBottom = (int) (coverImageHeight * 9 / 400f);
            // The screen-based height computed first is replaced here by the cover height plus its
            // bottom padding.
            bookHeight = coverImageHeight + paddingBottom;

            // The pager spans the full screen width; its height adds the dots row and the top
            // padding twice. dotsLayout.getHeight() is its height from the last layout pass, which
            // is 0 if it has not been laid out yet.
            ViewGroup.LayoutParams pagerParams = new LinearLayout.LayoutParams(
                    (int)ScreenUtils.getWidthJust(context),
                    bookHeight + dotsLayout.getHeight() + getDimensionPixel(R.dimen.book_outside_layout_for_viewpager_padding_top_size) * 2);
            booksPager.setLayoutParams(pagerParams);

            for (int j = 0; j < goodBooks.size(); j++) {
                RecommendBook book = goodBooks.get(j);
                // Pages are inflated with no parent, so their layout params are set explicitly
                // below.
                View view = LayoutInflater.from(context).inflate(R.layout.item_bookstore_goodbook, null);
                TextView nameView = view.findViewById(R.id.book_name);
                TextView introView = view.findViewById(R.id.book_intro);
                ImageView bookCover = view.findViewById(R.id.book_cover);
                TextView authorView = view.findViewById(R.id.book_author);
                RelativeLayout coverLayout = view.findViewById(R.id.book_cover_layout);

                ViewGroup.LayoutParams listParams = new RelativeLayout.LayoutParams(bookWidth, bookHeight);
                coverLayout.setLayoutParams(listParams);
                coverLayout.setPadding(0, 0, paddingRight, paddingBottom);

                ViewGroup.LayoutParams imageParams = new RelativeLayout.LayoutParams(coverImageWidth, coverImageHeight);
                bookCover.setLayoutParams(imageParams);

                // Each page matches the pager width and the pager height minus the dots row.
                ViewGroup.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                        (int)ScreenUtils.getWidthJust(context),
                        bookHeight + getDimensionPixel(R.dimen.book_outside_layout_for_viewpager_padding_top_size) * 2
                );
                view.setLayoutParams(layoutParams);
                view.setPadding(
                        getDimensionPixel(R.dimen.book_outside_layout_for_viewpager_padding_left_size),
                        getDimensionPixel(R.dimen.book_outside_layout_for_viewpager_padding_top_size),
                        getDimensionPixel(R.dimen.book_outside_layout_for_viewpager_padding_right_size),
                        getDimensionPixel(R.dimen.book_outside_layout_for_viewpager_padding_bottom_size));

                if (!TextUtils.isEmpty(book.name)) {
                    nameView.setText(book.name);
                }
                if (!TextUtils.isEmpty(book.info)) {
                    introView.setText(book.info);
                }
                if (!TextUtils.isEmpty(book.getNewImageUrl())) {
                    ImageLoader.loadImage(bookCover, book.getNewImageUrl(), CommonImageConfig.getDefaultBookDisplayOptions(), null);
                }

                if (TextUtils.isEmpty(book.author)) {
                    authorView.setText(context.getResources().getString(R.string.author_unknown));
                } else {
                    authorView.setText(book.author);

                }
                goodBookViews.add(view);
            }
            // Old pages are removed from the pager before the new adapter is attached.
            booksPager.removeAllViews();
            goodBookAdapter = new GoodBookAdapter(context, goodBookViews);

            // Dots are built before the adapter and current item are set, because updateDots below
            // colours the existing dots.
            buildDots();
            booksPager.setAdapter(goodBookAdapter);
            // Starting at item size * 1000 leaves room to swipe backwards from the start; for
            // example, 5 books start at item 5000.
            booksPager.setCurrentItem(goodBooks.size() * 1000);
            // For any non-empty list this is 0 (5000 % 5 = 0), so the first book is shown and its
            // dot selected; bindModule only reaches here with at least one book.
            currentPosition = (goodBooks.size() * 1000) % goodBooks.size();
            updateDots();

            // Clears any pending scroll message from an earlier bind so two repeating chains
            // cannot run at once.
            handler.removeCallbacksAndMessages(null);

            // Auto-scroll starts only when there are two or more books.
            if (goodBooks != null && goodBooks.size() > 1) {
                handler.sendEmptyMessageDelayed(MSG_SCROLL, SCROLL_DELAY);
            }
            booksPager.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    switch (event.getAction()) {
                        // A finger down pauses auto-scroll; lifting or cancelling restarts it
                        // after the usual delay.
                        case MotionEvent.ACTION_DOWN:
                            handler.removeCallbacksAndMessages(null);
                            break;

                        case MotionEvent.ACTION_CANCEL:
                        case MotionEvent.ACTION_UP:
                            handler.sendEmptyMessageDelayed(MSG_SCROLL, SCROLL_DELAY);
                            break;
                    }
                    // Returning false leaves the event to the pager, so swiping still works.
                    return false;
                }
            });
            booksPager.setOnSingleTouchListener(new AutoViewPager.OnSingleTouchListener() {
                @Override
                public void onSingleTouch(View v) {
                    // The tapped book is goodBooks[currentPosition], the page updateDots last
                    // recorded, and the statistics label numbers it from 1.
                    if (clickChecker.checkPassedClickInterval()) {
                        //统计T6
                        StatisticsUtils.getInstance().onActionClick((Activity) context, 1, "T6-" + moduleChild.showName + "-MK" + (currentPosition + 1));
                        Intent intent = new Intent(context, BookDetailActivity.class);
                        intent.putExtra("bookId", goodBooks.get(currentPosition).ebookId);
                        if (moduleChild != null) {
                            intent.putExtra("moduleId", String.valueOf(moduleChild.id));
                            intent.putExtra("moduleName", moduleChild.showName);
                        }
                        StatisticsUtils.getInstance().setIntentStatistic(intent);
                        context.startActivity(intent);
                        if(context instanceof Activity){
                            ((Activity) context).overridePendingTransition(R.anim.bottom_in, 0);
                        }
                    }
                }

            });

            booksPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {
                    // Each selected page recolours the dots and updates currentPosition, keeping
                    // the tap target in step with the page shown.
                    updateDots();
                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });

        }
    }

    private void buildDots() {
        // With no carousel list or no dots layout, nothing is built.
        if (goodBooks == null || dotsLayout == null) {
            return;
        } else {
            dotsLayout.removeAllViews();
            for (int i = 0; i < goodBooks.size(); i++) {
                View view = new View(context);
                // Dot size and spacing are raw pixels, not density-scaled: each dot is 21 x 24 and
                // every dot after the first has a 36 px left margin.
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(21, 24);
                int left = (i == 0 ? 0 : 36);
                params.leftMargin = left;
                view.setLayoutParams(params);
                // All dots start unselected; updateDots marks the current one.
                view.setBackgroundResource(R.mipmap.bookstore_nor_point);
                dotsLayout.addView(view);
            }
        }
    }

    private void updateDots() {
        try {
            // Integer modulo by zero throws ArithmeticException, which this catch absorbs for an
            // empty list, leaving currentPosition unchanged.
            currentPosition = booksPager.getCurrentItem() % goodBooks.size();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Only the dot at currentPosition gets the selected image; all others are reset to the
        // normal one.
        for (int i = 0; i < dotsLayout.getChildCount(); i++) {
            dotsLayout.getChildAt(i).setBackgroundResource(i == currentPosition ? R.mipmap.bookstore_sel_point : R.mipmap.bookstore_nor_point);
        }
    }


    private void setMoreVisible(boolean visible) {
        // Hides or shows the whole item view, so a module without books takes no space in the
        // list.
        if (visible) {
            itemView.setVisibility(View.VISIBLE);
        } else {
            itemView.setVisibility(View.GONE);
        }
    }
}
