/*
 * A book row that builds its layout once and is then refilled for each book. Every constructor
 * path ends in init, which inflates item_book into this view, stores a BookItemHolder of its
 * children as the tag, and applies fill-parent params and padding. bind reads that tag and sets
 * the title, author, status or hidden label, rating, borrow button and cover. The padding values
 * are static: the first instance reads them from resources and every later instance reuses them.
 */
package com.weltetia.app.reader.me.view;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.f.a.b.d_2;
import com.weltetia.app.reader.R;
import com.weltetia.app.reader.activity.CoverOptions;
import com.weltetia.app.reader.book.Book;
import com.weltetia.app.reader.util.TextUtil;

/**
 * 单个书籍的View
 * 
 * 
 */
public class BookItemView extends RelativeLayout {
    /**
     * Params of the AbsListView kind, the type a child of a list or grid adapter view carries.
     */
    private final AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(AbsListView.LayoutParams.FILL_PARENT,
            AbsListView.LayoutParams.FILL_PARENT);

    public BookItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * Delegates with a defStyle of 0, so both attribute constructors reach init exactly once.
     */
    public BookItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BookItemView(Context context) {
        super(context);
        init();

    }

    /**
     * The status label runs before the hidden label so that, when both apply, the hidden text
     * replaces it. The hidden label only ever shows storeText and leaves hiding to the status
     * step.
     */
    public void bind(Book book,boolean isShowRating,boolean isShowBorrowButton,boolean isShowBorrow,boolean isShowHide) {
        BookItemHolder holder = (BookItemHolder) getTag();
        holder.nameText.setText(book.getTitle());
        TextUtil.setText(holder.authorText, (CharSequence) book.getAuthor());
        updateStatusLabel(book, holder,isShowBorrow);
        updateHideLabel(book, holder,isShowHide);
        updateRating(book, isShowRating, holder);
        // The button shows only when the caller allows it and the book is borrowable.
        if (isShowBorrowButton&&  book.isBorrowable()) {
            holder.borrowButton.setVisibility(VISIBLE);
        } else {
            holder.borrowButton.setVisibility(GONE);
        }
        loadCover(book, holder);
    }




    private void updateHideLabel(Book book, BookItemHolder holder,boolean isShowHideLabel) {
        if(isShowHideLabel&&book.isHidden()){
            holder.storeText.setVisibility(VISIBLE);
            holder.storeText.setText(R.string.ishide);
        }
    }

    /**
     * Local books hide the arrow and pass an empty address. Other books show the arrow and pass
     * the cover URL with "!w100h150" appended, so "a.jpg" becomes "a.jpg!w100h150".
     */
    private void loadCover(Book book, BookItemHolder holder) {
        if (book.isLocalBook()) {
            holder.arrowView.setVisibility(INVISIBLE);
            d_2.a().a("",
                    holder.cover, CoverOptions.getDisplayOptions());

        } else {
            holder.arrowView.setVisibility(VISIBLE);
            d_2.a().a(book.getCoverUrl() + "!w100h150",
                    holder.cover, CoverOptions.getDisplayOptions());
        }
    }

    private void updateRating(Book book, boolean isShowRating, BookItemHolder holder) {
        if (isShowRating) {
            holder.ratingBar.setVisibility(VISIBLE);
            // A rating of exactly -1.00 hides the bar again, NaN falls back to the book's score,
            // and any other value is shown as it is.
            if (book.getRating() == -1.00) {
                holder.ratingBar.setVisibility(GONE);
            } else if (Double.isNaN(book.getRating())) {
                TextUtil.setRating(holder.ratingBar, book.getScore());
            } else {
                TextUtil.setRating(holder.ratingBar, book.getRating());
            }

        } else {
            holder.ratingBar.setVisibility(GONE);
        }
    }

    private void updateStatusLabel(Book book, BookItemHolder holder,boolean isShowBorrowLabel) {
        if (book.isInBookstore()) {
            holder.storeText.setVisibility(VISIBLE);
            // Any nonzero price, even 0.01, gives can_buy; exactly 0 gives free.
            int strId = book.getPrice() != 0d ? R.string.can_buy : R.string.free;
            holder.storeText.setText(strId);
        } else if (book.isBorrowable()&&isShowBorrowLabel) {
            holder.storeText.setVisibility(VISIBLE);
            holder.storeText.setText(R.string.can_borrow);
        } else {
            holder.storeText.setVisibility(GONE);
        }
    }

    private void init() {
        inflate(getContext(), R.layout.item_book, this);
        bindViews();
        loadDimens();
        setLayoutParams(layoutParams);
        // Horizontal padding goes on the left only and vertical padding on the top and bottom; the
        // right side stays 0.
        setPadding(horizontalPadding, verticalPadding, 0, verticalPadding);
    }

    private void bindViews() {
        BookItemHolder holder = new BookItemHolder();
        holder.borrowButton = (Button) findViewById(R.id.borrow);
        holder.cover = (ImageView) findViewById(R.id.user_book_cover);
        holder.nameText = (TextView) findViewById(R.id.user_book_name);
        holder.authorText = (TextView) findViewById(R.id.user_book_author);
        holder.ratingBar = (RatingBar) findViewById(R.id.user_book_rating);
        holder.arrowView = (ImageView) findViewById(R.id.user_book_arrow);
        holder.storeText = (TextView) findViewById(R.id.in_bookstore);
        setTag(holder);
    }

    private void loadDimens() {
        Resources resources = getResources();
        // Zero means the value has not been read yet; a resource that resolves to 0 is simply read
        // again on each init.
        if (verticalPadding == 0) {

            verticalPadding = (int) resources.getDimension(R.dimen.book_bottom_top_padding);
        }
        if (horizontalPadding == 0) {
            horizontalPadding = (int) resources.getDimension(R.dimen.timeline_padding);
        }

    }

    private static int verticalPadding;
    private static int horizontalPadding;

    /**
     * The enclosing view reads these private fields directly; only borrowButton is open to other
     * classes.
     */
    public static class BookItemHolder {
        private ImageView cover;

        private TextView nameText;

        private TextView authorText;

        private RatingBar ratingBar;

        private ImageView arrowView;

        public Button borrowButton;

        private TextView storeText;
    }

}
