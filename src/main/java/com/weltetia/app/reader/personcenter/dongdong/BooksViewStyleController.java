/*
 * Shared parts of book-list modules: a column count taken from ImageSizeUtils and a listener
 * interface for a module header action.
 */
package com.weltetia.app.reader.personcenter.dongdong;

import com.weltetia.sdk.jdreader.common.base.utils.ImageSizeUtils;

/**
 * 书单模块的公共部分：一行放几本书，以及模块标题栏“更多”的点击回调
 */
public class BooksViewStyleController {

    /** 书城网格一行的列数，随屏幕宽度而定 */
    public static int getGridColumnOfBookstore() {
        return ImageSizeUtils.getGridColumnOfBookstore();
    }

    public interface OnHeaderActionClickListener {
        void onHeaderActionClick();
    }
}
