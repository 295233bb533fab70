/*
 * Builds, in code, a white vertical block listing reading room categories. It holds a header with
 * the title that opens TobBookStoreActivity, then up to row horizontal lines of column items, each
 * showing a category image and name. Items share the width left after the padding. A tap on an
 * item opens the same activity with that category's catId, while a tap on its image goes to the
 * optional OnItemImageClickListener instead. The method is static and returns a new view on each
 * call, or null for empty data.
 */
package com.weltetia.app.reader.tob;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weltetia.app.reader.R;
import com.weltetia.app.reader.entity.tob.ReadingroomCategoryEntity;
import com.weltetia.app.reader.utils.ImageConfigUtils;
import com.weltetia.sdk.jdreader.common.base.imageloader.ImageLoader;
import com.weltetia.sdk.jdreader.common.base.utils.AppStatisticsManager;
import com.weltetia.sdk.jdreader.common.base.utils.ScreenUtils;
import com.weltetia.sdk.jdreader.common.base.view.RoundNetworkImageView;

import java.util.List;

public class TobTopicsViewStyleController {
    private static final int DEFAULT_TOPICS_ROW = 2;
    //默认的行数

    private static final int DEFAULT_TOPICS_COLUMN = 4;
    //默认的列数

    private static final int DEFAULT_VIEW_BACKGROUND = Color.WHITE;
    //根布局view的背景色

    private static final int DEFAULT_LEFT_MARGIN = 16;
    private static final int DEFAULT_RIGHT_MARGIN = 16;
    private static final int DEFAULT_TOP_MARGIN = 16;
    private static final int DEFAULT_BOTTOM_MARGIN = 16;
    //根布局默认间距 dp

    private static final int DEFAULT_IMAGE_WIDTH = 48;
    private static final int DEFAULT_IMAGE_HEIGHT = 48;
    //默认图片宽高  dp

    private static final int SUB_DEFAULT_BOTTOM_MARGIN = 0;
    //默认行间距

