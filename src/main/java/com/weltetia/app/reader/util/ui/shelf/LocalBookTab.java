/*
 * Holds shelved BookRecords in a list the caller owns, rebuilt in place by refresh: rows are
 * filtered by the screen's category and, in search state, by the search words, then sorted by
 * title or by lastOpenTime. updateState sets the edit and search flags and shows or hides the
 * search bar; load posts a refresh to the screen. The screen supplies category, search text and
 * change notices through ShelfCallback and BookListCallback when it implements them.
 */
package com.weltetia.app.reader.util.ui.shelf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.weltetia.app.reader.model.BookRecord;
import com.weltetia.app.reader.util.MyActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * The shelf as a list: the shelved books of the screen's category ("全部" all), filtered by the
 * words of the search box while searching, newest read first or by name (sort()). A long press
 * starts editing, in which a tap offers to take the book off the shelf.
 */
public class LocalBookTab extends BaseBookTab implements AdapterView.OnItemClickListener,
        AdapterView.OnItemLongClickListener {
    /**
     * Only STATE_EDIT and STATE_SEARCH set a flag; STATE_NORMAL, STATE_REFRESH and any other value
     * clear both.
     */
    public static final int STATE_NORMAL = 0;
    public static final int STATE_EDIT = 1;
    public static final int STATE_SEARCH = 2;
    public static final int STATE_REFRESH = 3;

    /** The screen of the local shelf (activity.JDMyLocalResActivity), for screens that open it. */
    public static final String SHELF_ACTIVITY = "com.weltetia.app.reader.activity.JDMyLocalResActivity";

    protected final View maskView;
    /**
     * Cleared and refilled by refresh rather than replaced, so the caller's list holds the shown
     * books.
     */
    protected final ArrayList books;
    protected final CategoryMenuController menuController;
    protected final LinearLayout searchLayout;
    protected AbsListView listView;
    private int index;
    private boolean editing;
    private boolean searching;
    private boolean byName;

    /**
     * Reads books directly; rows are drawn by bookView, which LocalGridTab-style subclasses can
     * override.
     */
    private final BaseAdapter adapter = new BaseAdapter() {
        @Override
        public int getCount() {
            return books.size();
        }

        @Override
        public Object getItem(int position) {
            return books.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            return bookView(position, convertView, parent);
        }
    };

    /**
     * No view is built here; ItemAdapter.show builds it on first show.
     */
    public LocalBookTab(MyActivity activity, ViewGroup container, View maskView, ArrayList books,
                        CategoryMenuController menuController, LinearLayout searchLayout, byte unused) {
        super(activity, container);
        this.maskView = maskView;
        this.books = books;
        this.menuController = menuController;
        this.searchLayout = searchLayout;
    }

    /** The list view of the tab (a grid in LocalGridTab). */
    protected AbsListView createListView() {
        return new ListView(activity);
    }

    /** A row: the book's name and author. */
    protected View bookView(int position, View convertView, ViewGroup parent) {
        // Reuses a recycled row when given; a null author shows as empty text.
        View view = convertView != null ? convertView
                : LayoutInflater.from(activity).inflate(android.R.layout.simple_list_item_2, parent, false);
        BookRecord book = (BookRecord) books.get(position);
        ((TextView) view.findViewById(android.R.id.text1)).setText(book.title);
        ((TextView) view.findViewById(android.R.id.text2)).setText(book.author == null ? "" : book.author);
        return view;
    }

    @Override
    protected View createContentView() {
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        // The search bar is added only when it has no parent yet, since a view can sit in one
        // parent at a time, and it stays hidden until the search state.
        if (searchLayout != null && searchLayout.getParent() == null) {
            root.addView(searchLayout);
            searchLayout.setVisibility(View.GONE);
        }
        listView = createListView();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        listView.setOnItemLongClickListener(this);
        root.addView(listView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        return root;
    }

    @Override
    public BaseAdapter getAdapter() {
        return adapter;
    }

    public final void setIndex(int index) {
        this.index = index;
    }

    public final int getIndex() {
        return index;
    }

    public final ArrayList getBooks() {
        return books;
    }

    /** The books are read once the screen is set up (posted), not while it is being built. */
    @Override
    protected void load(boolean force) {
        // Posted so the read runs later on the screen and is skipped if the screen was destroyed
        // meanwhile; force and non-force loads do the same full read.
        activity.post(new Runnable() {
            @Override
            public void run() {
                if (!activity.destroyed) {
                    refresh();
                }
            }
        });
    }

    /** Reads the books of the category (and search words) again. */
    public void refresh() {
        // A null, empty or 全部 category keeps every shelved book.
        String category = activity instanceof ShelfCallback ? ((ShelfCallback) activity).getCategory() : null;
        // Words filter only in search state.
        String words = searching && activity instanceof BookListCallback
                ? ((BookListCallback) activity).getSearchText().trim() : "";
        List<BookRecord> all = BookRecord.queryAll("shelved=1", null);
        books.clear();
        for (BookRecord b : all) {
            boolean inCategory = TextUtils.isEmpty(category) || "全部".equals(category) || category.equals(b.category);
            // Case-sensitive substring match on title or author; with no words every book matches.
            boolean matches = words.isEmpty() || (b.title != null && b.title.contains(words))
                    || (b.author != null && b.author.contains(words));
            if (inCategory && matches) {
                books.add(b);
            }
        }
        Collections.sort(books, new Comparator<Object>() {
            @Override
            public int compare(Object o1, Object o2) {
                BookRecord a = (BookRecord) o1;
                BookRecord b = (BookRecord) o2;
                // Titles go through String.valueOf, so a null title sorts as the text null.
                if (byName) {
                    return String.valueOf(a.title).compareTo(String.valueOf(b.title));
                }
                // Otherwise lastOpenTime is compared as text in reverse, the larger text first.
                return String.valueOf(b.lastOpenTime).compareTo(String.valueOf(a.lastOpenTime));
            }
        });
        // The screen is told after the adapter, so it sees the new list.
        adapter.notifyDataSetChanged();
        if (activity instanceof BookListCallback) {
            ((BookListCallback) activity).onBookListChanged();
        }
    }

    /** Sets the tab's state (STATE_*); refresh loads the books again. */
    public final void updateState(int state, boolean refresh) {
        // Entering search ends editing and the other way round, since both flags come from one
        // state.
        editing = state == STATE_EDIT;
        searching = state == STATE_SEARCH;
        if (searchLayout != null) {
            searchLayout.setVisibility(searching ? View.VISIBLE : View.GONE);
        }
        if (refresh) {
            refresh();
        }
    }

    /** Switches between newest read first and by name. */
    public final void sort() {
        // Toggles: the first call sorts by name, the next one back to newest read first.
        byName = !byName;
        refresh();
    }

    /** Shows the search box; the list follows its words. */
    public final void search() {
        updateState(STATE_SEARCH, true);
    }

    public final boolean isEditing() {
        return editing;
    }

    public final boolean exitEditing() {
        // Notifies the adapter so the rows redraw; returns true in every case.
        editing = false;
        adapter.notifyDataSetChanged();
        return true;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
        // Outside editing a tap goes to the screen, or is dropped when the screen is not a
        // BookListCallback.
        if (!editing) {
            if (activity instanceof BookListCallback) {
                ((BookListCallback) activity).onItemClicked(parent, position);
            }
            return;
        }
        // Captured before the dialog so the confirmed book is the one tapped, even if the list
        // changes meanwhile.
        final BookRecord book = (BookRecord) books.get(position);
        new AlertDialog.Builder(activity).setMessage("从书架移除《" + book.title + "》？")
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Saved as not shelved, the book drops out of the shelved=1 query in the
                        // following refresh.
                        book.shelved = false;
                        book.save();
                        refresh();
                    }
                }).setNegativeButton(android.R.string.cancel, null).show();
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // A long press only sets the flag and consumes the press, so no click follows; the rows
        // are not redrawn.
        editing = true;
        return true;
    }
}
