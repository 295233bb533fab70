/*
 * Robolectric tests that drive the EPUB reader activity on a two-chapter book, which the test
 * itself writes as a zip into a temporary folder. Each case opens the reader by file path or by
 * stored document id. It polls the main looper until a page is laid out, then works the menu with
 * synthetic taps and checked radio buttons. Results are read back from the note database, the
 * speech engine's shadow, the shared speech settings or the page the reader shows. Controllers
 * from openByPath are torn down after each case, and the static speech flag is cleared before each
 * one.
 */
package com.weltetia.sdk.jdreader.jebreader.epub.activity;

import com.weltetia.sdk.jdreader.jebreader.epub.BookPageViewActivity;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.speech.tts.TextToSpeech;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.weltetia.sdk.jdreader.common.Document;
import com.weltetia.sdk.jdreader.common.EbookNote;
import com.weltetia.sdk.jdreader.common.base.db.dao_manager.CommonDaoManager;
import com.weltetia.sdk.jdreader.common.base.utils.StoragePath;
import com.weltetia.sdk.jdreader.jebreader.R;
import com.weltetia.sdk.jdreader.jebreader.epub.epub.paging.Page;
import com.weltetia.sdk.jdreader.jebreader.epub.notes.BookNoteListActivity;
import com.weltetia.sdk.jdreader.jebreader.epub.tts.TTSManager;
import com.weltetia.sdk.jdreader.jebreader.epub.tts.TTSParametersEvent;
import com.weltetia.sdk.jdreader.jebreader.epub.tts.TTSSharedPreferences;
import com.weltetia.sdk.jdreader.jebreader.util.DaoManageUtils;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The reader's jobs past opening a book: the note list of the book and a note chosen there, reading
 * aloud from the menu, text size from the menu, and the saved position on reopening.
 */
