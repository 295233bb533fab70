/*
 * Robolectric tests of what the reader exchanges with its server for a signed-in user, driven
 * through ReaderFixture. Each test opens a downloaded store book (id 30210) or an imported own
 * book and acts in the reader. It then asserts on the requests that fixture.waitFor returns for a
 * given text, or on rows left in the local database. setUp registers success replies for the
 * bookmark sync, note pull, note push and reading-data calls, so each test only replaces the reply
 * it needs changed. makeNote is the shared way to put a note on the current page's third line, and
 * requests.clear separates what opening sends from what later steps send.
 */
package com.weltetia.sdk.jdreader.jebreader.epub.activity;

import android.app.AlertDialog;
import android.widget.EditText;

import com.weltetia.app.reader.application.JDEBookApplication;
import com.weltetia.sdk.jdreader.common.DocBind;
import com.weltetia.sdk.jdreader.common.Document;
import com.weltetia.sdk.jdreader.common.Progress;
import com.weltetia.sdk.jdreader.common.base.db.dao_manager.CommonDaoManager;
import com.weltetia.sdk.jdreader.jebreader.R;
import com.weltetia.sdk.jdreader.jebreader.epub.BookPageViewActivity;
import com.weltetia.sdk.jdreader.jebreader.epub.epub.paging.ElementText;
import com.weltetia.sdk.jdreader.jebreader.util.DaoManageUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.weltetia.sdk.jdreader.jebreader.epub.activity.ReaderFixture.PIN;
import static com.weltetia.sdk.jdreader.jebreader.epub.activity.ReaderFixture.idle;
import static com.weltetia.sdk.jdreader.jebreader.epub.activity.ReaderFixture.openMenu;

