/*
 * Renders a book through the native engine into one bitmap per page, caching pages under indices
 * relative to the first page shown. getPage creates pages lazily. It starts at the saved position
 * and then moves forward from the page before or backward from the page after, using engine
 * positions. onPageChanged keeps only pages near the one read. Every layout change or jump goes
 * through relayoutAt, which drops all bitmaps and re-renders the current index at a saved
 * location. The engine has one current position that each render moves, so the methods that touch
 * it and the cache are synchronized on this object.
 */
package com.weltetia.app.reader.localreading;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;

import com.elnonex.jebkit.BookMark;
import com.elnonex.jebkit.CatalogInfo;
import com.elnonex.jebkit.NativeJeb;
import com.elnonex.jebkit.ReadProgress;
import com.weltetia.app.reader.online.OnlineBook;

import java.util.HashMap;
import java.util.Map;

/**
 * Drives the native book engine for the local reader: opens ReadConfig.bookPath, renders the
 * pages around the one read into bitmaps for the page view (indices relative to the first page
 * shown), applies font, colours and spacing, seeks, and keeps the reading position.
 */
public class ReadController implements DocumentPageProvider, BookPages {
    /**
     * Positions are stored as "pos_" plus the book path, so each file path keeps its own start
     * position.
     */
    private static final String PREFS = "local_reading_progress";

    public OnlineBook onlineBook;

    private final PageView pageView;
    private final BookReadActivity activity;
    /**
     * Owns the page bitmaps; onPageChanged, relayoutAt and release recycle them when they remove
     * pages.
     */
    private final Map<Integer, PageInfo> pages = new HashMap<Integer, PageInfo>();
    /**
     * False when JEBOpenBook returned a negative result; getPage then hands out empty placeholder
     * pages.
     */
    private boolean opened = false;
    /**
     * One-shot flag that relayouts and jumps set; needsRefresh returns it and clears it.
     */
    private boolean needsRefresh = false;
    /**
     * Relative index of the page being read. A relayout re-renders at this same index, so the
     * view's numbering does not change.
     */
    private int currentIndex = 0;
    private int width;
    private int height;

    public ReadController(PageView pageView, BookReadActivity activity) {
        this.pageView = pageView;
        this.activity = activity;
        // 480x800 is used until the screen size is known; resize switches to the view's real size.
        this.width = ReadConfig.screenWidth > 0 ? ReadConfig.screenWidth : 480;
        this.height = ReadConfig.screenHeight > 0 ? ReadConfig.screenHeight : 800;
        open();
    }

    /**
     * For example, with a ratio of 0.05 and a width of 480, the margin is 24 px; the same value is
     * used on every side.
     */
    private int marginLeft() {
        return (int) (ReaderConfig.marginRatio * width);
    }

    private synchronized void open() {
        String tmp = JebEpubBook.cacheDir("tmp");
        String font = JebEpubBook.cacheDir("font");
        int result = NativeJeb.JEBOpenBook(ReadConfig.bookPath, width, height, marginLeft(), marginLeft(), tmp, font,
                ReadConfig.fontSize, ReadConfig.lineSpacing, ReadConfig.textColor, 0, marginLeft(), marginLeft(),
                tmp, String.valueOf(ReadConfig.fontSize), String.valueOf(ReadConfig.textColor), "0", ReadConfig.fontPath,
                activity);
        opened = result >= 0;
        // Set even when opening failed; the line height is font size plus spacing, for example 20
        // + 10 = 30 px.
        ReaderLayout.set(width, height, marginLeft(), marginLeft(), ReadConfig.fontSize + ReadConfig.lineSpacing);
        pages.clear();
        currentIndex = 0;
    }

    /**
     * Renders the page holding the given position of the book.
     */
    private PageInfo render(int index, int location) {
        // Moves the engine first, because renderCurrent reads whatever page the engine now shows.
        NativeJeb.JEBGotoAnyPosition(location);
        return renderCurrent(index);
    }

    private PageInfo renderCurrent(int index) {
        PageInfo info = new PageInfo(index);
        // A new bitmap is made on each call and is cleared to black in night mode or to the
        // background colour before the engine draws the text.
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(ReadConfig.nightMode ? Color.BLACK : ReadConfig.bgColor);
        NativeJeb.JEBGetDisplayMem(bitmap);
        info.setContent(bitmap);
        NativeJeb.JEBGetReadProgressInfo(info.progress);
        BookMark start = new BookMark();
        BookMark end = new BookMark();
        NativeJeb.JEBGetCurrentPagePositon(start, end);
        info.setLocation(start);
        info.chapter = new PageChapter(start.chapter_index);
        // The bookmark flag is looked up by the page's from..to range, so it holds when a bookmark
        // falls anywhere on the page.
        info.bookmarked = BookmarkStore.instance.hasBookmark(info.progress.from, info.progress.to);
        return info;
    }

