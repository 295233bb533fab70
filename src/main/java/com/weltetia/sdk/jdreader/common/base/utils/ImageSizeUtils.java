/*
 * Works out the bookstore grid's column count from the portrait screen width in dp. It then sizes
 * each cover so that the columns, the fixed side margins and the gaps fill that width, with each
 * cover's height four thirds of its width.
 */
package com.weltetia.sdk.jdreader.common.base.utils;

import android.content.Context;

import com.weltetia.app.reader.application.JDReadApplicationLike;

/**
 * 书城网格的列数和每格封面尺寸。
 */
public class ImageSizeUtils {

    private final int perItemImageWidth;
    private final int perItemImageHeight;

    public ImageSizeUtils(Context context) {
        int columns = getGridColumnOfBookstore();
        // 左右各 16dp 边距，格间 11dp
        float usable = ScreenUtils.getWidthJust(context) - ScreenUtils.dip2px(context, 32)
                - (columns - 1) * ScreenUtils.dip2px(context, 11);
        // Example: a 1080 px screen at density 3 is 360 dp, so 3 columns; usable = 1080 − 96 − 2 ×
        // 33 = 918, giving covers 306 px wide and 408 px high.
        perItemImageWidth = (int) (usable / columns);
        perItemImageHeight = perItemImageWidth * 4 / 3;
    }

    public int getPerItemImageWidth() {
        return perItemImageWidth;
    }

    public int getPerItemImageHeight() {
        return perItemImageHeight;
    }

    /** 按屏幕宽度（dp）定列数：手机 3 列，小平板 4 列，大平板 5 列 */
    public static int getGridColumnOfBookstore() {
        Context context = JDReadApplicationLike.getInstance().getApplication();
        float widthDp = ScreenUtils.getWidthJust(context) / ScreenUtils.getScreenDensity(context);
        if (widthDp < 600) {
            return 3;
        } else if (widthDp < 800) {
            return 4;
        }
        return 5;
    }
}
