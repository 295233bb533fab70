/*
 * Supplies the hooks DownLoadListActivity needs for the purchased books list. These are the
 * request, the parser that turns a reply into BookItems, a two-line row of title and author, and a
 * tap handler that hands the tapped book to the detail screen.
 */
package com.weltetia.app.reader.activity;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.weltetia.app.reader.base.pay.ObjectCache;
import com.weltetia.app.reader.data.BookParser;
import com.weltetia.app.reader.model.BookItem;
import com.weltetia.app.reader.model.ParsedResult;
import com.weltetia.app.reader.util.Request;
import com.weltetia.app.reader.util.ui.page.ListPage;
import com.weltetia.app.reader.util.ui.widget.BookListSource;

import org.json.JSONObject;

import java.util.ArrayList;

/**
 * The e-books the user bought (function myPurchasedEbooks, needs a login), page by page; a book
 * opens the old book detail screen.
 */
public class JDMyPurchasedEBookActivity extends DownLoadListActivity {

    @Override
    public void initTitle() {
        setTitleText("已购电子书");
    }

    @Override
    public Request createRequest() {
        Request request = new Request("myPurchasedEbooks");
        request.setNeedLogin(true);
        return request;
    }

    @Override
    public ParsedResult parseJson(JSONObject json) {
        return BookParser.parseBookList(json);
    }

    @Override
    public View getView(int index, View convertView, ViewGroup parent, Context context, ArrayList items) {
        // A recycled row is returned as is; only a new row is inflated, with the text1 and text2
        // views that bindView fills.
        if (convertView != null) {
            return convertView;
        }
        return LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_2, parent, false);
    }

    @Override
    public void bindView(int index, View view, ViewGroup parent, Object item) {
        // Every item must be a BookItem; the cast throws on anything else.
        BookItem book = (BookItem) item;
        ((TextView) view.findViewById(android.R.id.text1)).setText(book.title);
        ((TextView) view.findViewById(android.R.id.text2)).setText(book.author);
    }

    @Override
    public boolean onListItemClick(AdapterView parent, View view, int position, long id) {
        // Assumes page is a ListPage, and checks the position against its items before using it.
        ArrayList items = ((ListPage) page).getItems();
        if (position < 0 || position >= items.size()) {
            // An out-of-range position returns false, so the tap counts as unhandled.
            return false;
        }
        // The book goes through ObjectCache under a fresh key, and only that key goes into the
        // intent; the detail screen is found by the class name BookListSource holds.
        String key = ObjectCache.newKey();
        ObjectCache.put(key, items.get(position));
        Intent intent = new Intent();
        intent.setClassName(this, BookListSource.DETAIL_ACTIVITY);
        intent.putExtra("key", key);
        startActivity(intent);
        return true;
    }
}
