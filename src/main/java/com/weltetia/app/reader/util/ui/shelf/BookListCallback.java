package com.weltetia.app.reader.util.ui.shelf;

import android.widget.AdapterView;

/**
 * The screen of a shelf tab: opens a tapped book, hears the book list change, says whether the
 * shelf is being edited, and gives the words of its search box.
 */
public interface BookListCallback {
    void onItemClicked(AdapterView adapterView, int position);

    void onBookListChanged();

    boolean isEditing();

    String getSearchText();
}
