/*
 * Builds one reading-room row of book covers for either the "1" list type or any other type,
 * inside a RelativeLayout that the constructor appends to the given parent. flushData asks a
 * ReadingroomPresenter for the module's data and passes this object as the listener. showData
 * stores the EverybodyLoveReadEntity and rebuilds the row, while onFail, missing data or an empty
 * list clears it. At most list indexes 0 to 5 are drawn, and a "more" view follows when index 5 is
 * reached. The title, the more view and a right-edge scroll on lists of six or more all open the
 * full list screen with the type and the module name.
 */
package com.weltetia.app.reader.tob.moduleview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weltetia.app.reader.R;
import com.weltetia.app.reader.bookstore.BookDetailActivity;
import com.weltetia.app.reader.entity.tob.EverybodyLoveReadEntity;
import com.weltetia.app.reader.entity.tob.ReadingroomFrameworkEntity;
import com.weltetia.app.reader.personcenter.dongdong.BooksViewStyleController;
import com.weltetia.app.reader.tob.EverybodyLoveReadListActivity;
import com.weltetia.app.reader.tob.presenter.ReadingroomDataListener;
import com.weltetia.app.reader.tob.presenter.ReadingroomPresenter;
import com.weltetia.app.reader.view.TobReadingRoomHorizontalScrollView;
import com.weltetia.sdk.jdreader.common.base.imageloader.CommonImageConfig;
import com.weltetia.sdk.jdreader.common.base.imageloader.ImageLoader;
import com.weltetia.sdk.jdreader.common.base.utils.AppStatisticsManager;
import com.weltetia.sdk.jdreader.common.base.utils.ScreenUtils;
import com.weltetia.sdk.jdreader.common.utils.CheckClickWithTimeImpl;
import com.weltetia.sdk.jdreader.common.utils.ICheckClickWithTime;
import com.weltetia.sdk.jdreader.jebreader.util.LocalBookUtils;

import java.io.File;
import java.io.Serializable;

public class ReadingroomFavoriteView implements ReadingroomDataListener {
    /**
     * 大家都喜欢读
     */
    public static final String LOVE_READ = "1";
    /**
     * 大家在读
     */
    public static final String BEING_READ = "2";

    //The area of this show
    private RelativeLayout mRootLayout;

    /**
     * LOVE_READ gets rank badges and the liketoread statistic; every other value gets the
     * aroundread statistic.
     */
    private String type;
    /**
     * The click listeners read this field when they are tapped, not when they are built, so they
     * see whatever showData stored last.
     */
    private EverybodyLoveReadEntity everybodyLoveReadData;
    private Context mContext;

    private ReadingroomPresenter mReadingroomPresenter = new ReadingroomPresenter();
    /**
     * One checker instance serves the click listener of every cover in this row.
     */
    private ICheckClickWithTime mICheckClickWithTime = new CheckClickWithTimeImpl();

    /**
     * The empty container is added to the parent at once, so this module keeps its place in the
     * parent's order while its content arrives later.
     */
    public ReadingroomFavoriteView(Context context, LinearLayout rootLayout, String type) {
        this.mContext = context;
        this.type = type;

        mRootLayout = new RelativeLayout(context);
        rootLayout.addView(mRootLayout);
    }

