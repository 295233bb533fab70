/*
 * Robolectric tests that carry a signed-in reader's data across a device change. Each test acts in
 * the reader, then leaves the book so its upload is made. clearDevice then deletes the local book,
 * note, bookmark and progress rows, the same book is put back, and the test waits for the data to
 * return from LocalGateway. One test checks an imported book's note by its content and quoted
 * text; the other moves a store book to chapter c2 with the progress seek bar and expects it to
 * reopen there. Waits use Screens.idleUntil with a condition rather than fixed sleeps, and each
 * test signs in a new user, who is signed out in close.
 */
package com.weltetia.sdk.jdreader.jebreader.epub.activity;

import android.app.AlertDialog;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.SeekBar;

import com.weltetia.app.reader.LocalGateway;
import com.weltetia.app.reader.Screens;
import com.weltetia.app.reader.application.JDEBookApplication;
import com.weltetia.app.reader.application.JDReadApplicationLike;
import com.weltetia.app.reader.bookshelf.localdocument.EpubImporter;
import com.weltetia.sdk.jdreader.common.DaoSession;
import com.weltetia.sdk.jdreader.common.EbookNote;
import com.weltetia.sdk.jdreader.common.base.db.BaseDao;
import com.weltetia.sdk.jdreader.common.base.db.dao_manager.CommonDaoManager;
import com.weltetia.sdk.jdreader.jebreader.R;
import com.weltetia.sdk.jdreader.jebreader.epub.BookPageViewActivity;
import com.weltetia.sdk.jdreader.jebreader.epub.epub.paging.ElementText;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;

import gateway.Gateway;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static com.weltetia.sdk.jdreader.jebreader.epub.activity.ReaderFixture.idle;
import static com.weltetia.sdk.jdreader.jebreader.epub.activity.ReaderFixture.openMenu;

