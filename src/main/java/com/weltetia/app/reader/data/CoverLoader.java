/*
 * Routes covers, screenshots and link pictures to ImageLoader.load, choosing which URL each one
 * uses. The index, count and parent arguments are never used.
 */
package com.weltetia.app.reader.data;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.weltetia.app.reader.model.BookItem;
import com.weltetia.app.reader.model.RecommendBook;
import com.weltetia.app.reader.model.SearchInfo;

/**
 * Loads book covers, screenshots and link pictures of the old version (see ImageLoader).
 */
public class CoverLoader {
    public static void loadCover(BookItem book, int index, ImageView view, Activity activity, ViewGroup parent) {
        // Nothing loads when the URL is empty, the view is null or the activity is finishing.
        ImageLoader.load(book.coverUrl, view, activity);
    }

    public static void loadCover(RecommendBook book, int index, ImageView view, Activity activity, ViewGroup parent) {
        ImageLoader.load(book.coverUrl, view, activity);
    }

    /** The first screenshot of a media book, else its cover. */
    public static void loadScreenshot(RecommendBook book, int index, int count, ImageView view, Activity activity, ViewGroup parent) {
        // A null or empty screenshots array falls back to coverUrl. Only the first screenshot is
        // shown, so {a, b} loads a.
        String url = book.screenshots != null && book.screenshots.length > 0 ? book.screenshots[0] : book.coverUrl;
        ImageLoader.load(url, view, activity);
    }

    public static void load(SearchInfo info, ImageView view, Activity activity, ViewGroup parent) {
        ImageLoader.load(info.imageUrl, view, activity);
    }
}
