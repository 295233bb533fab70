package com.weltetia.app.reader.utils.bookshelf;

import android.content.Context;

/**
 * Sizes of the book grids.
 */
public class BookSizeUtils {

    /**
     * A dimension resource in whole pixels.
     */
    public static int getPxForDimen(Context context, int dimenResId) {
        return context.getResources().getDimensionPixelSize(dimenResId);
    }
}
