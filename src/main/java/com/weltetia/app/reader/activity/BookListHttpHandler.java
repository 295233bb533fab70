/*
 * Fills the binding screen's server book list from an HTTP JSON answer, working directly on the
 * activity's fields: loadingDialog, bookList, selectedIndex, bookAdapter and serverBookList. The
 * loading dialog is shown when the request starts and dismissed on success or on either failure
 * callback. Each book becomes a string map with the keys bookId, bookName, bookAuthor and
 * bookCoverPath.
 */
package com.weltetia.app.reader.activity;

import android.content.Context;
import android.widget.Toast;

import com.loopj.android.http.JsonHttpResponseHandler;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

import cz.msebera.android.httpclient.Header;

/**
 * A list of books from the community server ("books": id, name, author, cover) put into the
 * binding screen's list.
 */
abstract class BookListHttpHandler extends JsonHttpResponseHandler {
    final Bookcase3rdBindActivity activity;
    final Context context;

    BookListHttpHandler(Bookcase3rdBindActivity activity, Context context) {
        this.activity = activity;
        this.context = context;
    }

    @Override
    public void onStart() {
        activity.loadingDialog.show();
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
        activity.loadingDialog.dismiss();
        JSONArray books = response.optJSONArray("books");
        // The list is cleared and the selection reset to -1 before reading, so an answer without
        // "books" shows an empty list and no old row stays selected.
        activity.bookList.clear();
        activity.selectedIndex = -1;
        if (books != null) {
            for (int i = 0; i < books.length(); i++) {
                JSONObject b = books.optJSONObject(i);
                if (b == null) {
                    continue;
                }
                Map<String, String> book = new HashMap<String, String>();
                book.put("bookId", b.optString("id"));
                book.put("bookName", b.optString("name"));
                book.put("bookAuthor", b.optString("author"));
                book.put("bookCoverPath", b.optString("cover"));
                activity.bookList.add(book);
            }
        }
        // The adapter is made on the first answer and reused afterwards, only being told that
        // bookList changed.
        if (activity.bookAdapter == null) {
            activity.bookAdapter = activity.new BookListAdapter();
            activity.serverBookList.setAdapter(activity.bookAdapter);
        } else {
            activity.bookAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
        failed();
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
        failed();
    }

    /**
     * Both failure overloads end here: the dialog closes and a short toast says the network
     * connection failed and to try later.
     */
    private void failed() {
        activity.loadingDialog.dismiss();
        Toast.makeText(context, "网络连接失败，请稍后再试", Toast.LENGTH_SHORT).show();
    }
}
