/*
 * Robolectric tests of the reader's menu functions on a book imported into the shelf and opened
 * from it, on a tall 360×1200 dp screen. Each case opens a fresh reader through ReaderFixture,
 * which also supplies the tap, touch, idle, page-count wait and started-activity helpers. The
 * cases check results in the bookmark database, the progress seek bar, alert dialogs, started
 * intents, the latest wake lock, the requested orientation and the page the adapter shows.
 */
package com.weltetia.sdk.jdreader.jebreader.epub.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.PowerManager;
import android.provider.Settings;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.SeekBar;

import com.weltetia.app.reader.application.JDEBookApplication;
import com.weltetia.sdk.jdreader.common.EbookNote;
import com.weltetia.sdk.jdreader.jebreader.R;
import com.weltetia.sdk.jdreader.jebreader.epub.BookPageViewActivity;
import com.weltetia.sdk.jdreader.jebreader.epub.dialog.ReadNoticeDialog;
import com.weltetia.sdk.jdreader.jebreader.epub.epub.BookImagesEnlargeActivity;
import com.weltetia.sdk.jdreader.jebreader.epub.epub.paging.Element;
import com.weltetia.sdk.jdreader.jebreader.epub.epub.paging.ElementImage;
import com.weltetia.sdk.jdreader.jebreader.epub.epub.paging.ElementText;
import com.weltetia.sdk.jdreader.jebreader.epub.epub.paging.Page;
import com.weltetia.sdk.jdreader.jebreader.epub.epub.paging.PageLine;
import com.weltetia.sdk.jdreader.jebreader.epub.notes.BookNoteListActivity;
import com.weltetia.sdk.jdreader.jebreader.epub.setting.ReadNoticeTimeActivity;
import com.weltetia.sdk.jdreader.jebreader.epub.setting.ScreenCloseTimeActivity;
import com.weltetia.sdk.jdreader.jebreader.util.DaoManageUtils;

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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPowerManager;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.weltetia.sdk.jdreader.jebreader.epub.activity.ReaderFixture.idle;
import static com.weltetia.sdk.jdreader.jebreader.epub.activity.ReaderFixture.openMenu;
import static com.weltetia.sdk.jdreader.jebreader.epub.activity.ReaderFixture.touch;

