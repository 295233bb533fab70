/*
 * Keeps a list of menu names rebuilt from the shelved BookRecords and shows it in a ListView
 * inside the given container. update makes that view once and then refreshes; refresh rebuilds the
 * names in place and notifies the adapter, which wraps the same list. Taps go to the screen when
 * it implements ShelfCallback.
 */
package com.weltetia.app.reader.util.ui.shelf;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.weltetia.app.reader.entity.CategoryStore;
import com.weltetia.app.reader.model.BookRecord;
import com.weltetia.app.reader.util.MyActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * The category menu of the shelf's side panel: "全部", the categories the shelved books are in, and
 * "已购电子书" (the bought books). A tap shows that category (or opens the bought books).
 */
public class CategoryMenuController implements AdapterView.OnItemClickListener {
    /**
     * First entry of every menu; LocalBookTab treats the same text as every category.
     */
    static final String ALL = "全部";
    static final String PURCHASED = "已购电子书";

    private final MyActivity activity;
    private final ViewGroup container;
    private final List<String> categories = new ArrayList<String>();
    private ListView listView;
    private ArrayAdapter<String> adapter;
    private boolean editing;

    public CategoryMenuController(MyActivity activity, ViewGroup container) {
        this.activity = activity;
        this.container = container;
    }

    /** Builds the menu with the given data (null: read it from the shelf). */
    public final void update(Object data) {
        // The view is made only once and only with a container; without one the names are still
        // rebuilt.
        if (listView == null && container != null) {
            listView = new ListView(activity);
            adapter = new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1, categories);
            listView.setAdapter(adapter);
            listView.setOnItemClickListener(this);
            container.addView(listView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        }
        refresh();
    }

    /** Reads the categories of the shelved books again. */
    public final void refresh() {
        categories.clear();
        categories.add(ALL);
        // Categories keep query order, skipping nulls and repeats: books in A, B, A give 全部, A, B,
        // 已购电子书.
        for (BookRecord b : BookRecord.queryAll("shelved=1", null)) {
            if (b.category != null && !categories.contains(b.category)) {
                categories.add(b.category);
            }
        }
        categories.add(PURCHASED);
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    public final boolean isEditing() {
        return editing;
    }

    public final boolean exitEditing() {
        editing = false;
        return true;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position indexes the same list the adapter shows.
        String name = categories.get(position);
        if (!(activity instanceof ShelfCallback)) {
            return;
        }
        if (PURCHASED.equals(name)) {
            ((ShelfCallback) activity).openPurchasedTab(0);
        } else {
            // Stores CategoryStore's current book count under the chosen name before the screen
            // switches category.
            CategoryStore.saveBookCount(CategoryStore.getBookCount(), name);
            ((ShelfCallback) activity).setCategory(name);
        }
    }
}
