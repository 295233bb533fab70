package com.weltetia.app.reader.data;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.weltetia.app.reader.model.ParsedResult;

import org.json.JSONObject;

import java.util.ArrayList;

/**
 * What a list page of the old version asks its owner: the rows of an answer, a row's view and
 * content, whether more pages follow, and what a tap does.
 */
public interface ListDataSource {
    /** The rows of one answer; null when it could not be read. */
    ParsedResult parseList(JSONObject json);

    /** Rows known without asking the server; true when items was filled this way. */
    boolean loadChildren(int page, ArrayList items);

    boolean hasNextPage(int page, ArrayList items);

    View createItemView(int index, View convertView, ViewGroup parent, Context context, ArrayList items);

    void bindItemView(int index, View view, ViewGroup parent, Object item);

    boolean onListItemClick(AdapterView parent, View view, int position, long id);

    boolean onListItemLongClick(AdapterView parent, View view, int position, long id);
}