    @Override
    public synchronized PageInfo getPage(int index) {
        PageInfo info = pages.get(index);
        if (info != null) {
            return info;
        }
        if (!opened) {
            return new PageInfo(index);
        }
        // The first page rendered comes from the saved position and becomes the current index.
        // After that, a page can only be built next to a cached neighbour.
        if (pages.isEmpty()) {
            info = render(index, loadPosition());
            currentIndex = index;
        } else if (pages.containsKey(index - 1)) {
            info = nextOf(pages.get(index - 1), index);
        } else if (pages.containsKey(index + 1)) {
            info = prevOf(pages.get(index + 1), index);
        }
        // A page with no cached neighbour, or past either end, gets an uncached placeholder, so a
        // later call can still render it.
        if (info == null) {
            return new PageInfo(index);
        }
        pages.put(index, info);
        return info;
    }

    private PageInfo nextOf(PageInfo page, int index) {
        // Gives no next page when the page before has no bitmap, the total is unknown, or that
        // page already ends at the total.
        if (page.content == null || page.progress.total <= 0 || page.progress.to >= page.progress.total) {
            return null;
        }
        PageInfo next = render(index, page.progress.to);
        // The end position can still belong to the same page. For example, for a page from 100 to
        // 180, rendering at 180 may start at 100 again, so it retries at 181. If that still does
        // not move forward, the result is null (treated as the end).
        if (next.progress.from <= page.progress.from) {
            next.content.recycle();
            next = render(index, page.progress.to + 1);
        }
        return next.progress.from > page.progress.from ? next : null;
    }

    private PageInfo prevOf(PageInfo page, int index) {
        // A page starting at 0 has no previous page; otherwise rendering one position before the
        // start lands on the page before.
        if (page.content == null || page.progress.from <= 0) {
            return null;
        }
        return render(index, page.progress.from - 1);
    }

    @Override
    public boolean isReady() {
        return opened;
    }

    @Override
    public synchronized void requestPage(int current, int target) {
        // The target is rendered only if a neighbour is cached (see getPage); the current index is
        // not used.
        getPage(target);
        pageView.requestRender();
    }

    @Override
    public synchronized void onPageChanged(int oldIndex, int newIndex) {
        currentIndex = newIndex;
        // Pages far from the one read are dropped.
        for (Integer key : pages.keySet().toArray(new Integer[0])) {
            if (Math.abs(key - newIndex) > 3) {
                PageInfo info = pages.remove(key);
                if (info.content != null) {
                    info.content.recycle();
                }
            }
        }
    }

    @Override
    public boolean needsRefresh() {
        boolean refresh = needsRefresh;
        needsRefresh = false;
        return refresh;
    }

    @Override
    public void setScale(float scale) {
    }

    @Override
    public void onScaleEnd() {
    }

    @Override
    public synchronized void resize(int oldWidth, int oldHeight) {
        // The view's size is taken only once it is laid out; before that, the old size stays.
        if (pageView.getWidth() > 0 && pageView.getHeight() > 0) {
            width = pageView.getWidth();
            height = pageView.getHeight();
        }
        PageInfo current = pages.get(currentIndex);
        // The location is taken before the engine reflows, so the same text stays in view after
        // the margin change.
        int location = current == null ? loadPosition() : current.progress.from;
        NativeJeb.JEBReadMarginChange(marginLeft(), marginLeft(), marginLeft(), marginLeft(),
                ReadConfig.lineSpacing, ReadConfig.fontSize);
        relayoutAt(location);
    }

    /**
     * Drops every rendered page and shows the page holding location at the current index.
     */
    private synchronized void relayoutAt(int location) {
        // Even when the book is not open, the flag is set and the view refreshed, so it shows the
        // empty placeholder.
        for (PageInfo info : pages.values()) {
            if (info.content != null) {
                info.content.recycle();
            }
        }
        pages.clear();
        if (opened) {
            pages.put(currentIndex, render(currentIndex, location));
        }
        needsRefresh = true;
        pageView.refreshPage();
        pageView.requestRender();
    }

