/*
 * Builds reading-room book sections as Android view trees in code and returns them to the caller
 * to place. getHorizenalBookListView makes a titled single row of up to six covers, followed by a
 * one-pixel divider. The row is wrapped in a horizontal scroll view when there are more books than
 * grid columns, and its "more" tile and to-right callback reuse the header listener.
 * getNewBooksLayout makes a titled RecyclerView grid of randomly picked books, and its header
 * refresh action picks again and rebinds the same adapter. Both methods size items as screen width
 * minus dp margins, divided by the column count from ImageSizeUtils, with covers at a 3:4
 * width-to-height ratio.
 */
package com.weltetia.app.reader.tob;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weltetia.app.reader.R;
import com.weltetia.app.reader.bookstore.BookDetailActivity;
import com.weltetia.app.reader.entity.tob.EverybodyLoveReadEntity;
import com.weltetia.app.reader.entity.tob.ReadingroomBookListEntity;
import com.weltetia.app.reader.personcenter.dongdong.BooksViewStyleController;
import com.weltetia.app.reader.tob.adapter.NewBooksRecyclerAdapter;
import com.weltetia.app.reader.tob.util.FullyGridLayoutManager;
import com.weltetia.app.reader.tob.util.GenerateRandomBooks;
import com.weltetia.app.reader.utils.ImageConfigUtils;
import com.weltetia.app.reader.view.TobReadingRoomHorizontalScrollView;
import com.weltetia.sdk.jdreader.common.base.imageloader.ImageLoader;
import com.weltetia.sdk.jdreader.common.base.utils.ImageSizeUtils;
import com.weltetia.sdk.jdreader.common.base.utils.ScreenUtils;
import com.weltetia.sdk.jdreader.common.utils.CheckClickWithTimeImpl;
import com.weltetia.sdk.jdreader.common.utils.ICheckClickWithTime;

import java.util.ArrayList;
import java.util.List;

public class CommonModuleController {

    /**
     * Static click throttle shared by every new-books grid this class builds, so rapid taps across
     * grids share one interval. The click handler recreates it if it has been set to null.
     */
    private static ICheckClickWithTime mICheckClickWithTime = new CheckClickWithTimeImpl();

    /**
     * Values in this group are dp, converted to pixels by ScreenUtils.dip2px where they are used.
     * DEFAULT_BOTTOM_MARGIN is used as the top margin of the trailing divider line.
     */
    public static final int DEFAULT_TOP_MARGIN = 0; //整个区域距离上边距离
    public static final int DEFAULT_BOTTOM_MARGIN = 20;//整个区域距离下边距离
    public static final int DEFAULT_LEFT_MARGIN = 0;//整个区域距离左边距离
    public static final int DEFAULT_RIGHT_MARGIN = 0;//整个区域距离右边距离

    public static final int DEFAULT_FIRST_ROW_TOP_MARGIN = 0;//第一行的顶部边距
    public static final int DEFAULT_BOOK_LEFT_MARGIN = 16;//书本区域距离左边的边距
    public static final int DEFAULT_BOOK_RIGHT_MARGIN = 16;//书本区域距离右边的边距
    public static final int DEFAULT_HORIZONTAL_DIVIDER_WIDTH = 11;//书籍之间的水平间隔
    public static final int DEFAULT_VERTICAL_DIVIDER_WIDTH = 16;//书籍之间的垂直间隔

    public static final int DEFAULT_VIEW_BACKGROUND = 0xffffff;

