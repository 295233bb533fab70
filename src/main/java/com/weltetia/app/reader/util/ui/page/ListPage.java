/*
 * Loads rows into a ListView page by page and shows a centered message when there are none. load
 * starts again from page 1 (clearing everything when forced), loadNext asks the source for its own
 * rows first and otherwise sends the shared request with currentPage set, and the scroll listener
 * calls loadNext when the last row comes into view. The flags page, loading and more, together
 * with items, are the state these steps share; the source parses answers, decides whether another
 * page exists and makes, fills and handles rows.
 */
package com.weltetia.app.reader.util.ui.page;

import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.weltetia.app.reader.activity.SubItemListener;
import com.weltetia.app.reader.data.ListDataSource;
import com.weltetia.app.reader.model.ParsedResult;
import com.weltetia.app.reader.util.MyActivity;
import com.weltetia.app.reader.util.Request;
import com.weltetia.app.reader.util.RequestListener;
import com.weltetia.app.reader.util.ui.widget.ItemAdapter;

import org.json.JSONObject;

import java.util.ArrayList;

/**
 * A list page of an old screen: its rows come page by page from one request (currentPage counts
 * from 1; the next page loads when the list is scrolled to its end) or from the source's own rows.
 * The source (by default the screen) reads the answers and makes, fills and handles the rows.
 */
public class ListPage extends ItemAdapter implements AdapterView.OnItemClickListener,
        AdapterView.OnItemLongClickListener, AbsListView.OnScrollListener {
    protected Request request;
    protected ListDataSource source;
    /**
     * Rows of every loaded page in order; also handed to the source, which may fill it or read it
     * to decide paging.
     */
    protected final ArrayList items = new ArrayList();
    public View headerView;
    public View divideView;
    protected ListView listView;
    protected TextView emptyView;
    private String emptyText = "暂无内容";
    private SubItemListener itemListener;
    private boolean itemHandled;
    /**
     * Number of the last page asked for; 0 means nothing has been loaded since the last reset.
     */
    private int page;
    /**
     * Set while a request is out, so repeated scroll callbacks send no second one.
     */
    private boolean loading;
    private boolean more = true;

    public ListPage(MyActivity activity, ViewGroup container, Request request) {
        // The screen is the source only when it implements ListDataSource; with null, loadNext
        // does nothing.
        this(activity, container, request, activity instanceof ListDataSource ? (ListDataSource) activity : null);
    }

    public ListPage(MyActivity activity, ViewGroup container, Request request, ListDataSource source) {
        super(activity, container);
        this.request = request;
        this.source = source;
        // Built here so listView and emptyView exist before setEmptyText or any load;
        // ItemAdapter.show then keeps this view.
        contentView = createContentView();
    }

    @Override
    protected View createContentView() {
        if (contentView != null) {
            return contentView;
        }
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        headerView = new View(activity);
        // The header starts with zero height and the divider is one pixel high.
        root.addView(headerView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
        divideView = new View(activity);
        divideView.setBackgroundColor(Color.LTGRAY);
        root.addView(divideView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
        FrameLayout frame = new FrameLayout(activity);
        listView = new ListView(activity);
        listView.setAdapter(this);
        listView.setOnItemClickListener(this);
        listView.setOnItemLongClickListener(this);
        listView.setOnScrollListener(this);
        frame.addView(listView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        emptyView = new TextView(activity);
        emptyView.setGravity(Gravity.CENTER);
        emptyView.setVisibility(View.GONE);
        frame.addView(emptyView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        // Weight 1 with zero height lets the list frame take all the height below header and
        // divider.
        root.addView(frame, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        return root;
    }

    /** The request of the following loads (for example a new search). */
    public final void setRequest(Request request) {
        this.request = request;
    }

    public final void setSource(ListDataSource source) {
        this.source = source;
    }

    /** Taps on rows go to the listener instead of the source; handled says whether it consumes them. */
    public final void setItemListener(SubItemListener listener, boolean handled) {
        this.itemListener = listener;
        this.itemHandled = handled;
    }

    public void setEmptyText(String text) {
        emptyText = text;
        if (emptyView != null) {
            emptyView.setText(text);
        }
    }

    public final ListView getListView() {
        return listView;
    }

    public final ArrayList getItems() {
        return items;
    }

    @Override
    protected void load(boolean force) {
        // A forced load drops all rows and resets paging, and notifies at once so the list empties
        // before the new answer arrives.
        if (force) {
            items.clear();
            page = 0;
            more = true;
            loading = false;
            notifyDataSetChanged();
        }
        // Without force only an unloaded page starts: once page 1 was asked for, a second show
        // sends nothing.
        if (page == 0) {
            loadNext();
        }
    }

    /** Loads the next page, unless one is loading or the last was reached. */
    public final void loadNext() {
        if (loading || !more || source == null) {
            return;
        }
        page++;
        // True means the source filled items itself, so no request is sent and paging ends.
        if (source.loadChildren(page, items)) {
            more = false;
            updateEmpty();
            notifyDataSetChanged();
            return;
        }
        if (request == null) {
            more = false;
            updateEmpty();
            return;
        }
        loading = true;
        // The page number this answer belongs to, as passed to hasNextPage.
        final int current = page;
        request.putParam("currentPage", current);
        request.setListener(new RequestListener() {
            @Override
            public void onEnd(JSONObject json) {
                loading = false;
                // Nothing is read or drawn once the screen is destroyed.
                if (activity.destroyed) {
                    return;
                }
                ParsedResult result = source.parseList(json);
                if (result == null) {
                    more = false;
                } else {
                    items.addAll(result.items);
                    // An empty page ends paging; otherwise the source decides from the page number
                    // and all rows so far.
                    more = !result.items.isEmpty() && source.hasNextPage(current, items);
                }
                notifyDataSetChanged();
                updateEmpty();
            }

            @Override
            public void onError(String message) {
                loading = false;
                more = false;
                // The failure text replaces the empty text only while no rows are shown; paging
                // stops either way.
                if (!activity.destroyed && items.isEmpty()) {
                    emptyView.setText("网络连接失败，请稍后再试");
                    emptyView.setVisibility(View.VISIBLE);
                }
            }
        });
        // The answer comes back through the listener set above.
        activity.getHttpGroup().add(request);
    }

    /**
     * Puts back emptyText, which also replaces an earlier network failure text.
     */
    private void updateEmpty() {
        emptyView.setText(emptyText);
        emptyView.setVisibility(items.isEmpty() ? View.VISIBLE : View.GONE);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The source makes or reuses the row view, then fills it with this row's item.
        View view = source.createItemView(position, convertView, parent, activity, items);
        source.bindItemView(position, view, parent, items.get(position));
        return view;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (itemListener != null) {
            itemListener.onSubItemClick(parent, view, position, id);
        }
        // The listener hears every tap; the source hears it too unless the listener was set as
        // handling taps.
        if ((itemListener == null || !itemHandled) && source != null) {
            source.onListItemClick(parent, view, position, id);
        }
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        return source != null && source.onListItemLongClick(parent, view, position, id);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Loads when the last row is visible: first 5 plus 10 visible against 15 rows gives 15 >=
        // 15; an empty list never triggers.
        if (totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount) {
            loadNext();
        }
    }
}
