package com.weltetia.app.reader.localreading;

import android.graphics.Bitmap;

import com.elnonex.jebkit.BookMark;

/**
 * A rendered page as the page view sees it: content is the page bitmap (null while not rendered),
 * location the position the page starts at, and whether a bookmark is set on it.
 */
public class PageInfo extends BookPage {
    public Bitmap content;
    public BookMark location;
    public PageChapter chapter;
    public boolean bookmarked = false;
    public int index;

    public PageInfo(int index) {
        this.index = index;
    }

    public void setContent(Bitmap bitmap) {
        this.content = bitmap;
        this.pageBitmap = bitmap;
    }

    public void setLocation(BookMark location) {
        this.location = location;
        this.bookmark = location;
    }
}
