/*
 * Handles taps in a book gallery according to the type of the tapped item. A RecommendBook is
 * copied into a BookItem and opened on the detail screen, a LocalBook is opened directly, and any
 * other item is ignored.
 */
package com.weltetia.app.reader.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.weltetia.app.reader.base.pay.ObjectCache;
import com.weltetia.app.reader.entity.LocalBook;
import com.weltetia.app.reader.model.BookItem;
import com.weltetia.app.reader.model.RecommendBook;
import com.weltetia.app.reader.util.MyActivity;
import com.weltetia.app.reader.util.ui.widget.BookListSource;

/**
 * A tap in a gallery of books: a recommended book opens its detail screen, a shelf book opens in
 * the reader.
 */
class GalleryItemClickListener implements AdapterView.OnItemClickListener {
    private final MyActivity activity;

    GalleryItemClickListener(MyActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Object item = parent.getItemAtPosition(position);
        if (item instanceof RecommendBook) {
            RecommendBook r = (RecommendBook) item;
            // Only id, type, title and author are carried over, so the detail screen starts from
            // this partial book.
            BookItem book = new BookItem();
            book.bookId = r.id;
            book.bookType = r.bookType;
            book.title = r.title;
            book.author = r.author;
            // The book goes through ObjectCache under a fresh key, and only that key goes into the
            // intent's "key" extra.
            String key = ObjectCache.newKey();
            ObjectCache.put(key, book);
            Intent intent = new Intent();
            // The detail screen is chosen by the class name BookListSource holds, not by a class
            // reference.
            intent.setClassName(activity, BookListSource.DETAIL_ACTIVITY);
            intent.putExtra("key", key);
            activity.startActivity(intent);
        } else if (item instanceof LocalBook) {
            ((LocalBook) item).open(activity, false);
        }
    }
}
