/*
 * Drives a net novel from the launcher's add-book button, through the original works list, into
 * BookPageViewActivity, against a local gateway started for each test. signIn starts the gateway
 * and signs in with a fresh pin. Every activity is opened through open, so close can tear down the
 * ones still alive before signing out and stopping the gateway. readerIntentFromAddBook yields the
 * reader's intent, read opens it and waits for a chapter, and marks reads the bookmarks stored for
 * this pin and book. The tests check the catalog, a chapter fetched after an earlier failure, and
 * a bookmark's upload and return.
 */
package com.weltetia.sdk.jdreader.jebreader.epub.activity;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.weltetia.app.reader.LauncherActivity;
import com.weltetia.app.reader.LocalGateway;
import com.weltetia.app.reader.Screens;
import com.weltetia.app.reader.application.JDEBookApplication;
import com.weltetia.app.reader.bookshelf.AddBookActivity;
import com.weltetia.app.reader.bookshelf.addbook.OriginalBookFragment;
import com.weltetia.sdk.jdreader.common.BookMark;
import com.weltetia.sdk.jdreader.jebreader.R;
import com.weltetia.sdk.jdreader.jebreader.epub.BookPageViewActivity;
import com.weltetia.sdk.jdreader.jebreader.epub.epub.paging.Chapter;
import com.weltetia.sdk.jdreader.jebreader.util.DaoManageUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import gateway.Gateway;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A net novel from the add-book screen's original works, read with the gateway stand-in: the reader shows its
 * catalog and first chapter, and a bookmark made in it is uploaded and comes back after the local rows are
 * cleared. (The add-book screen opens too short to lay out a row: see AddBookGatewayTest.)
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = JDEBookApplication.class, qualifiers = "w360dp-h640dp")
public class NetNovelGatewayTest {
    /**
     * The book id the reader is expected to open; the first chapter's spine id is derived from it
     * as NOVEL * 100 + 1, that is 3000901.
     */
    private static final long NOVEL = 30009;
    private Gateway gateway;
    private String pin;
    /**
     * Controllers of every activity opened, kept so that close can destroy the ones a test left
     * running.
     */
    private final List<ActivityController<?>> opened = new ArrayList<ActivityController<?>>();

    @Before
    public void signIn() throws Exception {
        gateway = LocalGateway.start();
        // A pin unique to each run keeps out the bookmark rows of earlier tests, because marks
        // selects rows by pin.
        pin = "novel" + System.nanoTime();
        LocalGateway.signIn(pin);
        // This is a static flag; it is reset before each test so that a value set elsewhere in the
        // JVM doesn't carry into the reader.
        EPubTtsActivity.isTTSReader = false;
    }

    @After
    public void close() {
        for (ActivityController<?> c : opened) {
            // A test may already have destroyed a controller, as bookmarkIsUploadedAndComesBack
            // does, so such a controller isn't taken through the lifecycle a second time.
            if (!c.get().isDestroyed()) {
                c.pause().stop().destroy();
            }
        }
        LocalGateway.signOut();
        LocalGateway.stop(gateway);
    }

    private <T extends android.app.Activity> ActivityController<T> open(Class<T> type, Intent intent) {
        ActivityController<T> c = Robolectric.buildActivity(type, intent).setup();
        opened.add(c);
        return c;
    }

