/*
 * Checks the local database end to end under a plain Application: the two DaoManagers work through
 * the session that BaseDao gives for the app, whose raw SQLite database must be at DaoMaster's
 * schema version. A book is stored and read back by user name and book id, with its row id and
 * fields. Then a note is saved twice under one server note id, and the list for that user and book
 * must hold a single note with the second save's content.
 */
package com.weltetia.sdk.jdreader.common.base.db;

import android.app.Application;
import android.database.sqlite.SQLiteDatabase;

import com.weltetia.sdk.jdreader.common.DaoMaster;
import com.weltetia.sdk.jdreader.common.Ebook;
import com.weltetia.sdk.jdreader.common.EbookNote;
import com.weltetia.sdk.jdreader.common.base.db.dao_manager.EbookDaoManager;
import com.weltetia.sdk.jdreader.common.base.db.dao_manager.EbookNoteDaoManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

/**
 * The database is created by the app's own MyOpenHelper (through BaseDao, as every DaoManager
 * opens it) at DaoMaster's schema version; a book and a note go in and come back through the
 * DaoManagers.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DaoManagerStoreTest {

    @Test
    public void storesAndReadsBackABookAndANote() {
        Application app = RuntimeEnvironment.getApplication();
        EbookDaoManager ebooks = new EbookDaoManager(app);
        EbookNoteDaoManager notes = new EbookNoteDaoManager(app);

        // The session's database wrapper returns its raw database as an Object, hence the cast
        // before reading the SQLite version.
        SQLiteDatabase raw = (SQLiteDatabase) BaseDao.getDaoSession(app).getDatabase().getRawDatabase();
        assertEquals(DaoMaster.SCHEMA_VERSION, raw.getVersion());

        Ebook ebook = new Ebook();
        ebook.setBookId(30012345L);
        ebook.setUserName("reader_pin");
        ebook.setBookName("测试之书");
        ebook.setAuthor("某作者");
        ebook.setSize(2048L);
        ebook.setBookState(5);
        ebook.setFormat(2);
        ebook.setCard_num("card-1");
        // The row id returned here must be the id of the book read back by user name and book id.
        long rowId = ebooks.insertOrUpdateEBook(ebook);

        Ebook loaded = ebooks.getEBook("reader_pin", 30012345L);
        assertNotNull(loaded);
        assertEquals(rowId, loaded.getId().longValue());
        assertEquals("测试之书", loaded.getBookName());
        assertEquals("某作者", loaded.getAuthor());
        assertEquals(Long.valueOf(2048L), loaded.getSize());
        assertEquals(Integer.valueOf(5), loaded.getBookState());
        assertEquals("card-1", loaded.getCard_num());

        EbookNote note = new EbookNote();
        note.setUserId("reader_pin");
        note.setEbookId(30012345L);
        // Document 0 is also the document listEbookNote asks for below.
        note.setDocumentId(0L);
        note.setServerNoteId(77L);
        note.setChapterItemref("chapter3.xhtml");
        note.setStartParaIdx(4);
        note.setEndParaIdx(6);
        note.setQuote("原文一段");
        note.setContent("我的笔记");
        note.setDeleted(0);
        notes.insertOrUpdateEbookNote(note);

        // Saving the same server note again replaces the row instead of adding one.
        EbookNote edited = new EbookNote();
        edited.setUserId("reader_pin");
        edited.setEbookId(30012345L);
        edited.setServerNoteId(77L);
        edited.setContent("改过的笔记");
        edited.setQuote("原文一段");
        edited.setDeleted(0);
        notes.insertOrUpdateEbookNote(edited);

        // Lists the notes of this user and book in document 0; finding one note means the second
        // save replaced the first.
        List<EbookNote> list = notes.listEbookNote("reader_pin", 30012345L, 0);
        assertEquals(1, list.size());
        assertEquals("改过的笔记", list.get(0).getContent());
        assertEquals("原文一段", list.get(0).getQuote());
    }
}
