/*
 * Shows a module header (cover, level badge, title, intro and more button) above a horizontal row
 * of book cards. The row's children come from the layout: indexes 0 to 7 are book cards, sized
 * once in setupGrid, and index 8 is a "more" card. Each bind hides every child, fills one card per
 * book up to eight, and shows the more card when five or more books arrive. Tapping a card opens
 * that book's details, found through the card's tag. The more button, or scrolling past the right
 * edge, opens the full list using moduleBook.
 */
package com.weltetia.app.reader.bookstore.moduleview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weltetia.app.reader.R;
import com.weltetia.app.reader.bookstore.BookDetailActivity;
import com.weltetia.app.reader.bookstore.BookListActivity;
import com.weltetia.app.reader.entity.bookstore.BookStoreChildModule;
import com.weltetia.app.reader.entity.bookstore.RecommendBook;
import com.weltetia.app.reader.view.TobReadingRoomHorizontalScrollView;
import com.weltetia.app.reader.view.bookshelf.DragGridView;
import com.weltetia.sdk.jdreader.common.base.imageloader.CommonImageConfig;
import com.weltetia.sdk.jdreader.common.base.imageloader.ImageLoader;
import com.weltetia.sdk.jdreader.common.base.utils.ScreenUtils;
import com.weltetia.sdk.jdreader.common.base.utils.statistics.StatisticsUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 大家正在看
 */
public class FamousBookView extends ModuleBaseView {
    private LinearLayout rootLayout;
    private TobReadingRoomHorizontalScrollView booksScroll;
    private LinearLayout booksLayout;
    /**
     * Books from the last bind; null if the module supplied none.
     */
    private List<RecommendBook> books;
    private RelativeLayout headLayout;
    private ImageView coverView;
    private ImageView levelView;
    private ImageView moreView;
    private TextView titleView;
    private TextView introView;
    /**
     * Header data from the last bind, read by the click listeners; it may be null, and those
     * listeners check for that.
     */
    private BookStoreChildModule.ModuleBookChild moduleBook;
    private LinearLayout cutline;

    public FamousBookView(View View, Context context) {
        super(View, context);
        initViews();
    }

    /**
     * 初始化View
     */
    private void initViews() {
        rootLayout = (LinearLayout) itemView.findViewById(R.id.module_ll);
        booksScroll = (TobReadingRoomHorizontalScrollView) itemView.findViewById(R.id.books_scroll);
        booksLayout = (LinearLayout) itemView.findViewById(R.id.books_ll);
        cutline = (LinearLayout) itemView.findViewById(R.id.cutline);
        // The divider and header are always shown for this module.
        cutline.setVisibility(View.VISIBLE);
        // head
        headLayout = (RelativeLayout) itemView.findViewById(R.id.famous_head_ll);
        coverView = (ImageView) itemView.findViewById(R.id.famous_cover);
        levelView = (ImageView) itemView.findViewById(R.id.famous_level);
        moreView = (ImageView) itemView.findViewById(R.id.famous_book_more);
        titleView = (TextView) itemView.findViewById(R.id.famous_title);
        introView = (TextView) itemView.findViewById(R.id.famous_book_intro);
        headLayout.setVisibility(View.VISIBLE);

        books = new ArrayList<RecommendBook>();
        // Runs after the header views are found, because setupGrid attaches a listener to
        // moreView.
        setupGrid();
        setupScrollListener();
    }

    @Override
    public void bindModule(BookStoreChildModule item) {
        moduleBook = item.getModuleBookChild();
        // Each header field is set only when non-empty, so a missing value leaves the previous
        // bind's text or image on this reused holder.
        if (moduleBook != null) {
            if (!TextUtils.isEmpty(moduleBook.picAddressAll)) {
                ImageLoader.loadImage(coverView, moduleBook.picAddressAll, null, null);
            }
            if (!TextUtils.isEmpty(moduleBook.picAddress1All)) {
                ImageLoader.loadImage(levelView, moduleBook.picAddress1All, null, null);
            }
            if (!TextUtils.isEmpty(moduleBook.showName)) {
                titleView.setText(moduleBook.showName);
            }
            if (!TextUtils.isEmpty(moduleBook.note)) {
                introView.setText(moduleBook.note);
            }
        }
        books = item.getResultList();
        if (books != null && books.size() > 0) {
            setRootVisible(true);
            // Every child, the more card included, is hidden first, so cards left over from a
            // longer earlier list do not stay visible.
            hideBookItems();
            showBooks();
        } else {
            // With no books, the whole module is hidden until a module with books is bound.
            setRootVisible(false);
        }
    }

