/*
 * Lists the try-read parts of one book, which arrives through ObjectCache, on a
 * DownLoadListActivity list page. createRequest builds a "tryReadList" request carrying the book
 * id. parseJson turns the response's "list" array into trees of TryReadItem through readItems, and
 * getView and bindView show each title in a one-line row. A tap stores the item in BookCache and
 * opens the sub-list screen for items with children, or the detail screen for items that are not
 * folders.
 */
package com.weltetia.app.reader.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import com.weltetia.app.reader.base.pay.ObjectCache;
import com.weltetia.app.reader.common.helper.BookCache;
import com.weltetia.app.reader.entity.TryReadItem;
import com.weltetia.app.reader.entity.BookInfo;
import com.weltetia.app.reader.model.ParsedResult;
import com.weltetia.app.reader.util.Request;
import com.weltetia.app.reader.util.ui.page.ListPage;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * The try-read parts of a book (the BookInfo under "key"): a folder opens its parts
 * (SubTryReadBookTittleActivity), a part opens its page (TryReadBookDetailActivity).
 */
public class TryReadBookTittleActivity extends DownLoadListActivity {
    private BookInfo book;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The book is read before super.onCreate, so it is already set if the base class calls
        // createRequest from there.
        book = (BookInfo) ObjectCache.get(getIntent().getStringExtra("key"));
        super.onCreate(savedInstanceState);
        if (book == null) {
            finish();
            return;
        }
        setTitleText(book.bookName);
    }

    @Override
    public Request createRequest() {
        Request r = new Request("tryReadList");
        // With no book the request is still built, with bookId 0.
        r.putParam("bookId", book == null ? 0 : book.bookId);
        return r;
    }

    @Override
    public boolean hasNextPage(int page, ArrayList items) {
        // The whole list comes in one response, so no page after the first is reported.
        return false;
    }

    @Override
    public ParsedResult parseJson(JSONObject json) {
        ParsedResult result = new ParsedResult();
        result.items.addAll(readItems(json.optJSONArray("list")));
        return result;
    }

    /**
     * Recursive: each entry's "children" array is read the same way, so the nesting depth follows
     * the JSON. A missing array gives an empty list, never null, which onListItemClick relies on
     * when it checks children.
     */
    static ArrayList readItems(JSONArray list) {
        ArrayList items = new ArrayList();
        if (list == null) {
            return items;
        }
        for (int i = 0; i < list.length(); i++) {
            JSONObject o = list.optJSONObject(i);
            // Entries that are not JSON objects are skipped, so the result can be shorter than the
            // array.
            if (o == null) {
                continue;
            }
            TryReadItem item = new TryReadItem();
            // Missing fields fall back to the opt defaults: 0, an empty string and false.
            item.id = o.optLong("id");
            item.title = o.optString("title");
            item.isFolder = o.optBoolean("isFolder");
            item.children = readItems(o.optJSONArray("children"));
            items.add(item);
        }
        return items;
    }

    @Override
    public View getView(int index, View convertView, ViewGroup parent, Context context, ArrayList items) {
        // A recycled row is returned as it is; bindView sets its text afterwards.
        if (convertView != null) {
            return convertView;
        }
        return LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_1, parent, false);
    }

    @Override
    public void bindView(int index, View view, ViewGroup parent, Object item) {
        ((TextView) view).setText(((TryReadItem) item).title);
    }

    @Override
    public boolean onListItemClick(AdapterView parent, View view, int position, long id) {
        ArrayList items = ((ListPage) page).getItems();
        // A position outside the page's current items is refused with false.
        if (position < 0 || position >= items.size()) {
            return false;
        }
        TryReadItem item = (TryReadItem) items.get(position);
        Intent intent;
        // Children decide first: an item with children opens the sub-list whatever isFolder says.
        // A leaf that is not a folder opens the detail screen. A folder with no children only
        // shows a toast and returns false.
        if (!item.children.isEmpty()) {
            intent = new Intent(this, SubTryReadBookTittleActivity.class);
        } else if (!item.isFolder) {
            intent = new Intent(this, TryReadBookDetailActivity.class);
        } else {
            Toast.makeText(this, "暂无试读内容", Toast.LENGTH_SHORT).show();
            return false;
        }
        // TryReadBookDetailActivity looks "key" up in BookCache, so the item is stored there
        // rather than in ObjectCache.
        String key = BookCache.newKey();
        BookCache.put(key, item);
        intent.putExtra("key", key);
        startActivity(intent);
        return true;
    }
}
