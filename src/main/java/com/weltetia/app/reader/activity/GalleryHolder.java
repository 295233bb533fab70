package com.weltetia.app.reader.activity;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * The views of a recommended book in the detail screen's gallery, and the book.
 */
final class GalleryHolder {
    ImageView imageView;
    TextView authorView;
    Object item;

    GalleryHolder(BookInforActivity owner) {
    }
}