    private void setupGrid() {
        int booksColumn = DragGridView.getGridColumnOfBookstore(context);
        float parentWidth = ScreenUtils.getWidthJust(context);
        // The available width is the screen width minus the outer left and right paddings.
        parentWidth = parentWidth - getDimensionPixel(R.dimen.book_outside_layout_padding_left_size) - getDimensionPixel(R.dimen.book_outside_layout_padding_right_size);

        // Splits that width by the bookstore's column count, then the next line removes the
        // spacing between cards; for example, 1080 px with 30 px paddings and 4 columns gives 255,
        // and minus 15 px spacing gives 240.
        int bookItemWidth = (int) parentWidth / booksColumn;
        bookItemWidth = bookItemWidth - getDimensionPixel(R.dimen.book_spacing_size);

        // Sizes and wires the eight book cards once; later binds change only their content.
        for (int i = 0; i < 8; ++i) {
            bindBookItem(i, bookItemWidth);
        }
        moreView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (clickChecker.checkPassedClickInterval()) {
                    // The log label uses the module name, or the text "null" before any bind.
                    StatisticsUtils.getInstance().onActionClick((Activity) context, 1, "T7-" + (moduleBook == null ? null : moduleBook.showName));
                    Intent intent = new Intent(context, BookListActivity.class);
                    intent.putExtra("module", moduleBook);
                    intent.putExtra("type", 1);
                    // Marks the list as module type 7; the right-edge scroll path does not add
                    // this extra.
                    intent.putExtra("moduletype", 7);
                    StatisticsUtils.getInstance().setIntentStatistic(intent);
                    context.startActivity(intent);
                }
            }
        });
    }

    private void bindBookItem(final int position, int bookItemWidth) {
        View bookItem = booksLayout.getChildAt(position);
        ImageView coverView = (ImageView) bookItem.findViewById(R.id.book_cover);
        TextView nameView = (TextView) bookItem.findViewById(R.id.book_name);
        TextView authorView = (TextView) bookItem.findViewById(R.id.book_author);
        LinearLayout priceLayout = (LinearLayout) bookItem.findViewById(R.id.book_price_ll);
        RelativeLayout coverLayout = (RelativeLayout) bookItem.findViewById(R.id.book_cover_layout);

        LinearLayout.LayoutParams bookItemLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The card width adds the left horizontal padding on both sides of the cover width.
        bookItemLayoutParams.width = bookItemWidth + getDimensionPixel(R.dimen.book_spacing_for_horizontal_padding_left_size) * 2;
        bookItem.setLayoutParams(bookItemLayoutParams);
        bookItem.setPadding(getDimensionPixel(R.dimen.book_spacing_for_horizontal_padding_left_size), getDimensionPixel(R.dimen.book_padding_top_size), getDimensionPixel(R.dimen.book_spacing_for_horizontal_padding_right_size), getDimensionPixel(R.dimen.book_padding_bottom_size));

        // Derives the cover box from the item width: a right padding of 8/300 of the width, a 4:3
        // height from the remaining width, and a bottom padding of 9/400 of that height. For
        // example, width 240 gives right padding 6, height 312 and bottom padding 7.
        int paddingRight = (int) (8 * (bookItemWidth / 300f));
        int coverHeight = (bookItemWidth - paddingRight) * 4 / 3;
        int paddingBottom = (int) (coverHeight * 9 / 400f);

        RelativeLayout.LayoutParams coverLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        coverLayoutParams.height = coverHeight;
        coverLayoutParams.width = bookItemWidth;
        coverLayout.setLayoutParams(coverLayoutParams);
        coverLayout.setPadding(0, 0, paddingRight, paddingBottom);

        RelativeLayout.LayoutParams imageParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        imageParams.width = bookItemWidth - paddingRight;
        // The image fills the box minus those paddings, for example 234 by 305 for width 240.
        imageParams.height = coverHeight - paddingBottom;
        coverView.setLayoutParams(imageParams);
        // Cards in this module show the author but never a price.
        priceLayout.setVisibility(View.GONE);
        authorView.setVisibility(View.VISIBLE);

        bookItem.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (clickChecker.checkPassedClickInterval()) {
                    // position is the fixed card index captured when the card was wired, logged
                    // one-based.
                    StatisticsUtils.getInstance().onActionClick((Activity) context, 1, "T7-" + (moduleBook == null ? null : moduleBook.showName) + "-MK" + (position + 1));
                    // The book comes from the tag set by fillBookItem, so the listener opens the
                    // book most recently filled into this card.
                    RecommendBook recommendBook = (RecommendBook) v.getTag();
                    Intent intent = new Intent(context, BookDetailActivity.class);
                    intent.putExtra("bookId", recommendBook.ebookId);
                    // Module id and name are added only when header data has been bound.
                    if (moduleBook != null) {
                        intent.putExtra("moduleId", String.valueOf(moduleBook.id));
                        intent.putExtra("moduleName", moduleBook.showName);
                    }
                    StatisticsUtils.getInstance().setIntentStatistic(intent);
                    context.startActivity(intent);
                    if (context instanceof Activity) {
                        ((Activity) context).overridePendingTransition(R.anim.bottom_in, 0);
                    }
                }
            }
        });
    }

    private void showMoreCard() {
        // Child 8 is the more card, placed after the eight book cards.
        View childAt = booksLayout.getChildAt(8);
        childAt.setVisibility(View.VISIBLE);
    }

    private void fillBookItem(View view, RecommendBook book) {
        ImageView coverView = (ImageView) view.findViewById(R.id.book_cover);
        TextView nameView = (TextView) view.findViewById(R.id.book_name);
        TextView authorView = (TextView) view.findViewById(R.id.book_author);

        // The cover is loaded only when a URL exists; otherwise the image keeps whatever it showed
        // before.
        if (!TextUtils.isEmpty(book.getNewImageUrl())) {
            ImageLoader.loadImage(coverView, book.getNewImageUrl(), CommonImageConfig.getDefaultBookDisplayOptions(), null);
        }

        nameView.setText(TextUtils.isEmpty(book.name) ? "" : book.name);
        // A missing author shows the localized unknown-author string; a missing name shows empty
        // text.
        authorView.setText(TextUtils.isEmpty(book.author) ? context.getResources().getString(R.string.author_unknown) : book.author);

        // The tag links the card to its book for the click listener.
        view.setTag(book);
    }

    private void hideBookItems() {
        for (int i = 0; i < booksLayout.getChildCount(); i++) {
            View childAt = booksLayout.getChildAt(i);
            childAt.setVisibility(View.GONE);
        }
    }

    private void showBooks() {
        if (books == null || books.size() == 0) {
            return;
        }
        for (int i = 0; i < books.size(); i++) {
            // Past eight books there is no card left, so the more card is shown and the rest are
            // skipped; for example, 12 books show cards 0 to 7 plus the more card.
            if (i >= 8) {
                showMoreCard();
                return;
            }
            View childAt = booksLayout.getChildAt(i);
            RecommendBook recommendBook = books.get(i);
            fillBookItem(childAt, recommendBook);
            childAt.setVisibility(View.VISIBLE);
            // With five to eight books, the more card appears after the last one; with four or
            // fewer it stays hidden. For example, 6 books show cards 0 to 5 and child 8.
            if (i >= 4 && i == books.size() - 1) {
                showMoreCard();
            }
        }
    }

    private void setupScrollListener() {
        // Scrolling the row past its right end works like the more button and opens the full list
        // for this module.
        booksScroll.setOnToRightListener(new TobReadingRoomHorizontalScrollView.OnToRightListener() {
            @Override
            public void onToRight() {
                if (clickChecker.checkPassedClickInterval()) {
                    StatisticsUtils.getInstance().onActionClick((Activity) context, 1, "T7-" + (moduleBook == null ? null : moduleBook.showName));
                    Intent intent = new Intent(context, BookListActivity.class);
                    intent.putExtra("module", moduleBook);
                    intent.putExtra("type", 1);
                    StatisticsUtils.getInstance().setIntentStatistic(intent);
                    context.startActivity(intent);
                }
            }
        });
    }

    /**
     * Hides or shows the whole module, header included.
     */
    private void setRootVisible(boolean isVisible) {
        if (isVisible) {
            rootLayout.setVisibility(View.VISIBLE);
        } else {
            rootLayout.setVisibility(View.GONE);
        }
    }
}