    /** From the shelf's add button to the original works, whose row of the novel opens the reader. */
    private Intent readerIntentFromAddBook() throws Exception {
        // A null intent starts the launcher as the app would; the 1.5 s idle lets it finish its
        // startup work before the add button is clicked.
        LauncherActivity main = open(LauncherActivity.class, null).get();
        idle(1500);
        main.findViewById(com.weltetia.app.reader.R.id.mAddBookBtn).performClick();
        // The add-book screen is opened at a 40dp height; its rows are then built below by calling
        // the adapter directly rather than taken from the laid-out list.
        RuntimeEnvironment.setQualifiers("w360dp-h40dp");
        AddBookActivity add = open(AddBookActivity.class, shadowOf(main).getNextStartedActivity()).get();
        idle(2000);
        ListView list = null;
        // The original works list sits in a child fragment of one of the screen's fragments, so
        // both levels are searched.
        for (Fragment f : add.getSupportFragmentManager().getFragments()) {
            for (Fragment child : f.getChildFragmentManager().getFragments()) {
                if (child instanceof OriginalBookFragment) {
                    list = (ListView) child.getView().findViewById(com.weltetia.app.reader.R.id.swipe_target);
                }
            }
        }
        View row = null;
        // Stops at the first row whose visible text contains 星河旅人; each miss assigns null, so row
        // stays null until a match is found.
        for (int i = 0; i < list.getAdapter().getCount() && row == null; i++) {
            View v = list.getAdapter().getView(i, null, list);
            row = texts(v).contains("星河旅人") ? v : null;
        }
        assertTrue("the original works list the novel with a read button", texts(row).contains("阅读"));
        // The status button in the novel's row is the one that starts the reader.
        row.findViewById(com.weltetia.app.reader.R.id.statueButton).performClick();
        idle(1500);
        // The default size is restored before the reader is opened, so the book is laid out at
        // 360x640dp.
        RuntimeEnvironment.setQualifiers("w360dp-h640dp");
        return shadowOf(add).getNextStartedActivity();
    }

    private ActivityController<BookPageViewActivity> read(Intent intent) throws Exception {
        ActivityController<BookPageViewActivity> c = open(BookPageViewActivity.class, intent);
        BookPageViewActivity reader = c.get();
        // Waits at most 200 rounds of about 50 ms until a page with its chapter is shown; the
        // extra 1.5 s that follows gives the background writes of returned bookmarks time to
        // finish.
        for (int i = 0; i < 200 && (reader.pageAdapter == null || reader.pageAdapter.currentPage == null
                || reader.pageAdapter.currentPage.getChapter() == null); i++) {
            idle(50);
        }
        // the bookmarks that come back are written in the background
        idle(1500);
        return c;
    }

    /**
     * Collects the text of every visible TextView under v, depth first, with each text followed by
     * '|', so that a row can be matched by its strings.
     */
    private static String texts(View v) {
        StringBuilder sb = new StringBuilder();
        if (v instanceof TextView && v.getVisibility() == View.VISIBLE) {
            sb.append(((TextView) v).getText()).append('|');
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            sb.append(texts(((ViewGroup) v).getChildAt(i)));
        }
        return sb.toString();
    }

