/*
 * Fills the PDF reader's side panel with the current book's stored bookmarks, looked up by
 * ReadingConfig.bookId each time the tab is shown, and tapping a row jumps the reader to that
 * bookmark's page. onShow builds the list and attaches it, onHide detaches it, and the same
 * ListView is reused between showings.
 */
package com.weltetia.app.reader.plugin.pdf.outline;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.weltetia.app.reader.data.db.BookmarkDb;
import com.weltetia.app.reader.localreading.Bookmark;
import com.weltetia.app.reader.localreading.ReadingConfig;
import com.weltetia.app.reader.plugin.pdf.LePDFActivity;
import com.weltetia.app.reader.util.ui.TabPage;

import java.util.ArrayList;
import java.util.List;

/**
 * The bookmark tab of the PDF reader's side panel: the stored bookmarks of the document; an entry
 * goes to its page.
 */
public class BookmarkTab implements TabPage {
    public static final int MODE_PDF = 1;

    private final LePDFActivity activity;
    private final ViewGroup container;
    private final int mode;
    private ListView listView;

    public BookmarkTab(LePDFActivity activity, ViewGroup container, int mode) {
        this.activity = activity;
        this.container = container;
        this.mode = mode;
    }

    @Override
    public void onShow() {
        // Read again on every show, so bookmarks added while the tab was hidden appear. The titles
        // list keeps the same order as bookmarks, so one row position indexes both.
        final List<Bookmark> bookmarks = BookmarkDb.getBookmarks(ReadingConfig.bookId);
        List<String> titles = new ArrayList<String>();
        for (Bookmark b : bookmarks) {
            titles.add(b.getTitle());
        }
        if (listView == null) {
            listView = new ListView(activity);
        }
        listView.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1, titles));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The stored page value is cast to int for jumpToPage.
                activity.jumpToPage((int) bookmarks.get(position).getPage());
            }
        });
        // Clearing the container first leaves this list as its only child.
        container.removeAllViews();
        container.addView(listView);
    }

    @Override
    public void onHide() {
        if (listView != null) {
            container.removeView(listView);
        }
    }
}
