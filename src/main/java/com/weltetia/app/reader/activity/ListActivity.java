package com.weltetia.app.reader.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.weltetia.app.reader.R;
import com.weltetia.app.reader.base.pay.ObjectCache;
import com.weltetia.app.reader.data.ListDataSource;
import com.weltetia.app.reader.util.MyActivity;
import com.weltetia.app.reader.util.Request;
import com.weltetia.app.reader.util.ui.page.ListPage;
import com.weltetia.app.reader.util.ui.widget.ItemAdapter;

import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Base of the old list screens: one list page in the screen's contentLayout (or its whole content),
 * made when the screen first starts and loaded again on each return while autoRefresh is on. The
 * screen supplies its layout, request and rows; the row and content hooks go by two names each
 * (getView/createItemView, bindView/bindItemView, parseJson/parseResult, onListItemClick/
 * handleItemClick, getDetailClass/getItemActivityClass, setContentLayout/initContentView/
 * setupContentView), and a screen overrides one of each pair.
 */
public abstract class ListActivity extends MyActivity implements ListDataSource {
    public boolean autoRefresh = true;
    public ItemAdapter page;
    private boolean started;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout();
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (!started && !isFinishing()) {
            started = true;
            View content = findViewById(R.id.contentLayout);
            ViewGroup container = content instanceof ViewGroup ? (ViewGroup) content
                    : (ViewGroup) findViewById(android.R.id.content);
            page = createAdapter(container);
            page.show(true, true, true);
        } else if (autoRefresh && page != null) {
            page.refresh(true);
        }
    }

    /** The list page; by default createListPage. */
    public ItemAdapter createAdapter(ViewGroup container) {
        return createListPage(container);
    }

    public ListPage createListPage(ViewGroup container) {
        return new ListPage(this, container, createPageRequest());
    }

    /** The request of the list; null when the rows come from loadChildren. */
    public Request createPageRequest() {
        return null;
    }

    public void setContentLayout() {
        initContentView();
    }

    public void initContentView() {
        setupContentView();
    }

    public void setupContentView() {
    }

    public void setTittleLeftText(String text) {
        setTitleText(text);
    }

    @Override
    public com.weltetia.app.reader.model.ParsedResult parseList(JSONObject json) {
        com.weltetia.app.reader.model.ParsedResult result = parseResult(json);
        return result != null ? result : parseJson(json);
    }

    public com.weltetia.app.reader.entity.ParsedResult parseResult(JSONObject json) {
        return null;
    }

    public com.weltetia.app.reader.model.ParsedResult parseJson(JSONObject json) {
        return null;
    }

    @Override
    public boolean loadChildren(int page, ArrayList items) {
        return false;
    }

    @Override
    public boolean hasNextPage(int page, ArrayList items) {
        return true;
    }

    @Override
    public View createItemView(int index, View convertView, ViewGroup parent, Context context, ArrayList items) {
        return getView(index, convertView, parent, context, items);
    }

    /** A plain text row unless the screen makes its own. */
    public View getView(int index, View convertView, ViewGroup parent, Context context, ArrayList items) {
        if (convertView != null) {
            return convertView;
        }
        return LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_1, parent, false);
    }

    @Override
    public void bindItemView(int index, View view, ViewGroup parent, Object item) {
        bindView(index, view, parent, item);
    }

    public void bindView(int index, View view, ViewGroup parent, Object item) {
        if (view instanceof TextView) {
            ((TextView) view).setText(String.valueOf(item));
        }
    }

    @Override
    public boolean onListItemClick(AdapterView parent, View view, int position, long id) {
        ArrayList items = page instanceof ListPage ? ((ListPage) page).getItems() : new ArrayList();
        return handleItemClick(position, items);
    }

    /** Opens the row's item screen (getItemActivityClass or getDetailClass) with the row under "key". */
    public boolean handleItemClick(int position, ArrayList items) {
        Class target = getItemActivityClass();
        if (target == null) {
            target = getDetailClass();
        }
        if (target == null || position < 0 || position >= items.size()) {
            return false;
        }
        String key = ObjectCache.newKey();
        ObjectCache.put(key, items.get(position));
        Intent intent = new Intent(this, target);
        intent.putExtra("key", key);
        startActivity(intent);
        return true;
    }

    @Override
    public boolean onListItemLongClick(AdapterView parent, View view, int position, long id) {
        return false;
    }

    public Class getItemActivityClass() {
        return null;
    }

    public Class getDetailClass() {
        return null;
    }
}