    private static void idle(long millis) throws InterruptedException {
        // Runs main-looper work every 50 ms until the time is up, which lets background work post
        // its results in between; unlike a condition wait, it always takes the full time.
        for (long end = System.currentTimeMillis() + millis; System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
    }

    private List<BookMark> marks() {
        return DaoManageUtils.getBookMarkDaoManage().getAllBookMarksOfBook(pin, NOVEL, 0);
    }

    @Test
    public void readerShowsTheCatalogAndFirstChapter() throws Exception {
        BookPageViewActivity reader = read(readerIntentFromAddBook()).get();
        List<Chapter> chapters = reader.eBookInfo.getChapterList();
        // The gateway's catalog for the novel has four chapters: the one at index 1 is free and
        // the one at index 2 is unpaid.
        assertEquals("the catalog's chapters", 4, chapters.size());
        assertEquals("第二章 星图", chapters.get(1).getSpine().chapterName);
        assertTrue("free chapters are readable", chapters.get(1).getSpine().buy);
        assertFalse("a chapter that costs coins is not bought (billing: unpaid)", chapters.get(2).getSpine().buy);
        // Loading the unpaid chapter's blocks yields a page that offers the price instead of the
        // chapter's text.
        String paid = chapters.get(2).loadBlocks().toString();
        assertTrue("and the stand-in keeps its text back: its page offers the price " + paid,
                paid.contains("价格：12阅豆") && !paid.contains("站里的时钟"));
        String page = reader.pageAdapter.currentPage.getText();
        // The first page belongs to the first chapter, whose spine id is 3000901.
        assertEquals(String.valueOf(NOVEL * 100 + 1), reader.pageAdapter.currentPage.getChapter().getSpine().spineIdRef);
        assertTrue("the first chapter shows: " + page, page.contains("第一章 旧船") && page.contains("港口的灯一盏盏熄灭"));
    }

    @Test
    public void aChapterThatCouldNotBeFetchedComesWhenOpenedLater() throws Exception {
        // A one-element array lets the handler below read a flag that the test flips later; a
        // plain local used in a lambda couldn't be changed.
        boolean[] down = {false};
        // While down[0] is true, each content request fails with code 500; otherwise the handler
        // returns null, and the chapter is expected to be served.
        gateway.function("getBookContent", request -> down[0] ? Gateway.fail("500", "服务繁忙") : null);
        Intent intent = readerIntentFromAddBook();
        // The flag is turned on only after the add-book flow, so only the fetches the reader makes
        // while laying the book out fail.
        down[0] = true; // the chapters can't be fetched while the reader lays the book out
        BookPageViewActivity reader = read(intent).get();
        // Waiting for the page count lets the failed layout finish before content is served again.
        ReaderFixture.waitForPageCount(reader);
        down[0] = false;
        ReaderFixture.openMenu(reader);
        Screens.tap(reader, reader.findViewById(R.id.user_guide_layout)); // the first-use guide, tapped away
        // The progress tab's next-chapter button moves to chapter two, which must now be fetched
        // and shown.
        Screens.tap(reader, reader.findViewById(R.id.progressRadio));
        Screens.tap(reader, reader.findViewById(R.id.after_tv)); // the next chapter
        // currentPage may be null if nothing was laid out; in that case the assertion message
        // reports null instead of the test failing with an exception.
        String page = reader.pageAdapter.currentPage == null ? null : reader.pageAdapter.currentPage.getText();
        assertTrue("the second chapter shows: " + page, page != null && page.contains("第二章 星图") && page.contains("残缺的星图"));
    }

    @Test
    public void bookmarkIsUploadedAndComesBack() throws Exception {
        Intent intent = readerIntentFromAddBook();
        ActivityController<BookPageViewActivity> first = read(intent);
        BookPageViewActivity reader = first.get();
        // A tap in the middle opens the reading menu; its bookmark button marks the page.
        long t = SystemClock.uptimeMillis();
        float x = reader.getWindow().getDecorView().getWidth() / 2f;
        float y = reader.getWindow().getDecorView().getHeight() / 2f;
        // A down and an up at the centre, 50 ms apart, open the reading menu.
        reader.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        reader.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        idle(300);
        reader.findViewById(R.id.markBookImage).performClick();
        assertEquals(1, marks().size());
        // An isSync value of 0 marks a bookmark that hasn't been uploaded yet.
        assertEquals("made on this device", Integer.valueOf(0), marks().get(0).getIsSync());
        first.pause().stop().destroy();

        // Opened again, the reader uploads its progress and new bookmarks.
        read(intent).pause().stop().destroy();
        assertEquals("the stand-in took the bookmark", Integer.valueOf(1), marks().get(0).getIsSync());

        BookMark mark = marks().get(0);
        DaoManageUtils.getBookMarkDaoManage().deleteEbookMark(pin, mark);
        // After the row is deleted, the stored sync time is also set back to 0, so the next open
        // is expected to fetch the bookmark from the gateway again.
        DaoManageUtils.getBookMarkSyncDaoManage().insertOrUpdateBookMarkSyncTime(pin, NOVEL, 0, 0);
        assertEquals(0, marks().size());
        // read waits 1.5 s after the page appears, which gives the returned bookmark time to be
        // written before it is counted.
        read(intent);
        assertEquals("the bookmark comes back from the stand-in", 1, marks().size());
        assertEquals(mark.getChapterItemRef(), marks().get(0).getChapterItemRef());
        // The returned mark must point at the same chapter and paragraph as the one uploaded.
        assertEquals(mark.getParaIndex(), marks().get(0).getParaIndex());
    }
}
