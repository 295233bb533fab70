/*
 * Handles the server's answer to creating a document. A non-zero "id" is stored on the activity's
 * documentRecord and saved through DbManager, and then rebindDocument is called with the book map
 * given at construction.
 */
package com.weltetia.app.reader.activity;

import android.content.Context;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.weltetia.app.reader.data.db.DbManager;

import org.json.JSONObject;

import java.util.Map;

import cz.msebera.android.httpclient.Header;

/**
 * The document was created on the server: its server id is kept, then the binding is sent.
 */
class CreateDocumentCallback extends JsonHttpResponseHandler {
    private final Bookcase3rdBindActivity activity;
    private final Context context;
    private final Map<String, String> bookMap;

    CreateDocumentCallback(Bookcase3rdBindActivity activity, Context context, Map<String, String> bookMap) {
        this.activity = activity;
        this.context = context;
        this.bookMap = bookMap;
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
        long serverId = response.optLong("id");
        // A missing or zero id stops here, so no binding is sent.
        if (serverId != 0) {
            activity.documentRecord.serverId = serverId;
            // The record is saved with its server id before rebindDocument runs.
            DbManager.DocumentDao.saveDocumentRecord(activity.documentRecord);
            activity.rebindDocument(bookMap);
        }
    }
}
