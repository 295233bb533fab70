package com.weltetia.app.reader.activity;

import android.content.Context;

/**
 * The candidate books the server found for the document (see BookListHttpHandler).
 */
class CandidateCallback extends BookListHttpHandler {
    CandidateCallback(Bookcase3rdBindActivity activity, Context context) {
        super(activity, context);
    }
}