    /**
     * The start of the page read, or the saved position when nothing is rendered. Callers read it
     * before changing engine settings.
     */
    private int currentLocation() {
        PageInfo current = pages.get(currentIndex);
        return current == null ? loadPosition() : current.progress.from;
    }

    /**
     * Expects ReadConfig.fontSize to be set already.
     */
    public void applyFontSize() {
        int location = currentLocation();
        NativeJeb.JEBBookSetFontSize(ReadConfig.fontSize);
        relayoutAt(location);
    }

    public void applyStyle(int textStyle) {
        int location = currentLocation();
        ReadConfig.textStyle = textStyle;
        NativeJeb.JEBReadSetFontColor(ReadConfig.textColor);
        // A null or empty path clears the engine's background picture.
        if (ReadConfig.bgImagePath != null && ReadConfig.bgImagePath.length() > 0) {
            NativeJeb.JEBReadSetBackPic(1, ReadConfig.bgImagePath);
        } else {
            NativeJeb.JEBReadBackClear();
        }
        relayoutAt(location);
    }

    /**
     * Writes the values into ReadConfig in memory only; ReadConfig.save or saveItems stores them.
     */
    public void applyLayout(int textStyle, int fontSize, boolean lockPage, int lineSpacing) {
        int location = currentLocation();
        ReadConfig.textStyle = textStyle;
        ReadConfig.fontSize = fontSize;
        ReadConfig.lockPage = lockPage;
        ReadConfig.lineSpacing = lineSpacing;
        NativeJeb.JEBBookSetFontSize(fontSize);
        NativeJeb.JEBReadSetLineSpacing(lineSpacing);
        relayoutAt(location);
    }

    public void reloadFont() {
        int location = currentLocation();
        NativeJeb.JEBReadSetFontPath(ReadConfig.fontPath);
        relayoutAt(location);
    }

    /**
     * Goes to a share of the book (0..1).
     */
    public void seekTo(float progress, boolean toNextPage) {
        PageInfo current = pages.get(currentIndex);
        int total = current == null ? 0 : current.progress.total;
        // The location is the share times the current page's total, for example 0.5 × 20000 =
        // 10000. With no current page the total is 0, so the seek goes to the start of the book.
        relayoutAt((int) (progress * total));
    }

    public void gotoCatalog(CatalogInfo catalog) {
        // The engine moves itself, so the page is rendered without another seek; the cache is
        // cleared and only the current index is filled.
        NativeJeb.JEBGotoCatalogPage(NativeJeb.JEBGetCatalogID(catalog.chapter_index, catalog.catalog_index));
        synchronized (this) {
            pages.clear();
            pages.put(currentIndex, renderCurrent(currentIndex));
        }
        needsRefresh = true;
        pageView.refreshPage();
        pageView.requestRender();
    }

    public void gotoBookmark(Bookmark bookmark) {
        // Bookmarks with an engine location go to that paragraph, element and character; others
        // fall back to their from position.
        if (bookmark.location != null) {
            NativeJeb.JEBGotoBookmarkPage(bookmark.location.paragraph_index, bookmark.location.element_index,
                    bookmark.location.char_index);
            synchronized (this) {
                pages.clear();
                pages.put(currentIndex, renderCurrent(currentIndex));
            }
            needsRefresh = true;
            pageView.refreshPage();
            pageView.requestRender();
        } else {
            relayoutAt(bookmark.from);
        }
    }

    public void gotoPosition(int location) {
        relayoutAt(location);
    }

    private int loadPosition() {
        SharedPreferences sp = activity.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        // Returns 0, the start of the book, when this path has no stored position.
        return sp.getInt("pos_" + ReadConfig.bookPath, 0);
    }

    /**
     * Keeps the start of the page read for the next opening of the book.
     */
    public synchronized void saveProgress() {
        PageInfo current = pages.get(currentIndex);
        // Placeholders and missing pages are skipped, so the position stored earlier is kept.
        if (current != null && current.content != null) {
            activity.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
                    .putInt("pos_" + ReadConfig.bookPath, current.progress.from).apply();
        }
    }

    public void pause() {
        saveProgress();
    }

    public synchronized void release() {
        // Saves before the cache is cleared, because saveProgress needs the current page.
        saveProgress();
        for (PageInfo info : pages.values()) {
            if (info.content != null) {
                info.content.recycle();
            }
        }
        pages.clear();
        // Clearing opened makes a second release skip JEBCloseBook.
        if (opened) {
            NativeJeb.JEBCloseBook();
            opened = false;
        }
    }
}