    /**
     * Rebuilds the whole row from everybodyLoveReadData. A null at any level or an empty list
     * clears the container instead, so covers from an earlier load don't stay visible.
     */
    private void initLayout() {
        if (everybodyLoveReadData == null) {
            mRootLayout.removeAllViews();
            return;
        }
        if (everybodyLoveReadData.data == null) {
            mRootLayout.removeAllViews();
            return;
        }

        if (everybodyLoveReadData.data.bookList == null) {
            mRootLayout.removeAllViews();
            return;
        }
        if (everybodyLoveReadData.data.bookList.size() == 0) {
            mRootLayout.removeAllViews();
            return;
        }
        LayoutInflater inflate = LayoutInflater.from(mContext);

        View inflate2 = inflate.inflate(R.layout.tob_everybody_love_read, null);
        RelativeLayout titleLayout = (RelativeLayout) inflate2.findViewById(R.id.mTitleLayout);
        final TobReadingRoomHorizontalScrollView myCustomHorizontalScrollView = (TobReadingRoomHorizontalScrollView) inflate2.findViewById(R.id.myCustomHorizontalScrollView);

        // Runs when the user scrolls past the right end. It repeats the data checks because it
        // runs later, after showData may have replaced the data.
        myCustomHorizontalScrollView.setOnToRightListener(new TobReadingRoomHorizontalScrollView.OnToRightListener() {
            @Override
            public void onToRight() {
                if (everybodyLoveReadData == null)
                    return;
                if (everybodyLoveReadData.data == null)
                    return;

                if (everybodyLoveReadData.data.bookList == null)
                    return;
                // Fewer than six books means no "more" view, so the jump to the full list is
                // refused here as well as by setOpenToRight below.
                if (everybodyLoveReadData.data.bookList.size() < 6)
                    return;

                if (type.equals(LOVE_READ)) {
                    AppStatisticsManager.onEvent(mContext, R.string.sta_tob_readingroom_liketoread);
                } else {
                    AppStatisticsManager.onEvent(mContext, R.string.sta_tob_readingroom_aroundread);
                }

                Intent intent = new Intent(mContext, EverybodyLoveReadListActivity.class);
                intent.putExtra("type", type);
                intent.putExtra("title", everybodyLoveReadData.data.moduleName);
                mContext.startActivity(intent);
            }
        });

        // Six is also the size at which index 5 is reached and the more view gets added.
        if (everybodyLoveReadData.data.bookList.size() < 6) {
            myCustomHorizontalScrollView.setOpenToRight(false);
        } else if (everybodyLoveReadData.data.bookList.size() >= 6) {
            myCustomHorizontalScrollView.setOpenToRight(true);
        }

        LinearLayout mainLayout = (LinearLayout) inflate2.findViewById(R.id.mainLayout);
        TextView title = (TextView) inflate2.findViewById(R.id.title);
        title.setText(everybodyLoveReadData.data.moduleName);
        // Both sides get 16 dp; addMoreView later drops the right padding to 0 when the more view
        // ends the row.
        mainLayout.setPadding(ScreenUtils.dip2px(mContext, 16), 0, ScreenUtils.dip2px(mContext, 16), 0);

        int gridColumnOfBookstore = BooksViewStyleController.getGridColumnOfBookstore();

        if (everybodyLoveReadData.data.bookList != null) {
            for (int i = 0; i < everybodyLoveReadData.data.bookList.size(); i++) {
                final EverybodyLoveReadEntity.Book book = everybodyLoveReadData.data.bookList.get(i);
                // Cover width is the screen width, minus 32 dp of side padding and 11 dp per gap,
                // divided by the column count. With a 1080 px screen, 3 columns, 32 dp = 96 px and
                // 11 dp = 33 px: (1080 - (96 + 2 * 33)) / 3 = 306 px wide, and 306 * 1.333 gives
                // 407 px high.
                int width = (int) ((ScreenUtils.getWidthJust() - (ScreenUtils.dip2px(mContext, 32) + (gridColumnOfBookstore - 1) * ScreenUtils.dip2px(mContext, 11))) / gridColumnOfBookstore);

                int height = (int) (width * 1.333);
                if (book == null) {
                    if (i == 5) {
                        // The more view takes the cover height, so it lines up with the covers
                        // even when the book at index 5 is null.
                        addMoreView(mainLayout, height);
                        break;
                    }
                    continue;
                }
                View itemView = LayoutInflater.from(mContext).inflate(R.layout.tob_everybody_love_read_info, null);
                ImageView bookImg = (ImageView) itemView.findViewById(R.id.mBookImg);
                ImageView rankImg = (ImageView) itemView.findViewById(R.id.mIcon);
                TextView nameText = (TextView) itemView.findViewById(R.id.mName);
                TextView authorText = (TextView) itemView.findViewById(R.id.mAuthor);

                // The cover gets an explicit pixel size, so every column has the same width
                // whatever the size of the loaded image.
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(width, height);
                layoutParams.width = width;
                layoutParams.height = height;
                bookImg.setLayoutParams(layoutParams);

                // It is hidden first because only positions 0, 1 and 2 of a LOVE_READ list show a
                // rank badge.
                rankImg.setVisibility(View.GONE);
                if (type.equals(LOVE_READ)) {
                    if (i == 0) {
                        rankImg.setVisibility(View.VISIBLE);
                        rankImg.setImageResource(R.mipmap.list_ranking_icon_bg1);
                    } else if (1 == i) {
                        rankImg.setVisibility(View.VISIBLE);
                        rankImg.setImageResource(R.mipmap.list_ranking_icon_bg2);
                    } else if (2 == i) {
                        rankImg.setVisibility(View.VISIBLE);
                        rankImg.setImageResource(R.mipmap.list_ranking_icon_bg3);
                    }
                }

                // A cover URL comes first. With no URL but a name, a local cover is generated from
                // the name and loaded from its file. With neither, the image view stays as
                // inflated.
                if (!TextUtils.isEmpty(book.imageUrl)) {
                    ImageLoader.loadBookCover(book.name, book.imageUrl, bookImg);
                } else if (!TextUtils.isEmpty(book.name)) {
                    String coverPath = LocalBookUtils.generateBookCover(book.name);
                    ImageLoader.loadFile(bookImg, new File(coverPath), CommonImageConfig.getDefaultBookDisplayOptions(), null);
                }

                nameText.setText(book.name + "\n");
                authorText.setText(book.author);

                // Index 5 is the last cover before the more view, so it gets no right padding; the
                // other covers get half of an 11 dp gap on the right.
                if (i == 5) {
                    itemView.setPadding(0, ScreenUtils.dip2px(mContext, 4), 0, ScreenUtils.dip2px(mContext, 16));
                } else {
                    itemView.setPadding(0, ScreenUtils.dip2px(mContext, 4), ScreenUtils.dip2px(mContext, 11) / 2, ScreenUtils.dip2px(mContext, 16));
                }
                mainLayout.addView(itemView);

                // Each listener captures its own book, so each cover opens its own ebookId in the
                // detail screen.
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Clicks that the checker rejects do nothing, so a quick double tap
                        // doesn't open the detail screen twice.
                        if (mICheckClickWithTime.checkPassedClickInterval()) {
                            Intent intent = new Intent(mContext, BookDetailActivity.class);
                            intent.putExtra("bookId", book.ebookId);
                            mContext.startActivity(intent);
                            // The slide-in transition can only be set on an Activity, so other
                            // contexts start the screen without it.
                            if (mContext instanceof Activity){
                                ((Activity)mContext).overridePendingTransition(R.anim.bottom_in, 0);
                            }
                        }
                    }
                });

