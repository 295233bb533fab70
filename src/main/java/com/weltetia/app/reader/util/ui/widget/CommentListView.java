/*
 * Turns one JSON answer into a single page of HTML text rows. parseList takes each "list" row's
 * "content", or the lone top-level "content" when there is no "list" array. The rows show as
 * padded TextViews with the HTML rendered. The source loads no child rows, reports no next page
 * and consumes no clicks.
 */
package com.weltetia.app.reader.util.ui.widget;

import android.content.Context;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.weltetia.app.reader.data.ListDataSource;
import com.weltetia.app.reader.model.ParsedResult;
import com.weltetia.app.reader.util.MyActivity;
import com.weltetia.app.reader.util.Request;
import com.weltetia.app.reader.util.ui.page.ListPage;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * A text tab of the book introduction (content, author, catalog): the HTML paragraphs of its
 * answer ("list" rows with "content", or one "content").
 */
public class CommentListView extends ListPage {

    public CommentListView(final MyActivity activity, ViewGroup container, Request request) {
        super(activity, container, request, null);
        setSource(new ListDataSource() {
            @Override
            public ParsedResult parseList(JSONObject json) {
                ParsedResult result = new ParsedResult();
                // optJSONArray gives null when "list" is missing or is not an array, and only then
                // is the top-level "content" tried.
                JSONArray list = json.optJSONArray("list");
                if (list != null) {
                    for (int i = 0; i < list.length(); i++) {
                        // Rows that are not objects are skipped; an object without "content" still
                        // adds a row, holding optString's default.
                        JSONObject row = list.optJSONObject(i);
                        if (row != null) {
                            result.items.add(row.optString("content"));
                        }
                    }
                } else if (json.has("content")) {
                    result.items.add(json.optString("content"));
                }
                // With neither key, the result has no items.
                return result;
            }

            @Override
            public boolean loadChildren(int page, ArrayList items) {
                // False for every page, so this source never adds rows beyond the parsed ones.
                return false;
            }

            @Override
            public boolean hasNextPage(int page, ArrayList items) {
                return false;
            }

            @Override
            public View createItemView(int index, View convertView, ViewGroup parent, Context context, ArrayList items) {
                // A recycled view is returned as it is; bindItemView sets its text afterwards.
                if (convertView != null) {
                    return convertView;
                }
                TextView text = new TextView(context);
                // 10 dp in pixels, truncated by the cast: density 2.0 gives 20 px, density 1.5
                // gives 15 px.
                int pad = (int) (10 * context.getResources().getDisplayMetrics().density);
                text.setPadding(pad, pad, pad, pad);
                return text;
            }

            // Only TextViews come from createItemView, so the cast holds. String.valueOf turns a
            // null item into the text "null".
            @Override
            public void bindItemView(int index, View view, ViewGroup parent, Object item) {
                ((TextView) view).setText(Html.fromHtml(String.valueOf(item)));
            }

            // Clicks and long clicks are left unhandled.
            @Override
            public boolean onListItemClick(AdapterView parent, View view, int position, long id) {
                return false;
            }

            @Override
            public boolean onListItemLongClick(AdapterView parent, View view, int position, long id) {
                return false;
            }
        });
    }
}