    /**
     * 获取横向的书籍展示View
     */
    public static LinearLayout getHorizenalBookListView(final Context context, String title, int minBooks, List<ReadingroomBookListEntity.Book> books, final BooksViewStyleController.OnHeaderActionClickListener onHeaderActionClickListener, View.OnClickListener onBookItemClickListener) {

        // The column count decides both the item width and whether the row scrolls (more books
        // than columns) or sits fixed.
        int gridColumnOfBookstore = ImageSizeUtils.getGridColumnOfBookstore();

        // Returns null on a null or empty list, or a null context, so callers must null-check the
        // result.
        if (books == null || books.size() == 0 || context == null) return null;

        // Caps the row at six books. The sixth slot also triggers the "more" tile below.
        int size = books.size() > 6 ? 6 : books.size();//书籍数超过6就取6否则取书籍个数

        float width_just = ScreenUtils.getWidthJust();

        int topMargin = ScreenUtils.dip2px(context, DEFAULT_BOTTOM_MARGIN);
        int leftMargin = ScreenUtils.dip2px(context, DEFAULT_LEFT_MARGIN + DEFAULT_BOOK_LEFT_MARGIN);
        int rightMargin = ScreenUtils.dip2px(context, DEFAULT_RIGHT_MARGIN + DEFAULT_BOOK_RIGHT_MARGIN);
        int firstRowTopMargin = ScreenUtils.dip2px(context, DEFAULT_FIRST_ROW_TOP_MARGIN);
        int perSpaceBottomMargin = ScreenUtils.dip2px(context, DEFAULT_VERTICAL_DIVIDER_WIDTH);
        int perSpaceLeftMargin = ScreenUtils.dip2px(context, DEFAULT_HORIZONTAL_DIVIDER_WIDTH);

        // Divides what remains after side margins and the gaps between columns across the columns.
        // For example, if dip2px maps 16 dp to 48 px and 11 dp to 33 px, a 1080 px screen with 4
        // columns gives (1080 - 48 - 48 - 3*33) / 4 = 221, and the cover height becomes 221*4/3 =
        // 294.
        int width_item = (int) ((width_just - leftMargin - rightMargin - (gridColumnOfBookstore - 1) * perSpaceLeftMargin) / gridColumnOfBookstore);//每个Item相对宽度
        int height_item = width_item * 4 / 3;

        LinearLayout rootLayout = new LinearLayout(context);

        rootLayout.setOrientation(LinearLayout.VERTICAL);
        rootLayout.setLayoutParams(new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT));

        rootLayout.setBackgroundColor(context.getResources().getColor(R.color.bg_main));

        LayoutInflater inflate = LayoutInflater.from(context);