/**
 * What a signed-in reader left on one device comes back, through the gateway stand-in, on a device whose
 * local rows are cleared: an imported book's notes, and the place a store book was left.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = JDEBookApplication.class, qualifiers = "w360dp-h1200dp")
public class SyncNewDeviceTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private ReaderFixture fixture;
    /**
     * Started for each test and handed back to LocalGateway.stop in close.
     */
    private Gateway gateway;

    @Before
    public void setUp() throws Exception {
        EPubTtsActivity.isTTSReader = false;
        fixture = new ReaderFixture();
        // The stand-in answers in place of the fixture's own server.
        gateway = LocalGateway.start();
        // The nanoTime suffix gives a user name that differs on each run.
        LocalGateway.signIn("reader" + System.nanoTime());
    }

    @After
    public void close() {
        fixture.close();
        // Signs out before the gateway is stopped.
        LocalGateway.signOut();
        LocalGateway.stop(gateway);
    }

    /** The reader's menu, its back button, and the upload on leaving answered. */
    private static void leave(ActivityController<BookPageViewActivity> controller, Screens.Condition answered) throws Exception {
        // Order matters. The activity is finished through the menu's back button and taken through
        // pause, stop and destroy. Only then is the loop idled until the caller's condition shows
        // that the upload was answered.
        openMenu(controller.get());
        controller.get().findViewById(R.id.navBackImg).performClick();
        controller.pause().stop().destroy();
        Screens.idleUntil("the upload answered", answered);
    }

    /** A new device: the local rows of books, notes, marks, progress and sync times are gone. */
    private static void clearDevice() {
        // Only database rows are deleted. The book files in the temporary folder stay, so the
        // tests can import or add the same book again.
        DaoSession session = BaseDao.getDaoSession(RuntimeEnvironment.getApplication());
        session.getBookShelfDao().deleteAll();
        session.getDocumentDao().deleteAll();
        session.getDocBindDao().deleteAll();
        session.getEbookNoteDao().deleteAll();
        session.getEbookNoteRelateUserDao().deleteAll();
        session.getBookMarkDao().deleteAll();
        session.getBookMarkSyncDao().deleteAll();
        session.getProgressDao().deleteAll();
    }

    @Test
    public void anImportedBooksNotesComeBackOnAClearedDevice() throws Exception {
        ReaderFixture.importBook(folder.getRoot(), "甲书");
        ActivityController<BookPageViewActivity> controller = fixture.openFromShelf("甲书");
        ElementText paragraph = (ElementText) controller.get().pageAdapter.currentPage.getLineList().get(2).getElementList().get(0);
        ReaderFixture.touch(controller.get(), paragraph, true);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(dialog).getView()).setText("同感");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        DaoSession session = BaseDao.getDaoSession(RuntimeEnvironment.getApplication());
        // Waits until the first note row holds a server note id that is neither null nor -1,
        // before the rows are cleared.
        leave(controller, () -> session.getEbookNoteDao().loadAll().get(0).getServerNoteId() != null
                && session.getEbookNoteDao().loadAll().get(0).getServerNoteId() != -1);

        clearDevice();
        // the same file, brought to the new device
        EpubImporter.importBook("甲书.epub", new File(folder.getRoot(), "甲书.epub"), RuntimeEnvironment.getApplication());
        // Opens the re-imported book. Since its note rows were deleted, its notes can only come
        // from the gateway.
        BookPageViewActivity reader = fixture.openFromShelf("甲书").get();
        // Polled rather than asserted at once, because the notes arrive after the page opens.
        Screens.idleUntil("the note comes back", () -> !reader.eBookInfo.getChapterList().get(0).getNoteList().isEmpty());
        EbookNote note = reader.eBookInfo.getChapterList().get(0).getNoteList().get(0);
        assertEquals("同感", note.getContent());
        // The quote must be the full text of the paragraph the note was made on.
        assertEquals(paragraph.getFullText(), note.getQuote());
    }

    /** The version of the store book's progress and bookmarks the gateway last answered. */
    private static long lastSync() {
        // Keyed by the signed-in user's pin, store book 30002, and 0. The first wait below relies
        // on this staying at or below 0 until a sync is answered.
        return CommonDaoManager.getBookMarkSyncDaoManager().getBookMarkSyncLastTime(
                JDReadApplicationLike.getInstance().getLoginUserPin(), 30002L, 0L);
    }

    @Test
    public void aStoreBookOpensWhereItWasLeftOnANewDevice() throws Exception {
        ReaderFixture.addDownloadedBook(folder.getRoot(), 30002L, "平凡的世界");
        ActivityController<BookPageViewActivity> controller = fixture.openFromShelf("平凡的世界");
        ReaderFixture.waitForPageCount(controller.get());
        Screens.idleUntil("the opening sync answered", () -> lastSync() > 0);
        // Kept so the leaving upload can be told apart: it must raise the value above this one.
        long opened = lastSync();
        openMenu(controller.get());
        ((RadioButton) controller.get().findViewById(R.id.progressRadio)).setChecked(true);
        // The progress radio is checked first. setProgress alone does not call
        // onStopTrackingTouch, so the listener is called by hand after the bar is moved to its
        // maximum.
        SeekBar seek = (SeekBar) controller.get().findViewById(R.id.readSeek);
        seek.setProgress(seek.getMax());
        shadowOf(seek).getOnSeekBarChangeListener().onStopTrackingTouch(seek);
        idle();
        // The end of the bar lands in chapter c2.
        assertEquals("c2", controller.get().pageAdapter.currentPage.getChapter().getSpine().spineIdRef);
        leave(controller, () -> lastSync() > opened);

        clearDevice();
        // The same download is added again, because clearDevice removed its shelf rows.
        ReaderFixture.addDownloadedBook(folder.getRoot(), 30002L, "平凡的世界");
        BookPageViewActivity reader = fixture.openFromShelf("平凡的世界").get();
        // Waited for rather than asserted, because the place comes back from the gateway after
        // opening.
        Screens.idleUntil("the book goes where it was left",
                () -> "c2".equals(reader.pageAdapter.currentPage.getChapter().getSpine().spineIdRef));
    }
}