@RunWith(RobolectricTestRunner.class)
public class ReaderJobsTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Holds every controller built by openByPath so that closeReaders can tear it down;
     * documentReopensAtSavedPage builds its readers without this list.
     */
    private final List<ActivityController<BookPageViewActivity>> opened = new ArrayList<ActivityController<BookPageViewActivity>>();

    /** Readers are closed after each case, as the app closes one before opening the next. */
    @After
    public void closeReaders() {
        for (ActivityController<BookPageViewActivity> c : opened) {
            c.pause().stop().destroy();
        }
    }

    @Before
    public void speechOff() {
        // The reader keeps "reading aloud" in a static flag; each case starts with it off.
        EPubTtsActivity.isTTSReader = false;
    }

    /**
     * Writes a minimal EPUB 2 archive: a mimetype entry, a container pointing at
     * OEBPS/content.opf, and a package whose spine lists c1 then c2. The cases rely on these
     * idrefs and on chapter one's numbered paragraphs.
     */
    private static void writeEpub(File file) throws Exception {
        // Parent folders are created because documentReopensAtSavedPage writes into a per-document
        // folder that may not exist yet.
        file.getParentFile().mkdirs();
        ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(file));
        // The mimetype entry goes first, as the EPUB container format expects at the start of the
        // archive.
        put(zip, "mimetype", "application/epub+zip");
        put(zip, "META-INF/container.xml", "<?xml version=\"1.0\"?><container version=\"1.0\" "
                + "xmlns=\"urn:oasis:names:tc:opendocument:xmlns:container\"><rootfiles>"
                + "<rootfile full-path=\"OEBPS/content.opf\" media-type=\"application/oebps-package+xml\"/>"
                + "</rootfiles></container>");
        put(zip, "OEBPS/content.opf", "<?xml version=\"1.0\"?><package xmlns=\"http://www.idpf.org/2007/opf\" version=\"2.0\">"
                + "<metadata xmlns:dc=\"http://purl.org/dc/elements/1.1/\"><dc:title>书</dc:title></metadata>"
                + "<manifest><item id=\"c1\" href=\"c1.xhtml\" media-type=\"application/xhtml+xml\"/>"
                + "<item id=\"c2\" href=\"c2.xhtml\" media-type=\"application/xhtml+xml\"/></manifest>"
                + "<spine><itemref idref=\"c1\"/><itemref idref=\"c2\"/></spine></package>");
        StringBuilder body = new StringBuilder();
        // Sixty paragraphs, each tagged with its index (第0段 … 第59段). This makes chapter one span
        // several pages and lets a case find a given paragraph by its text.
        for (int i = 0; i < 60; i++) {
            body.append("<p>第").append(i).append("段：这是一段用来排版的正文文字，足够长，可以占满好几行。</p>");
        }
        put(zip, "OEBPS/c1.xhtml", "<html><head><title>第一章</title></head><body>" + body + "</body></html>");
        put(zip, "OEBPS/c2.xhtml", "<html><head><title>第二章</title></head><body><p>结尾。</p></body></html>");
        // Closing the stream writes the zip's central directory; without it the file is not a
        // readable archive.
        zip.close();
    }

    private static void put(ZipOutputStream zip, String name, String text) throws Exception {
        zip.putNextEntry(new ZipEntry(name));
        // Encoded as UTF-8 so that the Chinese title and text reach the parser unchanged.
        zip.write(text.getBytes("UTF-8"));
        zip.closeEntry();
    }

    private static void idle() {
        // Runs every task queued on the main looper at this moment, which is how posted work
        // reaches the activity under Robolectric.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void waitFor(BookPageViewActivity activity) throws InterruptedException {
        // Up to 200 polls of 50 ms, about ten seconds. Each poll sleeps so background loading can
        // progress, then idles so anything it posted runs. The loop stops once the adapter and its
        // current page both exist.
        for (int i = 0; i < 200 && (activity.pageAdapter == null || activity.pageAdapter.currentPage == null); i++) {
            Thread.sleep(50);
            idle();
        }
        assertNotNull("the reader shows a page", activity.pageAdapter.currentPage);
    }

    private ActivityController<BookPageViewActivity> openByPath() throws Exception {
        // TemporaryFolder.newFile throws if the name already exists, so openByPath can be called
        // only once per case.
        File epub = folder.newFile("book.epub");
        writeEpub(epub);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BookPageViewActivity.class);
        // The book is passed by absolute path, so no shelf or document record is needed.
        intent.putExtra(BookPageViewActivity.BOOK_PATH_KEY, epub.getAbsolutePath());
        // setup() takes the activity through create, start and resume and makes it visible.
        ActivityController<BookPageViewActivity> c = Robolectric.buildActivity(BookPageViewActivity.class, intent).setup();
        // Recorded before waiting, so the reader is still torn down if waitFor's assertion fails.
        opened.add(c);
        waitFor(c.get());
        return c;
    }

    /** A tap in the middle of the page opens the reading menu. */
    private static void openMenu(BookPageViewActivity activity) {
        long t = SystemClock.uptimeMillis();
        float x = activity.getWindow().getDecorView().getWidth() / 2f;
        float y = activity.getWindow().getDecorView().getHeight() / 2f;
        // Down and up share the down time t and land on the same point, with the up 50 ms later.
        // The pair reads as a short tap, not a swipe or long press.
        activity.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        activity.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        // Lets the menu's posted show and layout work run before the caller looks for its views.
        idle();
    }

    /**
     * Depth-first walk in child order. Any TextView, including subclasses such as buttons,
     * contributes its text and is not descended into. Other non-group views are skipped.
     */
    private static void texts(View v, List<String> out) {
        if (v instanceof TextView) {
            out.add(((TextView) v).getText().toString());
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                texts(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }

    @Test
    public void noteListShowsBookNoteAndOpensItsPage() throws Exception {
        BookPageViewActivity reader = openByPath().get();
        // The note is stored under the same user id the reader holds, or under an empty id when
        // the reader holds none.
        String pin = reader.userId == null ? "" : reader.userId;
        EbookNote note = new EbookNote();
        note.setUserId(pin);
        note.setEbookId(0L);
        note.setDocumentId(0L);
        note.setChapterName("第一章");
        // Anchors the note in chapter c1 at paragraph 40, so the final check can find 第40段 on the
        // page the reader jumps to.
        note.setChapterItemref("c1");
        note.setStartParaIdx(40);
        note.setStartOffsetInPara(0);
        note.setEndParaIdx(40);
        note.setEndOffsetInPara(5);
        note.setQuote("第40段：这是一段");
        note.setContent("我的想法");
        note.setUpdateTime(System.currentTimeMillis());
        note.setDeleted(0);
        // Stored before the list opens, because the list reads notes from the database when it is
        // built.
        CommonDaoManager.getEbookNoteDaoManager().insertOrUpdateEbookNote(note);

        openMenu(reader);
        ((RadioButton) reader.findViewById(R.id.noteListRadio)).setChecked(true);
        // Checking the note-list radio button is what makes the reader start the list for a
        // result. The idle lets that start be recorded.
        idle();
        // The captured intent serves twice: it builds the list here, and later it routes the
        // list's result back to the same request.
        Intent open = shadowOf(reader).getNextStartedActivityForResult().intent;
        assertEquals(BookNoteListActivity.class.getName(), open.getComponent().getClassName());

        // Robolectric records started activities but does not launch them, so the list is built by
        // hand from the captured intent.
        BookNoteListActivity list = Robolectric.buildActivity(BookNoteListActivity.class, open).setup().get();
        idle();
        List<String> shown = new ArrayList<String>();
        texts(list.findViewById(R.id.booknotesList), shown);
        // Both the quote and the user's comment must appear among the list's texts.
        assertTrue("the note list shows the note: " + shown, shown.contains("第40段：这是一段") && shown.contains("我的想法"));

        ListView rows = findListView(list.findViewById(R.id.booknotesList));
        // Clicking row 0 must finish the list with a result that names the note's place.
        rows.performItemClick(rows.getChildAt(0), 0, 0);
        assertTrue(list.isFinishing());
        // Robolectric does not deliver activity results by itself. This call feeds the list's
        // result intent to the reader as the answer to the original request.
        shadowOf(reader).receiveResult(open, Activity.RESULT_OK, shadowOf(list).getResultIntent());
        idle();
        Page page = reader.pageAdapter.currentPage;
        // spineIdRef is the itemref idref from content.opf, so "c1" means chapter one.
        assertEquals("c1", page.getChapter().getSpine().spineIdRef);
        assertTrue("the reader shows the note's page: " + page.getText(), page.getText().contains("第40段"));
    }

    /**
     * Depth-first search that returns the view itself if it is a ListView, otherwise the first
     * ListView among its descendants, or null when there is none.
     */
    private static ListView findListView(View v) {
        if (v instanceof ListView) {
            return (ListView) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                ListView l = findListView(((ViewGroup) v).getChildAt(i));
                if (l != null) {
                    return l;
                }
            }
        }
        return null;
    }

    @Test
    public void listenFromMenuSpeaksPageAndSpeedTimerCloseReachTheReader() throws Exception {
        BookPageViewActivity reader = openByPath().get();
        openMenu(reader);
        // No idling from here on: the speech stand-in reports each sentence done on the main
        // looper, which would read the whole book at once.
        reader.findViewById(R.id.speechBookImg).performClick();
        // The engine is a private field of the shared TTSManager, so it is read by reflection.
        java.lang.reflect.Field engine = TTSManager.class.getDeclaredField("textToSpeech");
        engine.setAccessible(true);
        // Runs single main-looper tasks, at most 20, only until the engine exists; a full idle
        // would let the engine's completion callbacks read on through the book.
        for (int i = 0; i < 20 && engine.get(TTSManager.getInstance()) == null; i++) {
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        ShadowTextToSpeech tts = shadowOf((TextToSpeech) engine.get(TTSManager.getInstance()));
        // If nothing has been spoken yet, the engine's init callback never arrived. Calling onInit
        // with SUCCESS by hand starts the speaking.
        if (tts.getLastSpokenText() == null) {
            tts.getOnInitListener().onInit(TextToSpeech.SUCCESS);
        }
        assertNotNull("the page is read aloud", tts.getLastSpokenText());
        // Speaking starts on the first page, whose first paragraph is 第0段.
        assertTrue(tts.getLastSpokenText(), tts.getLastSpokenText().startsWith("第0段"));
        assertTrue(reader.getTTSSpeaking());

        // The speak panel posts its settings on the event bus; the reader applies them.
        TTSParametersEvent speed = new TTSParametersEvent(reader);
        speed.setSpeechSpeed(8);
        speed.setAction(TTSParametersEvent.SpeechParametersType.SPEED);
        // The assertion right after the post relies on the reader handling the event before post
        // returns.
        EventBus.getDefault().post(speed);
        assertEquals(8, TTSSharedPreferences.getTTSSpeed(reader));

        TTSParametersEvent timer = new TTSParametersEvent(reader);
        // 15 × 60 × 1000 = 900000 ms. The total and the remaining time are equal, so the timer
        // starts full.
        timer.setSpeechTimingTime(15 * 60 * 1000L);
        timer.setSpeechTimingRemainTime(15 * 60 * 1000L);
        timer.setAction(TTSParametersEvent.SpeechParametersType.TIMING);
        EventBus.getDefault().post(timer);
        assertTrue("the sleep timer runs", reader.mTTSCountDownTimer.getIsCounting());

        TTSParametersEvent close = new TTSParametersEvent(reader);
        close.setAction(TTSParametersEvent.SpeechParametersType.CLOSE);
        EventBus.getDefault().post(close);
        assertFalse("closing stops reading aloud", reader.getTTSSpeaking());
        // The shadow's stopped flag shows that closing reached the engine itself, not only the
        // reader's own state.
        assertTrue(tts.isStopped());
        assertFalse("closing cancels the timer", reader.mTTSCountDownTimer.getIsCounting());
    }

    /**
     * Polls up to 200 × 50 ms for the page-count task to finish, then counts the pages of the
     * first chapter. The count is read even if the loop runs out.
     */
    private static int firstChapterPages(BookPageViewActivity reader) throws InterruptedException {
        for (int i = 0; i < 200 && (reader.pageCountTask == null
                || reader.pageCountTask.getStatus() != android.os.AsyncTask.Status.FINISHED); i++) {
            Thread.sleep(50);
            idle();
        }
        return reader.eBookInfo.getChapterList().get(0).getPageList().size();
    }

    @Test
    public void largerTextFromMenuLaysChapterOutOnMorePages() throws Exception {
        BookPageViewActivity reader = openByPath().get();
        // Taken before the menu opens, so the baseline is the layout at the starting text size.
        int before = firstChapterPages(reader);
        openMenu(reader);
        ((RadioButton) reader.findViewById(R.id.typefaceRadio)).setChecked(true);
        idle();
        // The click on fontSizeImage2 must enlarge the text. The test then expects a fresh page
        // count for chapter one that exceeds the first.
        reader.findViewById(R.id.fontSizeImage2).performClick();
        idle();
        int after = firstChapterPages(reader);
        assertTrue("bigger text needs more pages: " + before + " -> " + after, after > before);
        // Staying enabled after one step means at least one further size step remains.
        assertTrue("the size buttons take the next step", reader.findViewById(R.id.fontSizeImage2).isEnabled());
        // Re-layout must keep the reader in chapter c1 and not reset it to another chapter.
        assertEquals("the reader stays in the chapter it was in", "c1",
                reader.pageAdapter.currentPage.getChapter().getSpine().spineIdRef);
    }

    @Test
    public void documentReopensAtSavedPage() throws Exception {
        Document doc = new Document();
        doc.setBookName("书");
        // The insert returns the document's id. The reader gets only this id and must find the
        // book in the per-document folder written next.
        long id = DaoManageUtils.getDocumentDaoManage().insertOrUpdateEBook(doc);
        writeEpub(new File(StoragePath.getDocumentDir(RuntimeEnvironment.getApplication()), id + File.separator + "content"));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BookPageViewActivity.class);
        intent.putExtra(BookPageViewActivity.DOC_ID_KEY, id);

        ActivityController<BookPageViewActivity> first = Robolectric.buildActivity(BookPageViewActivity.class, intent).setup();
        waitFor(first.get());
        // Two page turns move the position past the opening page, so a reopen that ignored the
        // saved place would fail the checks below.
        first.get().pageAdapter.goToNext(false);
        first.get().pageAdapter.goToNext(false);
        idle();
        Page read = first.get().pageAdapter.currentPage;
        // The first reader is fully torn down before the second is built from the same intent, so
        // the position is saved and then read back.
        first.pause().stop().destroy();

        ActivityController<BookPageViewActivity> again = Robolectric.buildActivity(BookPageViewActivity.class, intent).setup();
        waitFor(again.get());
        Page shown = again.get().pageAdapter.currentPage;
        // Compared by chapter, paragraph and offset, because the reopened reader lays out new Page
        // objects.
        assertEquals(read.getChapter().getSpine().spineIdRef, shown.getChapter().getSpine().spineIdRef);
        assertEquals(read.getParaIndex(), shown.getParaIndex());
        assertEquals(read.getOffsetInPara(), shown.getOffsetInPara());
    }
}
