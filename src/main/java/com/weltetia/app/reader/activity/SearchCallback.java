package com.weltetia.app.reader.activity;

import android.content.Context;

/**
 * The books found by the user's search (see BookListHttpHandler).
 */
class SearchCallback extends BookListHttpHandler {
    SearchCallback(Bookcase3rdBindActivity activity, Context context) {
        super(activity, context);
    }
}
