/*
 * Builds a horizontally scrolling strip of up to six books from an EverybodyLoveReadEntity, titled
 * with the module name, and links it to EverybodyLoveReadListActivity for the full list. All
 * layout work happens once, in the constructor through initView; if the entity, its data or its
 * bookList is null, nothing is added. type selects rank badges for LOVE_READ and decides which
 * statistics event is logged. The title bar, the trailing more tile and a swipe past the right end
 * each open the list screen with the "type" and "title" extras that screen reads.
 */
package com.weltetia.app.reader.tob;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weltetia.app.reader.R;
import com.weltetia.app.reader.bookstore.BookDetailActivity;
import com.weltetia.app.reader.entity.tob.EverybodyLoveReadEntity;
import com.weltetia.app.reader.personcenter.dongdong.BooksViewStyleController;
import com.weltetia.app.reader.utils.CheckClickWithTimeImpl;
import com.weltetia.app.reader.utils.ICheckClickWithTime;
import com.weltetia.app.reader.view.TobReadingRoomHorizontalScrollView;
import com.weltetia.sdk.jdreader.common.base.imageloader.CommonImageConfig;
import com.weltetia.sdk.jdreader.common.base.imageloader.ImageLoader;
import com.weltetia.sdk.jdreader.common.base.utils.AppStatisticsManager;
import com.weltetia.sdk.jdreader.common.base.utils.ScreenUtils;
import com.weltetia.sdk.jdreader.jebreader.util.LocalBookUtils;

import java.io.File;

public class EverybodyLoveReadView extends RelativeLayout {

    /**
     * Type values shared with the adapter and the list screen, which sends the type as a request
     * parameter.
     */
    public static final String LOVE_READ = "1";
    public static final String BEING_READ = "2";
    private Context mContext = null;
    private EverybodyLoveReadEntity mData = null;
    private String type;
    ICheckClickWithTime mICheckClickWithTime = new CheckClickWithTimeImpl();

    public EverybodyLoveReadView(Context context, EverybodyLoveReadEntity myEntity, String booksType) {
        super(context);
        type = booksType;
        mContext = context;
        mData = myEntity;
        initView();
    }