/**
 * The reader's jobs on a book of the user's own, opened from the shelf: bookmarks, the progress
 * bar, notes by a long press, Back with a menu panel open, search, the advanced settings and the
 * screen orientation and automatic page turning, and the enlarged images.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = JDEBookApplication.class, qualifiers = "w360dp-h1200dp")
public class ReaderMenuTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private ReaderFixture fixture;
    private ActivityController<BookPageViewActivity> controller;
    private BookPageViewActivity reader;

    @Before
    public void openBook() throws Exception {
        EPubTtsActivity.isTTSReader = false;
        fixture = new ReaderFixture();
        ReaderFixture.importBook(folder.getRoot(), "甲书");
        controller = fixture.openFromShelf("甲书");
        reader = controller.get();
    }

    @After
    public void close() {
        fixture.close();
    }

    private int marks() {
        // Counts the bookmarks in chapter c1 under the reader's user id (empty when it has none),
        // ebook id 0 and the book's own document id.
        return DaoManageUtils.getBookMarkDaoManage().getAllBookMarksOfChapterItemref(reader.userId == null ? "" : reader.userId,
                0, reader.eBookInfo.getOwnDocumentId(), "c1").size();
    }

    @Test
    public void bookmarkIsAddedAndRemoved() {
        openMenu(reader);
        reader.findViewById(R.id.markBookImage).performClick();
        assertEquals(1, marks());
        // The menu is opened again before the second tap on the same button, which must remove the
        // bookmark the first tap added.
        openMenu(reader);
        reader.findViewById(R.id.markBookImage).performClick();
        assertEquals("the second tap removes the bookmark", 0, marks());
    }

    @Test
    public void progressBarMovesThePageAndBackReturns() throws Exception {
        // The page count must be done before the progress bar knows how many pages there are.
        ReaderFixture.waitForPageCount(reader);
        Page first = reader.pageAdapter.currentPage;
        openMenu(reader);
        ((RadioButton) reader.findViewById(R.id.progressRadio)).setChecked(true);
        SeekBar seek = (SeekBar) reader.findViewById(R.id.readSeek);
        // At least two steps are needed so that progress 2 lies on the bar.
        assertTrue("the bar knows the pages: " + seek.getMax(), seek.isEnabled() && seek.getMax() >= 2);
        seek.setProgress(2);
        // setProgress alone does not move the page. The jump happens in onStopTrackingTouch,
        // called here through the listener the shadow holds, as when a finger lifts.
        shadowOf(seek).getOnSeekBarChangeListener().onStopTrackingTouch(seek);
        idle();
        Page moved = reader.pageAdapter.currentPage;
        // Progress 2 must put the reader on page offset 2 of its chapter.
        assertEquals(2, moved.getChapter().getPageOffset(moved));

        reader.findViewById(R.id.progress_back_forward_image).performClick();
        idle();
        assertEquals("back returns to the page left", first.getParaIndex(), reader.pageAdapter.currentPage.getParaIndex());
        // The back button returns to the page left, by paragraph index, and resets the bar to 0.
        assertEquals(0, seek.getProgress());
    }

    /** A book of more than a hundred pages reopened past its hundredth: the bar stands at its page. */
    @Test
    public void theBarOfALongBookStandsAtThePageItOpensAt() throws Exception {
        // Imports a second, long book whose page count exceeds 105, so position 105 lies on the
        // bar.
        ReaderFixture.importBook(folder.getRoot(), "长书", 3000);
        fixture.backToShelf();
        ActivityController<BookPageViewActivity> first = fixture.openFromShelf("长书");
        ReaderFixture.waitForPageCount(first.get());
        openMenu(first.get());
        ((RadioButton) first.get().findViewById(R.id.progressRadio)).setChecked(true);
        SeekBar seek = (SeekBar) first.get().findViewById(R.id.readSeek);
        assertTrue("pages: " + seek.getMax(), seek.getMax() > 105);
        seek.setProgress(105);
        shadowOf(seek).getOnSeekBarChangeListener().onStopTrackingTouch(seek);
        idle();
        first.get().findViewById(R.id.navBackImg).performClick();
        // Leaving by the nav back button and destroying the reader stores the position before the
        // book is reopened.
        first.pause().stop().destroy();

        BookPageViewActivity again = fixture.openFromShelf("长书").get();
        ReaderFixture.waitForPageCount(again);
        openMenu(again);
        Page page = again.pageAdapter.currentPage;
        // Both the page shown and the bar must stand at 105.
        assertEquals(105, page.getChapter().getPageOffset(page));
        assertEquals(105, ((SeekBar) again.findViewById(R.id.readSeek)).getProgress());
    }

    @Test
    public void longPressMakesANoteShownOnThePageAndInTheList() {
        // Takes the first element of the page's third line and casts it to a text element.
        ElementText paragraph = (ElementText) reader.pageAdapter.currentPage.getLineList().get(2).getElementList().get(0);
        // The flag is true here and false for the image tap further down.
        touch(reader, paragraph, true);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The note dialog shows the touched paragraph's full text as its message.
        assertEquals(paragraph.getFullText(), shadowOf(dialog).getMessage().toString());
        ((EditText) shadowOf(dialog).getView()).setText("我的想法");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();

        // The saved note must appear in the current chapter's note list at the paragraph's index
        // and under chapter c1.
        List<EbookNote> notes = reader.pageAdapter.currentPage.getChapter().getNoteList();
        assertEquals("the page underlines the note", 1, notes.size());
        assertEquals(Integer.valueOf(paragraph.getParaIndex()), notes.get(0).getStartParaIdx());
        assertEquals("c1", notes.get(0).getChapterItemref());

        openMenu(reader);
        ((RadioButton) reader.findViewById(R.id.noteListRadio)).setChecked(true);
        idle();
        // ReaderFixture.next returns the intent the reader started, and start builds the list from
        // it.
        BookNoteListActivity list = fixture.start(BookNoteListActivity.class, ReaderFixture.next(reader, BookNoteListActivity.class));
        List<String> shown = new ArrayList<String>();
        ReaderFixture.texts(list.findViewById(R.id.booknotesList), shown);
        assertTrue("the note list shows it: " + shown, shown.contains(paragraph.getFullText()) && shown.contains("我的想法"));
    }

    @Test
    public void backClosesAnOpenPanelBeforeTheBook() {
        openMenu(reader);
        ((RadioButton) reader.findViewById(R.id.progressRadio)).setChecked(true);
        reader.onBackPressed();
        // With a panel open, the first Back closes only the panel. The reader must not be
        // finishing until the second Back.
        assertFalse("the panel closes first", reader.findViewById(R.id.readProgressView).isShown());
        assertFalse(reader.isFinishing());
        reader.onBackPressed();
        assertTrue("then the book closes", reader.isFinishing());
    }

    @Test
    public void searchFindsAWordAndOpensItsPage() throws Exception {
        openMenu(reader);
        reader.findViewById(R.id.moreInfoImage).performClick();
        reader.findViewById(R.id.searchTv).performClick();
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(ask).getView()).setText("第45段");
        ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AlertDialog results = ask;
        // The search runs off the main thread. This polls up to 100 × 50 ms, about five seconds,
        // until a newer dialog replaces the query dialog.
        for (int i = 0; i < 100 && results == ask; i++) {
            Thread.sleep(50);
            idle();
            results = ShadowAlertDialog.getLatestAlertDialog();
        }
        // Exactly one result item is expected for the query.
        assertEquals(1, shadowOf(results).getItems().length);
        shadowOf(results).clickOnItem(0);
        assertTrue(reader.pageAdapter.currentPage.getText(), reader.pageAdapter.currentPage.getText().contains("第45段"));
    }

    /** Chooses an advanced setting screen from the typeface panel and builds it. */
    private <T extends Activity> T advancedSetting(int which, Class<T> screen) {
        openMenu(reader);
        ((RadioButton) reader.findViewById(R.id.typefaceRadio)).setChecked(true);
        reader.findViewById(R.id.readHightSetTv).performClick();
        // which is the position in the advanced-settings list: 2 opens the screen-off setting, 1
        // the rest-notice setting.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(which);
        // The setting screen is built from the intent the reader started, since Robolectric does
        // not launch it.
        return fixture.start(screen, ReaderFixture.next(reader, screen));
    }

    @Test
    public void advancedSettingsReachTheReader() {
        // The system screen-off timeout is set to 60000 ms, so the case starts from a known value.
        Settings.System.putInt(RuntimeEnvironment.getApplication().getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT, 60000);
        Activity screenOff = advancedSetting(2, ScreenCloseTimeActivity.class);
        ((LinearLayout) screenOff.findViewById(R.id.setting_pageAnimation)).getChildAt(4).performClick(); // 常亮
        screenOff.finish();
        // Pausing and resuming the reader makes it apply the setting; the wake lock is then read
        // as the latest one created.
        controller.pause().resume();
        PowerManager.WakeLock lock = ShadowPowerManager.getLatestWakeLock();
        assertTrue("\"常亮\" keeps the screen on while reading", lock != null && lock.isHeld());

        Activity notice = advancedSetting(1, ReadNoticeTimeActivity.class);
        ((LinearLayout) notice.findViewById(R.id.setting_pageAnimation)).getChildAt(0).performClick(); // 45分钟
        notice.finish();
        controller.pause().resume();
        // Advances the main looper's clock by 45 minutes so that the reminder's delayed work can
        // run.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMinutes(45));
        assertTrue("a rest reminder after 45 minutes", ShadowDialog.getLatestDialog() instanceof ReadNoticeDialog
                && ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void orientationTurnsTheScreenAndAutoTurnTurnsPages() {
        openMenu(reader);
        ((RadioButton) reader.findViewById(R.id.typefaceRadio)).setChecked(true);
        reader.findViewById(R.id.screenOriImage).performClick();
        // The orientation button must request landscape.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, reader.getRequestedOrientation());

        Page first = reader.pageAdapter.currentPage;
        reader.findViewById(R.id.autoScrollPageImage).performClick();
        // The page must change, by reference, within 21 seconds of looper time.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(21));
        assertTrue("the page turns by itself", reader.pageAdapter.currentPage != first);
    }

    @Test
    public void aTapOnAnImageEnlargesItAndItsJumpReturnsToItsPage() throws Exception {
        openMenu(reader);
        ((RadioButton) reader.findViewById(R.id.progressRadio)).setChecked(true);
        // after_tv moves on to the second chapter, and Back then closes the progress panel so the
        // page can be touched.
        reader.findViewById(R.id.after_tv).performClick();
        reader.onBackPressed();
        Element image = null;
        // Keeps the last line on the page that begins with an image.
        for (PageLine line : reader.pageAdapter.currentPage.getLineList()) {
            if (line.getElementList().get(0) instanceof ElementImage) {
                image = line.getElementList().get(0);
            }
        }
        assertNotNull("the second chapter shows its image", image);
        touch(reader, image, false);
        Intent open = ReaderFixture.next(reader, BookImagesEnlargeActivity.class);
        BookImagesEnlargeActivity images = fixture.start(BookImagesEnlargeActivity.class, open);
        images.findViewById(R.id.toPicPosition).performClick();
        // The reader is moved back to chapter one's first page, so the result's jump can be seen.
        reader.pageAdapter.setCurrentPage(reader.eBookInfo.getChapterList().get(0).getFirstPage());
        // Feeds the image screen's result to the reader as the answer to the request that opened
        // it.
        shadowOf(reader).receiveResult(open, Activity.RESULT_OK, shadowOf(images).getResultIntent());
        assertEquals("the jump shows the image's page", "c2", reader.pageAdapter.currentPage.getChapter().getSpine().spineIdRef);
    }
}