                //最多显示前6本书，之后补上一个“更多”按钮
                if (i == 5) {
                    addMoreView(mainLayout, height);

                    // The limit counts list indexes, not views added. A null book before index 5
                    // means fewer than six are shown; a null at index 5 still ends the row with
                    // the "more" button.
                    break;
                }
            }
        }

        // Unlike the right-edge scroll, the title opens the full list at any list size.
        titleLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (type.equals(LOVE_READ)) {
                    AppStatisticsManager.onEvent(mContext, R.string.sta_tob_readingroom_liketoread);
                } else {
                    AppStatisticsManager.onEvent(mContext, R.string.sta_tob_readingroom_aroundread);
                }

                Intent intent = new Intent(mContext, EverybodyLoveReadListActivity.class);
                intent.putExtra("type", type);
                intent.putExtra("title", everybodyLoveReadData.data.moduleName);
                mContext.startActivity(intent);
            }
        });

        // Old content is removed only after the new row is fully built, and is then replaced in
        // one step.
        mRootLayout.removeAllViews();
        mRootLayout.addView(inflate2);
    }

    /**
     * Appends the more view after the covers at the given height and sends its taps to the same
     * full-list screen that the title opens.
     */
    private void addMoreView(LinearLayout mainLayout, int height) {
        View mMoreView = LayoutInflater.from(mContext).inflate(R.layout.tob_book_more, null);
        mMoreView.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, height));
        mMoreView.setPadding(ScreenUtils.dip2px(mContext, 4), ScreenUtils.dip2px(mContext, 4), 0, ScreenUtils.dip2px(mContext, 16));
        // The more view is last in the row, so this removes the right padding that initLayout set.
        mainLayout.setPadding(ScreenUtils.dip2px(mContext, 16), 0, 0, 0);
        mainLayout.addView(mMoreView);
        mMoreView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (type.equals(LOVE_READ)) {
                    AppStatisticsManager.onEvent(mContext, R.string.sta_tob_readingroom_liketoread);
                } else {
                    AppStatisticsManager.onEvent(mContext, R.string.sta_tob_readingroom_aroundread);
                }

                Intent intent = new Intent(mContext, EverybodyLoveReadListActivity.class);
                intent.putExtra("type", type);
                intent.putExtra("title", everybodyLoveReadData.data.moduleName);
                mContext.startActivity(intent);
            }
        });
    }

    /**
     * This view is passed as the listener, so the presenter's result arrives in showData or
     * onFail.
     */
    public void flushData(ReadingroomFrameworkEntity.Modules modules) {
        mReadingroomPresenter.getModuleData(mContext, modules, this);
    }

    @Override
    public void showData(Serializable data) {
        // The cast throws ClassCastException if the presenter delivers a different entity type.
        everybodyLoveReadData = (EverybodyLoveReadEntity) data;
        initLayout();
    }

    @Override
    public void onFail() {
        // A failed load empties the container, so the module takes no space until a later load
        // succeeds.
        mRootLayout.removeAllViews();
    }
}
