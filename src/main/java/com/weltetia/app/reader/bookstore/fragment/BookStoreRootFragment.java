package com.weltetia.app.reader.bookstore.fragment;

import android.os.Bundle;

import com.weltetia.app.reader.bookstore.BookStoreFragment;

/**
 * The store page as the older enterprise screens host it: the store fragment of this version.
 * storeType 0 is the shop's store shown inside an enterprise screen, full screen (without the
 * store's own top bar), as JDBookStoreActivity shows it.
 */
public class BookStoreRootFragment extends BookStoreFragment {

    public static final int STORE_TYPE_JD = 0;

    /** Shared by every instance, as the hosting screens set it before adding the fragment. */
    public static int storeType = STORE_TYPE_JD;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (getArguments() == null) {
            Bundle arguments = new Bundle();
            arguments.putBoolean("isFullScreen", storeType == STORE_TYPE_JD);
            setArguments(arguments);
        }
        super.onCreate(savedInstanceState);
    }
}