/**
 * What the reader sends for a signed-in user: on leaving a book its progress, bookmarks, notes and
 * reading time; a shared note; an own book's server id, asked once; and what the server answers
 * back (a bookmark deleted elsewhere). Also a progress given by a paragraph of the whole book.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = JDEBookApplication.class, qualifiers = "w360dp-h1200dp")
public class ReaderSyncTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private ReaderFixture fixture;

    @Before
    public void setUp() throws Exception {
        EPubTtsActivity.isTTSReader = false;
        fixture = new ReaderFixture();
        ReaderFixture.signIn(PIN);
        // The note push reply gives server id 9001, which the shared-note test expects back as
        // share[source_id]. The bookmark reply is version 1 with an empty list, unlike the reply
        // the deleted-bookmark test puts in its place.
        fixture.answers.put("functionId=sendMzBookmark", "{\"code\":\"0\",\"bookList\":[{\"version\":1,\"list\":[]}]}");
        fixture.answers.put("/notes/pull.json", "{\"total\":0,\"notes\":[]}");
        fixture.answers.put("/notes/push.json", "[{\"success\":true,\"id\":9001}]");
        fixture.answers.put("functionId=addReadingData", "{\"code\":\"0\"}");
    }

    @After
    public void close() {
        fixture.close();
    }

    /** A long press on the third line of the page, the comment typed and the dialog's given button. */
    private static ElementText makeNote(BookPageViewActivity reader, int button) {
        // Takes the first element of the page's third line and casts it to ElementText. The page
        // must therefore have at least three lines and that element must be text, or this throws.
        ElementText paragraph = (ElementText) reader.pageAdapter.currentPage.getLineList().get(2).getElementList().get(0);
        ReaderFixture.touch(reader, paragraph, true);
        // This is the dialog the long press opened; its custom view must be an EditText for the
        // cast below to succeed.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(dialog).getView()).setText("同感");
        dialog.getButton(button).performClick();
        // Lets posted work finish before the caller asserts. The returned paragraph lets callers
        // match a request against its full text.
        idle();
        return paragraph;
    }

    @Test
    public void leavingTheBookSendsProgressBookmarksNotesAndReadingTime() throws Exception {
        ReaderFixture.addDownloadedBook(folder.getRoot(), 30210L, "乙书");
        ActivityController<BookPageViewActivity> controller = fixture.openFromShelf("乙书");
        BookPageViewActivity reader = controller.get();
        // Opening already sends progress (a request holding "force":2) and asks for notes with
        // book_id=30210. Both are checked before the clear below, so they are not taken for what
        // leaving sends.
        assertFalse("opening sends the progress (after asking the server's)", fixture.waitFor("\"force\":2").isEmpty());
        assertTrue("and asks the book's notes", fixture.waitFor("/notes/pull.json").get(0).contains("book_id=30210"));
        fixture.requests.clear();

        openMenu(reader);
        // Bookmarks the first page, spine item c1, which the last assertion expects as
        // "epubItem":"c1" in the bookmark upload.
        reader.findViewById(R.id.markBookImage).performClick();
        ElementText noted = makeNote(reader, AlertDialog.BUTTON_POSITIVE);
        // 1100 ms rather than 1000 leaves a margin, so at least one whole second has passed.
        Thread.sleep(1100); // reading time is counted in seconds
        openMenu(reader);
        reader.findViewById(R.id.navBackImg).performClick();
        assertTrue(reader.isFinishing());
        // Under Robolectric, finish does not take the activity through its lifecycle, so the
        // controller runs pause, stop and destroy before the uploads are checked.
        controller.pause().stop().destroy();

        assertTrue("the note goes up", fixture.waitFor("/notes/push.json").get(0).contains(noted.getFullText()));
        assertFalse("the reading time goes up", fixture.waitFor("functionId=addReadingData").isEmpty());
        String progress = fixture.waitFor("functionId=sendMzBookmark").get(0);
        // The bookmark sync request is checked only by substrings: the store book's ebookId, an
        // entry with dataType 1, and chapter c1.
        assertTrue("with the progress and the bookmark: " + progress, progress.contains("\"ebookId\":30210")
                && progress.contains("\"dataType\":1") && progress.contains("\"epubItem\":\"c1\""));
    }

    @Test
    public void aSharedNoteIsUploadedThenSharedUnderItsServerId() throws Exception {
        ReaderFixture.addDownloadedBook(folder.getRoot(), 30210L, "乙书");
        BookPageViewActivity reader = fixture.openFromShelf("乙书").get();
        // The neutral button shares the note instead of only saving it; item 0 of the list that
        // opens next is chosen.
        makeNote(reader, AlertDialog.BUTTON_NEUTRAL);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0); // 新浪微博
        // 9001 is the id from the note push reply, so the share can carry it only after the upload
        // was answered.
        assertTrue(fixture.waitFor("/share.json").get(0).contains("share[source_id]=9001"));
    }

    private long importOwnBook() throws Exception {
        ReaderFixture.importBook(folder.getRoot(), "甲书");
        // Takes the first Document row, so this must be the only document imported in the test.
        return CommonDaoManager.getDocumentDaoManager().getDocumentAll().get(0).getId();
    }

    @Test
    public void anOwnBookGetsItsServerIdOnceAndItsNotesAreAskedUnderIt() throws Exception {
        long doc = importOwnBook();
        // Set before opening, so the first server-id request is answered with 77.
        fixture.answers.put("/reading/sync_server_id.json", "{\"document_id\":77}");
        ActivityController<BookPageViewActivity> controller = fixture.openFromShelf("甲书");
        // The server id is asked for by the book's name, 甲书.
        assertTrue(fixture.waitFor("/reading/sync_server_id.json").get(0).contains("name=甲书"));
        // The notes pull carries document_id=77 rather than the local row id.
        assertTrue("notes are asked under the server's id", fixture.waitFor("document_id=77").get(0).startsWith("/api/notes/pull.json"));
        // The answer is stored as a DocBind for this document and PIN.
        assertEquals(Long.valueOf(77), CommonDaoManager.getDocBindDaoManager().queryDocBindByUserPinAndDocumentId(doc, PIN).getServerId());

        controller.pause().stop().destroy();
        fixture.openFromShelf("甲书");
        // There is still one request after reopening; the test's message states that the id is
        // kept.
        assertEquals("the id is kept", 1, fixture.asked("/reading/sync_server_id.json").size());
    }

    @Test
    public void aBookmarkDeletedOnTheServerLeavesTheOwnBook() throws Exception {
        long doc = importOwnBook();
        // Binds the document to server id 77 beforehand, so the book already has its server id
        // when opened.
        CommonDaoManager.getDocBindDaoManager().insertOrUpdateDocBind(new DocBind(null, doc, 77L, PIN));
        ActivityController<BookPageViewActivity> controller = fixture.openFromShelf("甲书");
        BookPageViewActivity reader = controller.get();
        openMenu(reader);
        reader.findViewById(R.id.markBookImage).performClick();
        // Exactly one local bookmark, stored for this PIN and document with ebook id 0.
        assertEquals(1, DaoManageUtils.getBookMarkDaoManage().getAllBookMarksOfBook(PIN, 0, doc).size());

        // The new reply is version 2. It lists one entry with valid 0 for importBookId 77 at c1,
        // offset 0, which is the place of the bookmark just made, and the test expects that
        // bookmark to be removed locally.
        fixture.answers.put("functionId=sendMzBookmark", "{\"code\":\"0\",\"bookList\":[{\"version\":2,\"list\":[{\"dataType\":1,"
                + "\"valid\":0,\"importBookId\":77,\"ebookType\":1,\"epubItem\":\"c1\",\"x1\":0,\"y1\":0,\"offset\":0}]}]}");
        fixture.requests.clear();
        // finish alone does not destroy the activity here, so the controller runs pause, stop and
        // destroy to get the leaving sync sent.
        reader.finish();
        controller.pause().stop().destroy();
        fixture.waitFor("functionId=sendMzBookmark");
        // The removal follows the reply, so the rows are polled: up to 100 rounds of a 50 ms sleep
        // plus idle, about 5 s in all, stopping early once the list is empty.
        for (int i = 0; i < 100 && !DaoManageUtils.getBookMarkDaoManage().getAllBookMarksOfBook(PIN, 0, doc).isEmpty(); i++) {
            Thread.sleep(50);
            idle();
        }
        assertTrue(DaoManageUtils.getBookMarkDaoManage().getAllBookMarksOfBook(PIN, 0, doc).isEmpty());
    }

    @Test
    public void aProgressGivenByAParagraphOfTheWholeBookOpensItsChapter() throws Exception {
        long doc = importOwnBook();
        Progress progress = new Progress();
        progress.setUserPin(PIN);
        progress.setDocumentId(doc);
        // The imported book is addressed with ebook id 0, here and in the bookmark lookups above,
        // next to its document id.
        progress.setEbookId(0L);
        // Paragraph indexes count across the whole book. 60 is c2's first paragraph, so 61 is its
        // second and the book must open in c2.
        progress.setParaIdx(61); // c1 holds paragraphs 0-59
        progress.setOffsetInPara(0);
        DaoManageUtils.getProgressDaoManage().insertOrUpdateReadProgress(PIN, 0, doc, progress);
        BookPageViewActivity reader = fixture.openFromShelf("甲书").get();
        assertEquals("c2", reader.pageAdapter.currentPage.getChapter().getSpine().spineIdRef);
    }
}
