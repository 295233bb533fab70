/*
 * Builds a titled row of book covers for a ranking-style list, with one cell per book up to a
 * column count, sized so the cells fill the shorter screen side. The header action appears only
 * when there are at least as many books as columns, and it forwards taps to an optional callback.
 * Tapping a cover posts an event carrying that book's id and the activity on the default EventBus.
 * The builder method reads and writes no fields.
 */
package com.weltetia.sdk.jdreader.jebreader.epub.reading;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weltetia.sdk.jdreader.common.base.imageloader.CommonImageConfig;
import com.weltetia.sdk.jdreader.common.base.imageloader.ImageLoader;
import com.weltetia.sdk.jdreader.common.base.utils.ScreenUtils;
import com.weltetia.sdk.jdreader.common.entity.event_bus_event.OpenBookDetailActivityEvent;
import com.weltetia.sdk.jdreader.common.utils.CheckClickWithTimeImpl;
import com.weltetia.sdk.jdreader.common.utils.ICheckClickWithTime;
import com.weltetia.sdk.jdreader.jebreader.R;
import com.weltetia.sdk.jdreader.jebreader.entity.StoreBook;
import com.weltetia.sdk.jdreader.jebreader.util.LocalBookUtils;

import java.io.File;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class RankingListViewStyleController {

    /**
     * Returns null for null or empty data, so callers must check before adding the result to a
     * parent. Only the first columns entries are drawn, and with fewer books than columns only as
     * many cells as books are added.
     */
    public static LinearLayout getBookCoverListStyleView(final Activity context, String label, String actiontitle,
                                                         int showNumElements, final int columns, final List<StoreBook> data, final OnHeaderActionClickListener listener) {
        if (data == null || data.size() == 0)
        {
            return null;
        }

        // The smaller screen side is used so that cell sizes come out the same in landscape and
        // portrait.
        float screenWidth = Math.min(ScreenUtils.getWidthJust(), ScreenUtils.getHeightJust());

        LinearLayout layout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.bookother_style_header_item, null);
        TextView labeltitle = (TextView) layout.findViewById(R.id.title);
        LinearLayout action = (LinearLayout) layout.findViewById(R.id.action);
        TextView info = (TextView) action.findViewById(R.id.action_info);
        LinearLayout bookHolder = (LinearLayout) layout.findViewById(R.id.bookHolder);

        // The action shows only when the data can fill every column; for example, 2 books with 3
        // columns hides it.
        if (data.size() >= columns) {
            action.setVisibility(View.VISIBLE);
            info.setText("更多");
        } else {
            action.setVisibility(View.GONE);
        }

        // set the label text
        labeltitle.setText(label);

        // The listener is optional; with a null one the tap does nothing.
        action.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onHeaderActionClick();
                }
            }
        });

        int widthForDivider = ScreenUtils.dip2px(context, 10);
        // This is the width left for covers after the holder's left padding, counted for both
        // sides, and a divider between each pair of cells. For example, width 1080, padding 30 and
        // a 30 px divider with 3 columns give 1080 - (60 + 60) = 960, so each cover is 320 wide
        // and 320 * 4 / 3 = 426 high.
        float heightForView = screenWidth - (bookHolder.getPaddingLeft() * 2 + (columns - 1) * widthForDivider);
        int bookcoverWidth = (int) (heightForView / columns);
        int bookcoverHeight = bookcoverWidth * 4 / 3;

        for (int i = 0; i < columns; i++) {
            if (i < data.size()) {
                //有数据在进行绘制
                LinearLayout hoderView = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.bookstore_bookinfo_otherlike_style, null);
                LinearLayout.LayoutParams paramsHolderView = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
                paramsHolderView.width = bookcoverWidth;
                // Only cells after the first get a left margin, so dividers sit between cells and
                // never before the first one.
                if (i > 0)
                    paramsHolderView.leftMargin = widthForDivider;
                hoderView.setLayoutParams(paramsHolderView);

                RelativeLayout bookcoverlayout = (RelativeLayout) hoderView.findViewById(R.id.book_cover_layout);
                ImageView bookcover = (ImageView) hoderView.findViewById(R.id.bookcover);
                TextView bookname = (TextView) hoderView.findViewById(R.id.bookname);
                TextView bookAuthor = (TextView) hoderView.findViewById(R.id.bookauthor);

                // The insets scale with the cover size. For a 320 x 426 cell, hypot is (int)(8 *
                // 320 / 300) = 8 and heightDiv is (int)(426 * 9 / 400) = 9, so the image is 312 x
                // 417 and the parent's right and bottom padding fill the gap.
                int hypot = (int) (8 * (bookcoverWidth / 300.0f));
                int heightDiv = (int) (bookcoverHeight * 9 / 400.0f);

                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(bookcoverWidth - hypot, bookcoverHeight - heightDiv);
                bookcover.setLayoutParams(params);

                LinearLayout.LayoutParams paramsCover = new LinearLayout.LayoutParams(bookcoverWidth, bookcoverHeight);
                bookcoverlayout.setLayoutParams(paramsCover);
                bookcoverlayout.setPadding(0, 0, hypot, heightDiv);

                String imageurl = data.get(i).imageUrl;
                // 图片加载
                if (!TextUtils.isEmpty(imageurl)) {
                    ImageLoader.loadImage(bookcover, data.get(i).imageUrl, CommonImageConfig
                            .getDefaultBookDisplayOptions(), null);
                } else {
                    if (!TextUtils.isEmpty(data.get(i).name)) {
                        String path = LocalBookUtils.generateBookCover(data.get(i).name);
                        ImageLoader.loadFile(bookcover, new File(path), CommonImageConfig
                                .getDefaultBookDisplayOptions(), null);
                    } else {
                        bookcover.setImageResource(R.mipmap.bookcover_loading_icon);
                    }
                }

                // An empty name leaves the layout's text unchanged, while an empty author is
                // replaced by the unknown-author string.
                if (!TextUtils.isEmpty(data.get(i).getName()))
                    bookname.setText(data.get(i).getName());
                if (!TextUtils.isEmpty(data.get(i).getAuthor()))
                    bookAuthor.setText(data.get(i).getAuthor());
                else
                    bookAuthor.setText(context.getString(R.string.author_unknown));

                // The position tag lets the click handler look the book up in data, so data must
                // still hold that entry when the tap happens.
                hoderView.setTag(i);

                hoderView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Opening the detail page is left to whatever subscribes to this event on
                        // the default bus.
                        int pos = (int) v.getTag();
                        OpenBookDetailActivityEvent openBookDetailActivityEvent = new OpenBookDetailActivityEvent();
                        openBookDetailActivityEvent.setEbookId(data.get(pos).ebookId);
                        openBookDetailActivityEvent.setmActivity(context);
                        EventBus.getDefault().post(openBookDetailActivityEvent);
                    }
                });
                bookHolder.addView(hoderView);
            }
        }
        return layout;
    }


    /**
     * 点击操作回调
     */
    public interface OnHeaderActionClickListener {
        /**
         * Called on each tap of the header action, which is only visible when the books fill every
         * column.
         */
        void onHeaderActionClick();
    }

    // default values for customizable elements
    private static final int DEFAULT_BOOKS_ROW = 3;
    private static final int DEFAULT_BOOKS_COLUMN = 1;
    private static final int DEFAULT_HORIZONTAL_DIVIDER_WIDTH = 0;
    private static final int DEFAULT_VERTICAL_DIVIDER_WIDTH = 0;
    private static final int DEFAULT_FIRST_ROW_TOP_MARGIN = 0;
    private static final int DEFAULT_RIGHT_MARGIN = 0;
    private static final int DEFAULT_BOTTOM_MARGIN = 8;
    private static final int DEFAULT_LEFT_MARGIN = 0;
    private static final int DEFAULT_TOP_MARGIN = 0;
    private static final int DEFAULT_VIEW_BACKGROUND = 0xFFFFFF;
    private static ICheckClickWithTime mICheckClickWithTime = new CheckClickWithTimeImpl();

}