    public static LinearLayout getTopicsStyleView(final Context context, final String title, int row, int column, final List<ReadingroomCategoryEntity.Category> data, final OnItemImageClickListener onItemImageClickListener) {

        // Callers must handle a null result, since nothing is built for a null or empty list.
        if (data == null || data.size() == 0) return null;


        float screenWidth = ScreenUtils.getWidthJust();
        int leftRootMargin = ScreenUtils.dip2px(context, DEFAULT_LEFT_MARGIN);
        int rightRootMargin = ScreenUtils.dip2px(context, DEFAULT_RIGHT_MARGIN);
        int topRootMargin = ScreenUtils.dip2px(context, DEFAULT_TOP_MARGIN);
        int bottomRootMargin = ScreenUtils.dip2px(context, DEFAULT_BOTTOM_MARGIN);
        int offsetBottomMargin = ScreenUtils.dip2px(context, SUB_DEFAULT_BOTTOM_MARGIN);
        int imageWidth = ScreenUtils.dip2px(context, DEFAULT_IMAGE_WIDTH);
        int imageHeight = ScreenUtils.dip2px(context, DEFAULT_IMAGE_HEIGHT);
        // Each item gets an equal share of the width inside the root padding, and column is the
        // divisor, so it must be positive. For example, a 1080 px screen with 48 px padding on
        // each side and 4 columns gives (1080 - 48 - 48) / 4 = 246 px per item, with the fraction
        // dropped.
        int itemWidth = (int) ((screenWidth - leftRootMargin - rightRootMargin) / column);
        final LinearLayout mRoot = new LinearLayout(context);
        mRoot.setBackgroundColor(DEFAULT_VIEW_BACKGROUND);
        mRoot.setOrientation(LinearLayout.VERTICAL);
        mRoot.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
        mRoot.setPadding(leftRootMargin, topRootMargin, rightRootMargin, bottomRootMargin);


        if (data != null && data.size() != 0) {
            LinearLayout mHeader = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.tob_readingroom_style_header_item, null);
            TextView mTitle = (TextView) mHeader.findViewById(R.id.title);

            LinearLayout mAction = (LinearLayout) mHeader.findViewById(R.id.action);
            TextView mActionInfo = (TextView) mAction.findViewById(R.id.action_info);
            mAction.setVisibility(View.VISIBLE);
            // The whole header, not just the action area, opens the store without a catId.
            mHeader.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AppStatisticsManager.onEvent(context, R.string.sta_tob_readingroom_companybookstore);
                    Intent intent = new Intent(context, TobBookStoreActivity.class);
                    context.startActivity(intent);
                }
            });
            mHeader.findViewById(R.id.bottomLine).setVisibility(View.GONE);
            mTitle.setText(title);

            mRoot.addView(mHeader);
        }

        boolean isItemValid;
        for (int index = 0; index < row; index++) {
            // A row is built only if the data needs it: ceil(size / column) rows are needed, and
            // row caps how many are tried. With 6 items and 4 columns, 2 rows are needed; with 10
            // items, 3 are needed, but a row value of 2 shows only the first 8 items.
            isItemValid = index < (int) Math.ceil(data.size() / (column * 1.0f));
            if (isItemValid) {

                final LinearLayout mTopicsRoot = new LinearLayout(context);
                mTopicsRoot.setOrientation(LinearLayout.HORIZONTAL);
                LinearLayout.LayoutParams mTopicsRootLP = new LinearLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                mTopicsRootLP.gravity = Gravity.CENTER;
                mTopicsRootLP.bottomMargin = offsetBottomMargin;
                mTopicsRoot.setLayoutParams(mTopicsRootLP);
                for (int i = 0; i < column; i++) {
                    final int position = index * column + i;
                    // Fills the last row partially: with 6 items and 4 columns, the second row
                    // covers positions 4 to 7, and 6 and 7 are skipped, leaving two items of
                    // itemWidth each.
                    if (position > data.size() - 1) continue;
                    final LinearLayout mItem = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.bookstore_style_topic_item, null);
                    mItem.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            long catId = -1;
                            // The bounds are checked again at click time because data is the
                            // caller's list, read when the tap happens; an out-of-range position
                            // sends catId -1.
                            if (position >= 0 && position < data.size()) {
                                catId = data.get(position).catId;
                            }
                            AppStatisticsManager.onEvent(context, R.string.sta_tob_readingroom_companybookstore);
                            Intent intent = new Intent(context, TobBookStoreActivity.class);
                            intent.putExtra("catId", catId);
                            context.startActivity(intent);
                        }
                    });

                    mItem.setLayoutParams(new LinearLayout.LayoutParams(itemWidth, LinearLayout.LayoutParams.WRAP_CONTENT));

                    RoundNetworkImageView mImage = (RoundNetworkImageView) mItem.findViewById(R.id.topic_image);
                    TextView mContent = (TextView) mItem.findViewById(R.id.title);

                    LinearLayout.LayoutParams mImageLayoutParams = new LinearLayout.LayoutParams(imageWidth, imageHeight);
                    mImageLayoutParams.gravity = Gravity.CENTER;
                    mImage.setLayoutParams(mImageLayoutParams);
                    // With a listener, the image's own click handler receives taps on the image
                    // instead of the item's handler, so those taps report the position rather than
                    // opening the store.
                    if (onItemImageClickListener != null) {
                        mImage.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                onItemImageClickListener.onItemImageClick(position);
                            }
                        });
                    }
                    ImageLoader.loadImage(mImage, data.get(position).url, ImageConfigUtils.getImageLoadConfig(context), null);
                    mContent.setText(data.get(position).catName);

                    mTopicsRoot.addView(mItem);

                }
                mRoot.addView(mTopicsRoot);
            }

        }
        return mRoot;

    }


    /**
     * Receives the data index of the tapped image, which is row index * column + column index.
     */
    public interface OnItemImageClickListener {

        void onItemImageClick(int position);
    }

}
