/*
 * Supplies a list page with rows of store books. parseList turns the JSON answer into items
 * through BookParser, createItemView and bindItemView build and fill two-line rows, and
 * onListItemClick opens the detail screen. The item list belongs to the caller: loadChildren and
 * createItemView each keep a reference to the list passed in, and clicks look positions up in it.
 * The book reaches the detail screen through ObjectCache under a fresh key, since only that key
 * travels in the Intent.
 */
package com.weltetia.app.reader.util.ui.widget;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.weltetia.app.reader.base.pay.ObjectCache;
import com.weltetia.app.reader.data.BookParser;
import com.weltetia.app.reader.data.ListDataSource;
import com.weltetia.app.reader.model.BookItem;
import com.weltetia.app.reader.model.ParsedResult;
import com.weltetia.app.reader.util.MyActivity;

import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Rows of store books (title and author); a tap opens the old book detail screen with the book
 * under "key".
 */
public class BookListSource implements ListDataSource {
    /** The old book detail screen (activity.BookInforActivity). */
    public static final String DETAIL_ACTIVITY = "com.weltetia.app.reader.activity.BookInforActivity";

    private final MyActivity activity;
    /**
     * Starts empty, so a click before any rows are built fails the bounds check and returns false.
     */
    private ArrayList items = new ArrayList();

    public BookListSource(MyActivity activity) {
        this.activity = activity;
    }

    @Override
    public ParsedResult parseList(JSONObject json) {
        return BookParser.parseBookList(json);
    }

    @Override
    public boolean loadChildren(int page, ArrayList items) {
        this.items = items;
        // Only keeps the caller's list and reports false.
        return false;
    }

    @Override
    public boolean hasNextPage(int page, ArrayList items) {
        // Always true, whatever the page number or the items.
        return true;
    }

    @Override
    public View createItemView(int index, View convertView, ViewGroup parent, Context context, ArrayList items) {
        this.items = items;
        // A recycled row is returned unchanged; its text is set in bindItemView.
        if (convertView != null) {
            return convertView;
        }
        // simple_list_item_2 provides the text1 and text2 pair that bindItemView fills with the
        // title and the author.
        return LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_2, parent, false);
    }

    @Override
    public void bindItemView(int index, View view, ViewGroup parent, Object item) {
        BookItem book = (BookItem) item;
        ((TextView) view.findViewById(android.R.id.text1)).setText(book.title);
        ((TextView) view.findViewById(android.R.id.text2)).setText(book.author);
    }

    @Override
    public boolean onListItemClick(AdapterView parent, View view, int position, long id) {
        // A position outside the last list seen is declined with false.
        if (position < 0 || position >= items.size()) {
            return false;
        }
        // The book object itself is not put in the Intent; it is stored in ObjectCache under a new
        // key, and only that key string is sent as the "key" extra.
        String key = ObjectCache.newKey();
        ObjectCache.put(key, items.get(position));
        Intent intent = new Intent();
        // The detail screen is opened by its class name string, so this class needs no
        // compile-time reference to that activity.
        intent.setClassName(activity, DETAIL_ACTIVITY);
        intent.putExtra("key", key);
        activity.startActivity(intent);
        return true;
    }

    @Override
    public boolean onListItemLongClick(AdapterView parent, View view, int position, long id) {
        return false;
    }
}