        if (books != null) {
            LinearLayout header = (LinearLayout) inflate.inflate(R.layout.tob_readingroom_style_booklist_header, null);
            TextView tv_title = (TextView) header.findViewById(R.id.title);
            LinearLayout layout_more = (LinearLayout) header.findViewById(R.id.action);
            TextView tv_more = (TextView) layout_more.findViewById(R.id.action_info);
            // Compares the full list size, not the capped size, against minBooks to decide whether
            // the header shows its "more" action.
            if (books.size() >= minBooks) {
                layout_more.setVisibility(View.VISIBLE);
            } else {
                layout_more.setVisibility(View.GONE);
            }
            // The whole header is clickable and forwards to the header listener. A null listener
            // makes the tap do nothing.
            header.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg) {
                    if (onHeaderActionClickListener != null) {
                        onHeaderActionClickListener.onHeaderActionClick();
                    }
                }
            });
            header.findViewById(R.id.bottomLine).setVisibility(View.GONE);
            tv_title.setText(title);
            rootLayout.addView(header);
        }

        //构造scanview装入内容布局内
        LinearLayout horizontalBookLayout = new LinearLayout(context);

        horizontalBookLayout.setOrientation(LinearLayout.HORIZONTAL);
        LinearLayout.LayoutParams params_LinearLayout = new LinearLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);

        params_LinearLayout.bottomMargin = perSpaceBottomMargin;
        // A left margin is set here only when the books exactly fill the columns. With more books
        // it goes on the scroll view instead, and with fewer it is set in the non-scrolling branch
        // further down.
        if (size == gridColumnOfBookstore) {
            params_LinearLayout.leftMargin = leftMargin;
        }
        if (size <= gridColumnOfBookstore) {
            params_LinearLayout.rightMargin = rightMargin;
        }
        params_LinearLayout.topMargin = firstRowTopMargin;


        horizontalBookLayout.setLayoutParams(params_LinearLayout);

        for (int i = 0; i < size; i++) {

            //装载horizenal_booklayout的布局
            LinearLayout.LayoutParams bookWidth_LayoutParmas = new LinearLayout.LayoutParams(width_item, LinearLayout.LayoutParams.WRAP_CONTENT);
            //装载书籍信息的布局

            LinearLayout booksInfoLayout;

            if (i > books.size() - 1) {
                continue;
            } else {
                booksInfoLayout = (LinearLayout) inflate.inflate(R.layout.tob_bookstore_style_book_horizenal_item, null);

                // Every item except the last gets a right gap: half the divider when the row
                // scrolls, the full divider when it fits on screen. The last item keeps a zero
                // right margin in both cases.
                if (i < (size - 1)) {
                    //不是最后一个图书item时，给其添加右边的margin
                    if (size > gridColumnOfBookstore) {
                        bookWidth_LayoutParmas.rightMargin = perSpaceLeftMargin / 2;
                    } else if (size <= gridColumnOfBookstore) {
                        bookWidth_LayoutParmas.rightMargin = perSpaceLeftMargin;
                    }
                } else if (i == size - 1 && size > gridColumnOfBookstore) { //横向滑动时最后一个为零
                    bookWidth_LayoutParmas.rightMargin = 0;
                }
            }

            booksInfoLayout.setLayoutParams(bookWidth_LayoutParmas);
            // The position index is stored as the tag so the single shared onBookItemClickListener
            // can tell which book was tapped.
            booksInfoLayout.setTag(i);
            booksInfoLayout.setOnClickListener(onBookItemClickListener);

            ImageView iv_cover = (ImageView) booksInfoLayout.findViewById(R.id.book_cover);
            TextView bookTitle = (TextView) booksInfoLayout.findViewById(R.id.book_name);
            TextView bookAuthor = (TextView) booksInfoLayout.findViewById(R.id.author);

            RelativeLayout.LayoutParams p_coverView = new RelativeLayout.LayoutParams(
                    width_item,
                    height_item);
            //设置封面显示时相对于容器的位置
            p_coverView.addRule(RelativeLayout.CENTER_IN_PARENT);

            iv_cover.setLayoutParams(p_coverView);

            ImageLoader.loadImage(iv_cover, books.get(i).imageUrl,
                    ImageConfigUtils.getImageLoadConfig(context), null);
            bookAuthor.setText(books.get(i).author);
            bookTitle.setText(books.get(i).ebookName + "\n");


            horizontalBookLayout.addView(booksInfoLayout);

            //更多按钮的添加动作
            if (size == 6 && i == 5) {
                View moreLayout = LayoutInflater.from(context).inflate(R.layout.tob_book_more, null);
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, height_item);
                if (i == 5) {
                    moreLayout.setPadding(ScreenUtils.dip2px(context, 4), ScreenUtils.dip2px(context, 4), 0, ScreenUtils.dip2px(context, 16));
                }
                moreLayout.setLayoutParams(layoutParams);
                horizontalBookLayout.addView(moreLayout);
                if (i == 5) {
                    moreLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View arg) {
                            if (onHeaderActionClickListener != null) {
                                onHeaderActionClickListener.onHeaderActionClick();
                            }
                        }
                    });
                }
            }
        }

        //书籍信息的生成完成，生成滚动控制区域
        if (size > gridColumnOfBookstore) {
            TobReadingRoomHorizontalScrollView tobHorizontalScrollView = new TobReadingRoomHorizontalScrollView(context);
            // The flag is turned on once there are at least six books, the same count at which the
            // "more" tile is appended.
            if (books != null && books.size() >= 6) {
                tobHorizontalScrollView.setOpenToRight(true);
            } else {
                tobHorizontalScrollView.setOpenToRight(false);
            }
            LinearLayout.LayoutParams params_ScrollView = new LinearLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);

            // In the scrolling case the left inset sits on the scroll view, so the content can
            // scroll under the right edge with no right margin.
            params_ScrollView.leftMargin = leftMargin;
            tobHorizontalScrollView.setLayoutParams(params_ScrollView);
            tobHorizontalScrollView.setHorizontalScrollBarEnabled(false);
            tobHorizontalScrollView.addView(horizontalBookLayout);
            // The scroll view's to-right callback is routed to the same header action as the
            // header and the "more" tile.
            tobHorizontalScrollView.setOnToRightListener(new TobReadingRoomHorizontalScrollView.OnToRightListener() {
                @Override
                public void onToRight() {
                    if (onHeaderActionClickListener != null) {
                        onHeaderActionClickListener.onHeaderActionClick();
                    }
                }
            });
            rootLayout.addView(tobHorizontalScrollView);
        } else {
            // The layout params are applied again after the left margin is added so the fixed row
            // picks up the change before it is attached.
            params_LinearLayout.leftMargin = leftMargin;
            horizontalBookLayout.setLayoutParams(params_LinearLayout);
            rootLayout.addView(horizontalBookLayout);
        }

        //添加底部的分割View
        View lineView = getLineView(context);
        // The divider is one pixel tall, full width, and offset from the row by the 20 dp
        // DEFAULT_BOTTOM_MARGIN.
        LinearLayout.LayoutParams lineParams = new LinearLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, 1);
        lineParams.setMargins(0, topMargin, 0, 0);
        rootLayout.addView(lineView, lineParams);
        return rootLayout;
    }

    /**
     * Inflates the divider layout without a parent. Callers supply the layout params when they add
     * it.
     */
    public static View getLineView(Context context) {
        return LayoutInflater.from(context).inflate(R.layout.tob_lineview, null);
    }


    public static LinearLayout getNewBooksLayout(final Context context,
                                                 String title,
                                                 final List<EverybodyLoveReadEntity.Book> books,
                                                 final BooksViewStyleController.OnHeaderActionClickListener listener
    ) {
        // Shares the column count with the row builder. The grid's column count and the number of
        // random picks both come from it.
        int gridColumnOfBookstore = ImageSizeUtils.getGridColumnOfBookstore();

        LinearLayout bookLayout = new LinearLayout(context);
        // The 12 dp side padding on each side is why 24 dp is subtracted again in the item width
        // below.
        bookLayout.setPadding(ScreenUtils.dip2px(context, 12), 0, ScreenUtils.dip2px(context, 12), 0);
        if (books == null || books.size() == 0 || context == null)
            return null;
        // With fewer than four rows' worth of books (16 for 4 columns), an empty padded layout is
        // returned with no header or grid.
        if (books.size() < gridColumnOfBookstore * 4)
            return bookLayout;
        float width_just = ScreenUtils.getWidthJust();

        int topMargin = ScreenUtils.dip2px(context, DEFAULT_BOTTOM_MARGIN);
        int leftMargin = ScreenUtils.dip2px(context, DEFAULT_LEFT_MARGIN + DEFAULT_BOOK_LEFT_MARGIN);
        int rightMargin = ScreenUtils.dip2px(context, DEFAULT_RIGHT_MARGIN + DEFAULT_BOOK_RIGHT_MARGIN);
        int firstRowTopMargin = ScreenUtils.dip2px(context, DEFAULT_FIRST_ROW_TOP_MARGIN);
        // The grid uses tighter gaps than the row view: 8 dp vertical and 5 dp horizontal.
        int perSpaceBottomMargin = ScreenUtils.dip2px(context, 8);
        int perSpaceLeftMargin = ScreenUtils.dip2px(context, 5);

        // For example, with 16 dp at 48 px, 5 dp at 15 px and 24 dp at 72 px, a 1080 px screen
        // with 4 columns gives (1080 - 48 - 48 - 3*15 - 72) / 4 = 216 wide and 288 tall.
        int width_item = (int) ((width_just - leftMargin - rightMargin - (gridColumnOfBookstore - 1) * perSpaceLeftMargin - ScreenUtils.dip2px(context, 24)) / gridColumnOfBookstore);//每个Item相对宽度
        int height_item = width_item * 4 / 3;

        // The generator gets the list size and twice the column count. It is captured as final so
        // the initial fill and every header refresh draw from the same instance.
        final GenerateRandomBooks generateRandomBooks = new GenerateRandomBooks(books.size(), 2 * gridColumnOfBookstore);


        bookLayout.setOrientation(LinearLayout.VERTICAL);
        RelativeLayout.LayoutParams param_rootLayout = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        param_rootLayout.bottomMargin = topMargin;
        bookLayout.setLayoutParams(param_rootLayout);

        bookLayout.setBackgroundColor(context.getResources().getColor(R.color.bg_main));

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        RecyclerView recyclerView = new RecyclerView(context);
        // Nested scrolling is turned off so the grid does not dispatch its scroll gestures as
        // nested scrolls to an enclosing scrolling parent.
        recyclerView.setNestedScrollingEnabled(false);
        FullyGridLayoutManager gridLayoutManager = new FullyGridLayoutManager(context, gridColumnOfBookstore);
        gridLayoutManager.setOrientation(LinearLayout.VERTICAL);
        gridLayoutManager.setSmoothScrollbarEnabled(true);
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutParams(params);


        // The adapter receives the computed item size and gaps, plus one click listener for every
        // cell.
        final NewBooksRecyclerAdapter newBooksRecyclerAdapter = new NewBooksRecyclerAdapter(context, width_item, height_item, perSpaceLeftMargin, perSpaceBottomMargin, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mICheckClickWithTime == null) {
                    mICheckClickWithTime = new CheckClickWithTimeImpl();
                }
                // The detail page opens only when the throttle reports that enough time has passed
                // since the last accepted click.
                if (mICheckClickWithTime.checkPassedClickInterval()) {
                    // The cell's tag must be the book id in text form. A non-numeric tag makes
                    // Long.parseLong throw NumberFormatException.
                    long bookid = Long.parseLong(v.getTag().toString());
                    Intent i = new Intent(context, BookDetailActivity.class);
                    i.putExtra("bookId", bookid);
                    // FLAG_ACTIVITY_NEW_TASK lets the start work from a non-Activity context. The
                    // bottom-in transition is applied only when the context is an Activity.
                    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(i);
                    if (context instanceof Activity) {
                        ((Activity) context).overridePendingTransition(R.anim.bottom_in, 0);
                    }
                }

            }
        });
        // Seeds the adapter with the first random pick before it is attached to the RecyclerView.
        newBooksRecyclerAdapter.setBooks(getRepleceMentNewBooks(books, generateRandomBooks.generateRandomBooks()));
        recyclerView.setAdapter(newBooksRecyclerAdapter);
        LayoutInflater inflate = LayoutInflater.from(context);

        if (books != null) {
            LinearLayout header = (LinearLayout) inflate.inflate(R.layout.tob_readingroom_newbooks_header, null);
            TextView tv_title = (TextView) header.findViewById(R.id.title);
            RelativeLayout layout_refresh = (RelativeLayout) header.findViewById(R.id.action);

            // Only the title text forwards to the header listener. The separate action area
            // refreshes the grid instead.
            tv_title.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onHeaderActionClick();
                    }
                }
            });

            // Refresh draws a new random set of indexes, swaps the adapter's list and calls
            // notifyDataSetChanged to redraw every cell.
            layout_refresh.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    List<EverybodyLoveReadEntity.Book> nBooks = getRepleceMentNewBooks(books, generateRandomBooks.generateRandomBooks());
                    newBooksRecyclerAdapter.setBooks(nBooks);
                    newBooksRecyclerAdapter.notifyDataSetChanged();

                }
            });
            header.findViewById(R.id.bottomLine).setVisibility(View.GONE);
            tv_title.setText(title);
            bookLayout.addView(header);
        }
        bookLayout.addView(recyclerView);
        return bookLayout;
    }

    /**
     * Maps each BookIndex to books.get(index), keeping the given order and any repeats. For
     * example, indexes [3, 0] over books A–E yield [D, A]. A null or empty input yields a new
     * empty list, and an index outside the list throws IndexOutOfBoundsException.
     */
    private static List<EverybodyLoveReadEntity.Book> getRepleceMentNewBooks(List<EverybodyLoveReadEntity.Book> books, List<GenerateRandomBooks.BookIndex> randomBooks) {
        List<EverybodyLoveReadEntity.Book> books1 = new ArrayList<>();
        if (books == null || books.size() == 0 || randomBooks == null || randomBooks.size() == 0) {
            return books1;
        }
        for (GenerateRandomBooks.BookIndex i : randomBooks) {
            books1.add(books.get(i.getIndex()));
        }
        return books1;
    }

}
