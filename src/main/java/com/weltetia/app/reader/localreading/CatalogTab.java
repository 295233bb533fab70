/*
 * Fills a side-panel tab with the open book's catalog as an indented list, and jumps the reader to
 * an entry when it is tapped.
 */
package com.weltetia.app.reader.localreading;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.elnonex.jebkit.CatalogInfo;
import com.weltetia.app.reader.util.ui.TabPage;

import java.util.ArrayList;
import java.util.List;

/**
 * The catalog tab of the reader's side panel: the book's catalog; an entry opens the book there.
 */
public class CatalogTab implements TabPage {
    private final BookReadActivity activity;
    private final ViewGroup container;
    private ListView listView;
    /**
     * Catalog array from the latest onShow. The click listener reads this field, so positions
     * match the current adapter and not the one from the first show.
     */
    private CatalogInfo[] shownCatalogs;

    public CatalogTab(BookReadActivity activity, ViewGroup container) {
        this.activity = activity;
        this.container = container;
    }

    @Override
    public void onShow() {
        // A null catalog is shown as an empty list.
        final CatalogInfo[] catalogs = activity.catalogs == null ? new CatalogInfo[0] : activity.catalogs;
        shownCatalogs = catalogs;
        if (listView == null) {
            listView = new ListView(activity);
            // The list and its listener are created once and kept across shows.
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    activity.readController.gotoCatalog(shownCatalogs[position]);
                    activity.workspace.snapToScreen(1, 500);
                }
            });
        }
        List<String> names = new ArrayList<String>();
        for (CatalogInfo c : catalogs) {
            StringBuilder indent = new StringBuilder();
            // Four spaces per catalog_level, so an entry at level 2 gets eight spaces before its
            // name.
            for (int i = 0; i < c.catalog_level; i++) {
                indent.append("    ");
            }
            names.add(indent + c.catalog_name);
        }
        listView.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1, names));
        // Clearing the container first keeps a single list in it when onShow runs twice in a row,
        // because addView fails for a view that still has a parent.
        container.removeAllViews();
        container.addView(listView);
    }

    @Override
    public void onHide() {
        container.removeView(listView);
    }
}
