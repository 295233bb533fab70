/*
 * Lists the comments on a book passed in through ObjectCache. The book is read before
 * super.onCreate, so it is set before the base screen's setup runs. Without a book the screen
 * finishes. parseJson turns each object in the reply's list into a two-string row of heading and
 * text, which bindView shows in a two-line row.
 */
package com.weltetia.app.reader.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.weltetia.app.reader.base.pay.ObjectCache;
import com.weltetia.app.reader.entity.BookInfo;
import com.weltetia.app.reader.model.ParsedResult;
import com.weltetia.app.reader.util.Request;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * The users' comments on a book (the BookInfo under "key"), page by page: who wrote it, when, and
 * the text.
 */
public class JDUserCommentsActivity extends DownLoadListActivity {
    private BookInfo book;

    @Override
    public void onCreate(Bundle savedInstanceState) {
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
        Request r = new Request("bookComments");
        // A missing book sends id 0 instead of failing here.
        r.putParam("bookId", book == null ? 0 : book.bookId);
        return r;
    }

    @Override
    public ParsedResult parseJson(JSONObject json) {
        ParsedResult result = new ParsedResult();
        JSONArray list = json.optJSONArray("list");
        if (list != null) {
            for (int i = 0; i < list.length(); i++) {
                JSONObject o = list.optJSONObject(i);
                // Entries of the list that are not objects are skipped.
                if (o != null) {
                    // The heading joins nickname and time with two spaces, so nickname "reader"
                    // and time "t" give "reader  t".
                    result.items.add(new String[]{o.optString("nickName") + "  " + o.optString("creationTime"),
                            o.optString("content")});
                }
            }
        }
        return result;
    }

    @Override
    public View getView(int index, View convertView, ViewGroup parent, Context context, ArrayList items) {
        if (convertView != null) {
            return convertView;
        }
        return LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_2, parent, false);
    }

    @Override
    public void bindView(int index, View view, ViewGroup parent, Object item) {
        // Each item is a two-element array from parseJson: index 0 is the heading and index 1 is
        // the comment text.
        String[] comment = (String[]) item;
        ((TextView) view.findViewById(android.R.id.text1)).setText(comment[0]);
        ((TextView) view.findViewById(android.R.id.text2)).setText(comment[1]);
    }
}
