package com.weltetia.app.reader.localreading;

import android.graphics.Bitmap;

import com.elnonex.jebkit.BookMark;
import com.elnonex.jebkit.ReadProgress;

/**
 * A rendered page as the selection layer sees it: its bitmap, its place in the book
 * and the position it starts at.
 */
public class BookPage {
    public Bitmap pageBitmap;
    public boolean hasOverlay = false;
    public ReadProgress progress = new ReadProgress();
    public BookMark bookmark;
}
