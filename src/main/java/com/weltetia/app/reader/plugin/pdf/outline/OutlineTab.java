/*
 * Shows one of two lists in a reader's side panel: the PDF reader's outline entries, indented by
 * level, or, with TYPE_BOOKMARK, the bookmarks from BookmarkStore. onShow rebuilds the item and
 * title lists together and reattaches one reused ListView. A tap dispatches on both the item's
 * type and the host activity's type, so an entry does nothing when the two don't match.
 */
package com.weltetia.app.reader.plugin.pdf.outline;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.weltetia.app.reader.localreading.BookReadActivity;
import com.weltetia.app.reader.localreading.Bookmark;
import com.weltetia.app.reader.localreading.BookmarkStore;
import com.weltetia.app.reader.plugin.pdf.LePDFActivity;
import com.weltetia.app.reader.util.ui.TabPage;

import java.util.ArrayList;
import java.util.List;

/**
 * A tab of a reader's side panel: the PDF outline (an entry goes to its page) or, with
 * TYPE_BOOKMARK in the local reader, the bookmarks of the book (an entry opens it there).
 */
public class OutlineTab implements TabPage {
    public static final int TYPE_OUTLINE = 0;
    public static final int TYPE_BOOKMARK = 1;

    /**
     * Typed as a plain Activity because either constructor can supply it. The concrete type is
     * tested before any reader-specific call.
     */
    private final android.app.Activity activity;
    private final ViewGroup container;
    private final int type;
    private ListView listView;

    public OutlineTab(LePDFActivity activity, ViewGroup container) {
        this.activity = activity;
        this.container = container;
        this.type = TYPE_OUTLINE;
    }

    public OutlineTab(BookReadActivity activity, ViewGroup container, int type) {
        this.activity = activity;
        this.container = container;
        this.type = type;
    }

    @Override
    public void onShow() {
        // items and titles grow in step, so a list position indexes both. When the type is not
        // TYPE_BOOKMARK and the host is not the PDF reader, both lists stay empty and nothing is
        // shown.
        final List<Object> items = new ArrayList<Object>();
        List<String> titles = new ArrayList<String>();
        if (type == TYPE_BOOKMARK) {
            for (Bookmark bookmark : BookmarkStore.instance.getBookmarks()) {
                items.add(bookmark);
                // A bookmark without a title is listed under the fixed label "书签".
                titles.add(bookmark.getTitle() == null ? "书签" : bookmark.getTitle());
            }
        } else if (activity instanceof LePDFActivity) {
            for (Object o : ((LePDFActivity) activity).getOutlineItems()) {
                OutlineItem item = (OutlineItem) o;
                items.add(item);
                StringBuilder indent = new StringBuilder();
                // Four spaces per level: an entry at level 2 gets an eight-space prefix.
                for (int i = 0; i < item.level; i++) {
                    indent.append("    ");
                }
                titles.add(indent + item.title);
            }
        }
        if (listView == null) {
            listView = new ListView(activity);
        }
        listView.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1, titles));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Object item = items.get(position);
                // Bookmarks open a chapter only in the local reader, and outline entries jump only
                // in the PDF reader.
                if (item instanceof Bookmark && activity instanceof BookReadActivity) {
                    ((BookReadActivity) activity).openChapter((Bookmark) item);
                } else if (item instanceof OutlineItem && activity instanceof LePDFActivity) {
                    ((LePDFActivity) activity).jumpToPage(((OutlineItem) item).page);
                }
            }
        });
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
