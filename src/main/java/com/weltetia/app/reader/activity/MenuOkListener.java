/*
 * Binds the bind screen's document to the book whose row index is stored in selectedIndex.
 */
package com.weltetia.app.reader.activity;

import android.view.View;
import android.widget.Toast;

/**
 * Binds the document to the chosen server book.
 */
class MenuOkListener implements View.OnClickListener {
    private final Bookcase3rdBindActivity activity;

    MenuOkListener(Bookcase3rdBindActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        int index = activity.selectedIndex;
        // An index below zero or past the end of the list means no valid choice, so a toast asks
        // the user to pick a book.
        if (index < 0 || index >= activity.bookList.size()) {
            Toast.makeText(activity, "请选择要绑定的书籍", Toast.LENGTH_SHORT).show();
            return;
        }
        activity.bindDocument(activity.bookList.get(index).get("bookId"), null);
    }
}
