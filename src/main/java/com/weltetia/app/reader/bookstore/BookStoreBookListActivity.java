package com.weltetia.app.reader.bookstore;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.weltetia.app.reader.search.SearchActivity;

/**
 * A store book list asked for by a web page (BookStoreBookListEvent: extras "list_type" and
 * "keys"). The store finds such lists by their keywords, so the store tab of the search screen
 * shows them; without keywords nothing is opened.
 */
public class BookStoreBookListActivity extends Activity {

    /** The store page of SearchActivity. */
    private static final int TAB_BOOK_STORE = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String keys = getIntent().getStringExtra("keys");
        if (!TextUtils.isEmpty(keys)) {
            Intent intent = new Intent(this, SearchActivity.class);
            intent.putExtra("tab", TAB_BOOK_STORE);
            intent.putExtra("result", keys.replace(',', ' ').trim());
            startActivity(intent);
        }
        finish();
    }
}
