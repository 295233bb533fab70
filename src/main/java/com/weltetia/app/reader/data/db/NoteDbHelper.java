package com.weltetia.app.reader.data.db;

import com.weltetia.app.reader.reading.BookNote;
import com.weltetia.sdk.jdreader.common.EbookNote;
import com.weltetia.sdk.jdreader.common.base.db.dao_manager.CommonDaoManager;

import java.util.ArrayList;
import java.util.List;

/**
 * The reading notes of a book or document as the older note list reads them: the notes kept by
 * the reader (EbookNote), as BookNote rows.
 */
public class NoteDbHelper {

    public static class NoteDao {
        /** This version has no switch that hides notes in the text: they are always shown. */
        public static boolean isNoteShown(String userId, long ebookId, int docId) {
            return true;
        }

        public static List<BookNote> getNotesByDocId(String userId, int docId) {
            return toBookNotes(CommonDaoManager.getEbookNoteDaoManager().listEbookNote(userId, 0, docId));
        }

        public static List<BookNote> getNotesByEbookId(String userId, long ebookId) {
            return toBookNotes(CommonDaoManager.getEbookNoteDaoManager().listEbookNote(userId, ebookId, 0));
        }

        /**
         * Chapters are numbered in the order their first note was taken (the notes carry no
         * chapter number); within a chapter a note's place is its start paragraph.
         */
        private static List<BookNote> toBookNotes(List<EbookNote> list) {
            List<String> chapters = new ArrayList<String>();
            List<BookNote> notes = new ArrayList<BookNote>();
            for (EbookNote e : list) {
                if (!chapters.contains(e.getChapterItemref())) {
                    chapters.add(e.getChapterItemref());
                }
                BookNote n = new BookNote();
                n.id = e.getId() == null ? 0 : e.getId();
                n.bookId = String.valueOf(e.getEbookId());
                n.chapterIndex = chapters.indexOf(e.getChapterItemref());
                n.chapterTitle = e.getChapterName() == null ? "" : e.getChapterName();
                n.offset = e.getStartParaIdx() == null ? 0 : e.getStartParaIdx();
                n.digest = e.getQuote();
                n.content = e.getContent();
                n.updateTime = e.getUpdateTime() == null ? 0 : e.getUpdateTime();
                notes.add(n);
            }
            return notes;
        }
    }
}
