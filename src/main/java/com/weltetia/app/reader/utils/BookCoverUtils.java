/*
 * Computes the pixel size of book-list covers once from the screen width and keeps it in static
 * fields. The width is 260/1080 of the screen width, and the height keeps a 3:4 width-to-height
 * ratio.
 */
package com.weltetia.app.reader.utils;

import com.weltetia.app.reader.application.JDReadApplicationLike;
import com.weltetia.sdk.jdreader.common.base.utils.ScreenUtils;

public class BookCoverUtils {

    private volatile static BookCoverUtils instance = null;
    private   static int mBookListCoverWidth = 0;
    private   static int mBookListCoverHeight = 0;

    public static BookCoverUtils getInstance() {
        if (instance == null) {
            synchronized (BookCoverUtils.class) {
                if (instance == null) {
                    instance = new BookCoverUtils();
                }
            }
        }
        return instance;
    }

    public static int getBookListCoverWidth() {
        if(mBookListCoverWidth == 0) {
            // A stored 0 means not yet computed. With integer arithmetic a 720-pixel screen gives
            // 720*260/1080 = 173; a result of 0 would be recomputed on every call.
            mBookListCoverWidth = (int) ScreenUtils.getWidthJust(JDReadApplicationLike.getInstance().getApplication()) * 260/1080;
        }
        return mBookListCoverWidth;
    }

    public static int getBookListCoverHeight() {
        if(mBookListCoverHeight == 0) {
            // The height is derived through the width getter, so it works in either call order:
            // 173*4/3 = 230 after truncation.
            mBookListCoverHeight = (getBookListCoverWidth() * 4) /3 ;
        }
        return mBookListCoverHeight;
    }
}