    private void initView() {
        if (null == mData || null == mData.data || null == mData.data.bookList) {
            return;
        }
        View view = LayoutInflater.from(mContext).inflate(R.layout.tob_everybody_love_read, null);
        RelativeLayout mTitleLayout = (RelativeLayout) view.findViewById(R.id.mTitleLayout);
        TobReadingRoomHorizontalScrollView mCustomHorizontalScrollView
                = (TobReadingRoomHorizontalScrollView) view.findViewById(R.id.myCustomHorizontalScrollView);
        mCustomHorizontalScrollView.setOnToRightListener(new TobReadingRoomHorizontalScrollView.OnToRightListener() {
            @Override
            public void onToRight() {
                if (null == mData || null == mData.data || null == mData.data.bookList) {
                    return;
                }
                // Matches setOpenToRight below: the swipe past the right end opens the list only
                // when six or more books exist.
                if (mData.data.bookList.size() >= 6) {
                    if (type.equals(LOVE_READ)) {
                        AppStatisticsManager.onEvent(mContext, R.string.sta_tob_readingroom_liketoread);
                    } else {
                        AppStatisticsManager.onEvent(mContext, R.string.sta_tob_readingroom_aroundread);
                    }
                    Intent intent = new Intent(mContext, EverybodyLoveReadListActivity.class);
                    intent.putExtra("type", type);
                    intent.putExtra("title", mData.data.moduleName);
                    mContext.startActivity(intent);
                }
            }
        });
        // Fewer than six books get no more tile, so swiping past the right end is switched off.
        if (mData.data.bookList.size() < 6) {
            mCustomHorizontalScrollView.setOpenToRight(false);
        } else if (mData.data.bookList.size() >= 6) {
            mCustomHorizontalScrollView.setOpenToRight(true);
        }
        LinearLayout mainLayout = (LinearLayout) view.findViewById(R.id.mainLayout);
        TextView title = (TextView) view.findViewById(R.id.title);
        title.setText(mData.data.moduleName);
        mainLayout.setPadding(ScreenUtils.dip2px(mContext, 16), 0, ScreenUtils.dip2px(mContext, 16), 0);

        int gridColumnOfBookstore = BooksViewStyleController.getGridColumnOfBookstore();
        if (null != mData.data.bookList) {
            for (int i = 0; i < mData.data.bookList.size(); i++) {
                final EverybodyLoveReadEntity.Book book = mData.data.bookList.get(i);
                // Cell width is the screen width minus 16 dp margins on both sides and an 11 dp
                // gap between each pair of columns, split over the column count. If those come to
                // 96 and 33 px on a 1080 px screen with 4 columns, gray = (1080 - (96 + 3 * 33)) /
                // 4 = 221 px, and the cover height is (int) (221 * 1.333) = 294 px.
                int gray = (int) ((ScreenUtils.getWidthJust() -
                        (ScreenUtils.dip2px(mContext, 16 * 2) + (gridColumnOfBookstore - 1) * ScreenUtils.dip2px(mContext, 11))) / gridColumnOfBookstore);
                // A null entry is skipped but still uses up its index, so badges and the six-item
                // limit count positions, not books. A null at index 5 still ends the strip with
                // the more tile.
                if (null == book) {
                    if (i == 5) {
                        addMoreInfoView(mainLayout, gray);
                        break;
                    }
                    continue;
                }
                View infoView = LayoutInflater.from(mContext).inflate(R.layout.tob_everybody_love_read_info, null);
                final ImageView bookImg = (ImageView) infoView.findViewById(R.id.mBookImg);
                ImageView mIconImage = (ImageView) infoView.findViewById(R.id.mIcon);
                final TextView name = (TextView) infoView.findViewById(R.id.mName);
                TextView author = (TextView) infoView.findViewById(R.id.mAuthor);
                bookImg.setLayoutParams(new android.widget.RelativeLayout.LayoutParams(gray, (int) (gray * 1.333)));
                // Hidden by default; only indexes 0 to 2 of a LOVE_READ strip show a rank badge.
                mIconImage.setVisibility(View.GONE);
                if (type.equals(LOVE_READ)) {
                    if (i == 0) {
                        mIconImage.setVisibility(View.VISIBLE);
                        mIconImage.setImageResource(R.mipmap.list_ranking_icon_bg1);
                    } else if (1 == i) {
                        mIconImage.setVisibility(View.VISIBLE);
                        mIconImage.setImageResource(R.mipmap.list_ranking_icon_bg2);
                    } else if (2 == i) {
                        mIconImage.setVisibility(View.VISIBLE);
                        mIconImage.setImageResource(R.mipmap.list_ranking_icon_bg3);
                    }
                }
                if (!TextUtils.isEmpty(book.imageUrl)) {
                    ImageLoader.loadBookCover(book.name, book.imageUrl, bookImg);
                } else if (!TextUtils.isEmpty(book.name)) {
                    String path = LocalBookUtils.generateBookCover(book.name);
                    ImageLoader.loadFile(bookImg, new File(path), CommonImageConfig.getDefaultBookDisplayOptions(), null);
                }
                name.setText(book.name + "\n");
                author.setText(book.author);
                // The sixth item gets no right padding because the more tile follows it; every
                // other item gets half of the 11 dp gap on its right.
                if (i == 5) {
                    infoView.setPadding(0, ScreenUtils.dip2px(mContext, 4), 0, ScreenUtils.dip2px(mContext, 16));
                } else {
                    infoView.setPadding(0, ScreenUtils.dip2px(mContext, 4), ScreenUtils.dip2px(mContext, 11) / 2, ScreenUtils.dip2px(mContext, 16));
                }
                mainLayout.addView(infoView);
                infoView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mICheckClickWithTime.checkPassedClickInterval()) {
                            Intent intent = new Intent(mContext, BookDetailActivity.class);
                            intent.putExtra("bookId", book.ebookId);
                            mContext.startActivity(intent);
                            if (mContext instanceof Activity) {
                                ((Activity) mContext).overridePendingTransition(R.anim.bottom_in, 0);
                            }
                        }
                    }
                });
                // After the sixth item the more tile is appended and the loop stops, so at most
                // six books are shown.
                if (i == 5) {
                    addMoreInfoView(mainLayout, gray);
                    break;
                }
            }
        }
        // Tapping the title bar opens the full list whatever the book count.
        mTitleLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (type.equals(LOVE_READ)) {
                    AppStatisticsManager.onEvent(mContext, R.string.sta_tob_readingroom_liketoread);
                } else {
                    AppStatisticsManager.onEvent(mContext, R.string.sta_tob_readingroom_aroundread);
                }
                Intent intent = new Intent(mContext, EverybodyLoveReadListActivity.class);
                intent.putExtra("type", type);
                intent.putExtra("title", mData.data.moduleName);
                mContext.startActivity(intent);
            }
        });
        addView(view);
    }

    /**
     * Appends the tile that opens the full list, with its height set to the cover height gray *
     * 1.333. It also drops mainLayout's 16 dp right padding, so the strip ends at the tile.
     */
    private void addMoreInfoView(LinearLayout mainLayout, int gray) {
        View moreInfoView = LayoutInflater.from(mContext).inflate(R.layout.tob_book_more, null);
        moreInfoView.setLayoutParams(new android.widget.RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, (int) (gray * 1.333)));
        moreInfoView.setPadding(ScreenUtils.dip2px(mContext, 4), ScreenUtils.dip2px(mContext, 4), 0, ScreenUtils.dip2px(mContext, 16));
        mainLayout.setPadding(ScreenUtils.dip2px(mContext, 16), 0, 0, 0);
        mainLayout.addView(moreInfoView);
        moreInfoView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (type.equals(LOVE_READ)) {
                    AppStatisticsManager.onEvent(mContext, R.string.sta_tob_readingroom_liketoread);
                } else {
                    AppStatisticsManager.onEvent(mContext, R.string.sta_tob_readingroom_aroundread);
                }
                Intent intent = new Intent(mContext, EverybodyLoveReadListActivity.class);
                intent.putExtra("type", type);
                intent.putExtra("title", mData.data.moduleName);
                mContext.startActivity(intent);
            }
        });
    }
}
